package com.cylatra.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh AppScope per test, and waiting while the main looper runs. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** Robolectric keeps static fields between tests; the process-wide scope starts anew in each. */
    public static void resetAppScope() throws Exception {
        Field instance = AppScope.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs main-looper work (and its clock) until the condition holds; fails after the timeout. */
    public static void await(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
