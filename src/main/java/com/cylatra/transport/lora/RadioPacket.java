/*
 * Carries one radio packet. The sender must be non-blank and channel and hopLimit non-negative,
 * while to is unchecked.
 */
package com.cylatra.transport.lora;

import java.util.Arrays;

public record RadioPacket(
        long packetId,
        String from,
        String to,
        int channel,
        int hopLimit,
        boolean ackRequested,
        byte[] payload
) {
    public RadioPacket {
        if (from == null || from.trim().isEmpty()) {
            throw new IllegalArgumentException("from cannot be empty");
        }
        if (channel < 0) {
            throw new IllegalArgumentException("channel cannot be negative");
        }
        if (hopLimit < 0) {
            throw new IllegalArgumentException("hopLimit cannot be negative");
        }
        if (payload == null) {
            throw new IllegalArgumentException("payload cannot be null");
        }
        // Copies the array so later changes to the caller's array cannot alter the packet.
        payload = Arrays.copyOf(payload, payload.length);
    }

    @Override
    public byte[] payload() {
        // Returns a fresh copy on each call, so callers cannot mutate the stored bytes.
        return Arrays.copyOf(payload, payload.length);
    }
}
