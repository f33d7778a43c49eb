/*
 * Polls an HTTP feed on a repeating timer, splits each response into Cursor on Target event XML
 * chunks, decodes and de-duplicates them, and hands each new event to a listener on the main
 * thread. configure and manualPoll post pollRunnable to the main looper. triggerPoll then
 * snapshots the URL, cursor and configuration generation, and runs fetch on a single worker
 * thread. The worker advances sinceMs, posts results back through mainHandler and schedules the
 * next tick in its finally block. sinceMs, pollInFlight, enabled, closed and dedupe are shared
 * between the main thread and the worker.
 */
package com.cylatra.app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylatra.core.cot.CoTEvent;
import com.cylatra.core.cot.CoTXmlCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Polls an HTTP endpoint that returns concatenated Cursor on Target &lt;event&gt; XML
 * ({@code GET …?since_ms=} epoch millis).
 */
public final class TornadoCotFeedImporter {
    /**
     * Used as fetch's connection timeouts, in milliseconds.
     */
    private static final String TAG = "TornadoCotFeed";
    private static final int CONNECT_TIMEOUT_MS = 6_000;
    private static final int READ_TIMEOUT_MS = 10_000;

    /**
     * Every callback reaches the listener through postIfOpen, so it runs on the main looper
     * thread.
     */
    public interface Listener {
        void onEvent(CoTEvent e);

        void onDebugLine(String line);

        void onStatusChanged(String status);
    }

    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final CoTXmlCodec codec = new CoTXmlCodec();
    /**
     * Keys take the form "SimpleClassName:id" and are kept in insertion order, so the oldest key
     * can be evicted first once the size passes MAX_DEDUPE; the worker locks the set itself.
     */
    private final Set<String> dedupe = new LinkedHashSet<>();
    private static final int MAX_DEDUPE = 512;

    private String feedUrl = "";
    private String bearerToken = "";
    private int intervalSec = 5;
    /**
     * Cursor sent as since_ms; only the worker advances it, and only for the configuration that
     * was current when its poll began.
     */
    private long sinceMs;
    private boolean enabled;
    private boolean closed;
    private Runnable pollRunnable;
    /**
     * Set on the main thread before the executor hand-off and cleared in the worker's finally, so
     * at most one fetch runs at a time.
     */
    private boolean pollInFlight;
    /**
     * Generation counter, bumped by every configure call; a poll compares it with the value it
     * started with before moving the cursor.
     */
    private int configureCount;

    public TornadoCotFeedImporter(Listener listener) {
        this.listener = listener;
        // One shared Runnable instance lets removeCallbacks cancel whichever tick is pending.
        this.pollRunnable = this::triggerPoll;
    }

    /**
     * An empty token means fetch sends no Authorization header.
     */
    public void configure(boolean enabled, String feedUrl, int intervalSec, long sinceMs) {
        configure(enabled, feedUrl, intervalSec, sinceMs, "");
    }

    public synchronized void configure(
        boolean enabled,
        String feedUrl,
        int intervalSec,
        long sinceMs,
        String bearerToken
    ) {
        this.enabled = enabled;

        // Normalize config
        this.feedUrl = feedUrl == null ? "" : feedUrl.trim();
        this.bearerToken = bearerToken == null ? "" : bearerToken.trim();
        // Clamped to 2..120 seconds, e.g. 1 becomes 2, 300 becomes 120, and 30 stays 30.
        this.intervalSec = Math.max(2, Math.min(120, intervalSec));
        // A negative cursor is clamped to 0.
        this.sinceMs = Math.max(0L, sinceMs);
        configureCount++;

        Log.i(TAG, "configure enabled=" + this.enabled + " url=" + this.feedUrl
            + " intervalSec=" + this.intervalSec + " sinceMs=" + this.sinceMs);

        // Cancelled before the closed check so a reconfigure never leaves an old tick queued; a
        // fetch already on the worker still finishes.
        mainHandler.removeCallbacks(pollRunnable);
        if (closed) return;

        if (this.enabled && !this.feedUrl.isBlank()) {
            postStatus("LTE feed importer active");
            // A delay of 0 runs the first poll on the next main-looper turn.
            scheduleNextPoll(0L);
        } else {
            postStatus("LTE feed importer disabled");
        }
    }

