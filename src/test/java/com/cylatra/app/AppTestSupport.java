package com.cylatra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: a fresh AppScope per test, and waiting while the main looper runs. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** Robolectric keeps static fields between tests; the process-wide scope starts anew in each. */
    public static void resetAppScope() throws Exception {
        // Goes by the private static field name "instance"; renaming it in AppScope breaks every
        // test that resets.
        Field instance = AppScope.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs main-looper work (and its clock) until the condition holds; fails after the timeout. */
    public static void await(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        await(what, condition, timeoutMs, Duration.ofMillis(50));
    }

    /** As await, but the looper's clock stands still: nothing scheduled for later runs. */
    public static void awaitClockStill(String what, BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        await(what, condition, timeoutMs, Duration.ZERO);
    }

    private static void await(String what, BooleanSupplier condition, long timeoutMs, Duration step) throws InterruptedException {
        // The deadline uses wall time, since idleFor moves the looper clock and that clock cannot
        // measure the wait.
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // With a zero step only tasks already due run; a positive step also moves the looper
            // clock on by that much.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // Real time for work on other threads, such as network replies, to progress between
            // looper passes.
            Thread.sleep(10);
        }
        // Runs whatever the satisfying work posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-looper work while its clock moves on by the given time, in steps. */
    public static void runLooperFor(long ms) throws InterruptedException {
        // Steps of 50 ms, rounded up: 2_500 ms is 50 steps, 5_100 ms is 102, each with 20 ms of
        // real sleep.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * The first poll is held by the server (hold ran before the start); a manual poll meanwhile is
     * skipped. Once the held poll ends, one poll an interval follows, not two.
     */
    public static void assertOnePollChain(Runnable release, IntSupplier requests, Runnable manualPoll, long intervalMs)
            throws InterruptedException {
        await("held poll", () -> requests.getAsInt() == 1, 10_000);
        // The held first poll is still outstanding, so this manual poll must not add a request or
        // a second chain.
        manualPoll.run();
        shadowOf(Looper.getMainLooper()).idle();
        runLooperFor(intervalMs / 2);
        release.run();
        Thread.sleep(500);
        // With a 5_000 ms interval the clock moves 2_500 ms before the release and 5_100 ms after
        // it: room for one scheduled poll, not two.
        runLooperFor(intervalMs + 100);
        Thread.sleep(500);
        // The held poll and exactly one after the interval.
        assertEquals(2, requests.getAsInt());
    }

    /** Points the app's developer_debug settings at the given values (key, value, key, value...). */
    public static void setting(String... keysAndValues) {
        // Mode 0 is Context.MODE_PRIVATE. An odd number of arguments fails on the last key.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("developer_debug", 0).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit writes synchronously, so the values are in place before the activity is built.
        editor.commit();
    }

    /** The app's log lines under the start's tag. */
    public static List<String> startLog() {
        return ShadowLog.getLogsForTag("TornadoMain").stream().map(l -> l.msg).toList();
    }

    /** How many of the start's log lines begin with the given text. */
    public static long startLogLines(String prefix) {
        return startLog().stream().filter(l -> l.startsWith(prefix)).count();
    }
}
