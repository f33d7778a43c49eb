/*
 * Hands out increasing packet ids from one shared atomic counter.
 */
package com.cylatra.core.protocol;

import java.util.concurrent.atomic.AtomicLong;

public final class PacketIdGenerator {
    /**
     * Seeded with the current epoch milliseconds, so the first id returned is that value plus one.
     */
    private final AtomicLong counter = new AtomicLong(System.currentTimeMillis());

    public long nextId() {
        return counter.incrementAndGet();
    }
}