    public void manualPoll() {
        if (closed) return;
        if (!enabled || feedUrl.isBlank()) {
            postDebug("LTE poll blocked: importer disabled or URL missing");
            return;
        }
        // Replaces any pending tick; if a fetch is in flight, triggerPoll defers by one interval.
        scheduleNextPoll(0L);
    }

    public void shutdown() {
        closed = true;
        enabled = false;
        mainHandler.removeCallbacks(pollRunnable);
        // Also drops listener posts that are already queued.
        mainHandler.removeCallbacksAndMessages(null);
        // Interrupts the worker; its finally block then sees closed and does not reschedule.
        executor.shutdownNow();
    }

    public long sinceMs() {
        return sinceMs;
    }

    private synchronized void scheduleNextPoll(long delayMs) {
        if (closed) return;
        // One pending poll at most: a poll that ends after a skipped tick replaces that tick.
        mainHandler.removeCallbacks(pollRunnable);
        mainHandler.postDelayed(pollRunnable, Math.max(0L, delayMs));
    }

    private void triggerPoll() {
        if (closed) return;

        // A disabled importer or blank URL ends the tick chain here until configure restarts it.
        if (!enabled || feedUrl.isBlank()) return;

        // Prevent overlapping HTTP calls
        if (pollInFlight) {
            // The tick is deferred by one interval rather than dropped.
            scheduleNextPoll(intervalSec * 1000L);
            return;
        }

        pollInFlight = true;

        final String url = feedUrl;
        final long since = sinceMs;
        final int configuredAs = configureCount;

        Log.i(TAG, "poll start url=" + url + " sinceMs=" + since);

        executor.execute(() -> {
            try {
                // Re-checked because shutdown or configure may have run while the task waited in
                // the queue.
                if (closed || !enabled) return;

                var result = fetch(url, since, bearerToken);

                Log.i(TAG, "poll fetched count=" + result.events().size());
                if (!result.events().isEmpty()) {
                    postDebug("LTE poll: " + result.events().size() + " CoT event(s) fetched");
                }

                for (String xml : result.events()) {
                    var opt = codec.decode(xml);
                    if (!opt.isPresent()) {
                        // Logs at most the first 180 characters of the undecodable chunk.
                        Log.w(TAG, "decode failed for event xml: " + xml.substring(0, Math.min(xml.length(), 180)));
                        continue;
                    }

                    opt.ifPresent(e -> {
                        Log.i(TAG, "decoded CoT type=" + e.getClass().getSimpleName() + " id=" + e.id());

                        // Build dedupe key
                        String key = e.getClass().getSimpleName() + ":" + e.id();

                        synchronized (dedupe) {
                            // Returning from the lambda skips both the cursor update and delivery
                            // for a repeated key.
                            if (dedupe.contains(key)) return;

                            dedupe.add(key);
                            // The LinkedHashSet iterator yields the oldest key first, so a 513th
                            // key evicts one entry and brings the size back to 512.
                            while (dedupe.size() > MAX_DEDUPE) {
                                var it = dedupe.iterator();
                                String first = it.next();
                                dedupe.remove(first);
                            }
                        }

                        // A missing or zero event time leaves the cursor unchanged; otherwise
                        // sinceMs only moves forward, so the next poll asks for events at or after
                        // the newest time seen. A configure() since the poll began keeps its cursor.
                        long t = e.time() == null ? 0L : e.time().toEpochMilli();
                        synchronized (TornadoCotFeedImporter.this) {
                            if (t > 0L && configuredAs == configureCount) {
                                sinceMs = Math.max(sinceMs, t);
                            }
                        }

                        String senderName = (e.sender() == null) ? "unknown" : e.sender().value();
                        postDebug(String.format(Locale.US,
                            "LTE RX CoT %s id=%s sender=%s t=%d",
                            e.getClass().getSimpleName(), e.id(), senderName, t));

                        postEvent(e);
                    });
                }

                postStatus("LTE importer listening (" + (result.events().isEmpty() ? "idle" : "updated") + ")");

            } catch (Exception e) {
                Log.w(TAG, "LTE poll failed", e);
                postDebug("LTE poll error: " + e.getClass().getSimpleName() + ": " + safeMessage(e));
                postStatus("LTE importer error");
            } finally {
                pollInFlight = false;

                // Reschedules only while the importer is still active; otherwise the chain stops.
                if (!closed && enabled && !feedUrl.isBlank()) {
                    scheduleNextPoll(intervalSec * 1000L);
                }
            }
        });
    }

    private PollResult fetch(String feedUrlBase, long sinceMs, String bearerToken) throws Exception {
        // E.g. "/feed" becomes "/feed?since_ms=1000", and "/feed?x=1" becomes
        // "/feed?x=1&since_ms=1000".
        String sep = feedUrlBase.contains("?") ? "&" : "?";
        String urlStr = feedUrlBase + sep + "since_ms=" + sinceMs;
        Log.i(TAG, "fetch " + urlStr);
        HttpURLConnection c = (HttpURLConnection) new URL(urlStr).openConnection();
        c.setRequestMethod("GET");
        c.setConnectTimeout(CONNECT_TIMEOUT_MS);
        c.setReadTimeout(READ_TIMEOUT_MS);
        c.setRequestProperty("Accept", "application/xml,text/xml,*/*");
        // Normalize auth header
        if (bearerToken != null && !bearerToken.isBlank()) {
            c.setRequestProperty("Authorization", "Bearer " + bearerToken.trim());
        }
        int code = c.getResponseCode();
        // A non-2xx body is read from the error stream so it can be included in the exception
        // message.
        InputStream in = (code >= 200 && code < 300) ? c.getInputStream() : c.getErrorStream();
        String body = readUtf8(in);
        c.disconnect();
        if (code < 200 || code >= 300) {
            // The worker's catch turns this into a debug line and an error status.
            throw new IllegalStateException("HTTP " + code + (body.isBlank() ? "" : " " + body));
        }
        return new PollResult(extractEvents(body));
    }

    private static String readUtf8(InputStream in) throws Exception {
        // HttpURLConnection.getErrorStream returns null when there is no error body.
        if (in == null) return "";
        try (InputStream s = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Scans for "<event" and then the next "</event>" after it. For example, two complete events
     * in a row yield two chunks, while a trailing event with no closing tag stops the scan and is
     * dropped. Text between events is skipped.
     */
    static List<String> extractEvents(String body) {
        List<String> out = new ArrayList<>();
        if (body == null || body.isBlank()) return out;
        int pos = 0;
        while (pos < body.length()) {
            int start = body.indexOf("<event", pos);
            if (start < 0) break;
            int end = body.indexOf("</event>", start);
            if (end < 0) break;
            String chunk = body.substring(start, end + "</event>".length()).trim();
            if (!chunk.isEmpty()) out.add(chunk);
            pos = end + "</event>".length();
        }
        return out;
    }

    private void postDebug(String line) {
        postIfOpen(() -> listener.onDebugLine(line));
    }

    private void postStatus(String status) {
        postIfOpen(() -> listener.onStatusChanged(status));
    }

    private void postEvent(CoTEvent e) {
        postIfOpen(() -> listener.onEvent(e));
    }

    /**
     * closed is checked both before posting and again on the main thread, so callbacks queued
     * before shutdown do not run afterwards.
     */
    private void postIfOpen(Runnable r) {
        if (closed) return;
        mainHandler.post(() -> {
            if (!closed) {
                r.run();
            }
        });
    }

    /**
     * getMessage may be null, which would otherwise print "null" in the debug line.
     */
    private static String safeMessage(Throwable t) {
        String msg = t.getMessage();
        return msg == null ? "(no message)" : msg;
    }

    /**
     * Holds the raw event XML chunks in the order they appear in the response body.
     */
    private record PollResult(List<String> events) {
    }
}
