/*
 * Relays opaque envelope bytes through an HTTP JSON server and hands received ones back to a
 * Listener. Outbound bytes are Base64-wrapped in a JSON object and POSTed to a channel's messages
 * endpoint. When polling is on, a timer on the main looper repeatedly GETs newer messages from the
 * same channel. All network work runs on one single-thread executor, listener callbacks are posted
 * back to the main thread, and the channel id is resolved lazily and shared by sending and
 * polling. configure or configureOutboundOnly must run first, because until then enabled is false
 * and both send and poll return early.
 */
package com.cylatra.app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TornadoRelayClient {
    /**
     * Receives status text, debug lines and inbound envelopes; every call arrives on the main
     * looper through postIfOpen and is skipped once shutdown has set closed.
     */
    public interface Listener {
        void onStatusChanged(String status);
        void onDebugLine(String line);
        /**
         * envelopeBytes is the decoded payloadBase64 field, and messageId falls back to the
         * server's own message id when the envelope carries none.
         */
        void onEnvelopeReceived(byte[] envelopeBytes, String senderId, String group, String type, String messageId);
    }

    private static final String TAG = "TornadoRelayClient";
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int READ_TIMEOUT_MS = 10000;

    /**
     * Drives both the poll timer and listener delivery, so triggerPoll and all callbacks run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs sends, polls and channel lookups in submission order, so a send
     * queued behind a slow poll waits for it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Listener listener;

    private boolean closed;
    private boolean enabled;
    private boolean receiveByPolling = true;
    private String apiBaseUrl = "";
    private String clientId = "";
    private String callsign = "";
    private String accessToken = "";
    private String channelId = "";
    private int pollSeconds = 5;
    /**
     * Highest created_at_ms seen so far, sent as after_ms so the server returns only newer
     * messages; configure does not reset it, so it carries over a change of server or account.
     */
    private volatile long afterSeq = 0;
    /**
     * True from dispatching a poll until that poll's finally block, so a timer tick during a slow
     * request is deferred instead of starting a second request.
     */
    private boolean pollInFlight;

    /**
     * Stored once so removeCallbacks matches the same Runnable instance that postDelayed queued; a
     * new lambda at each call would never match.
     */
    private final Runnable pollRunnable = this::triggerPoll;

    public TornadoRelayClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Enables sending plus polling, with pollSeconds clamped to the range 2 to 120.
     */
    public synchronized void configure(boolean enabled, String apiBaseUrl, String clientId, String callsign, int pollSeconds, String accessToken) {
        configureInternal(enabled, true, apiBaseUrl, clientId, callsign, pollSeconds, accessToken);
    }

    /**
     * Transmit-only mode: no poll is scheduled, any pending tick is cancelled, and manualPoll
     * becomes a no-op.
     */
    public synchronized void configureOutboundOnly(boolean enabled, String apiBaseUrl, String clientId, String callsign, String accessToken) {
        configureInternal(enabled, false, apiBaseUrl, clientId, callsign, 120, accessToken);
    }

    private void configureInternal(boolean enabled, boolean receiveByPolling, String apiBaseUrl, String clientId, String callsign, int pollSeconds, String accessToken) {
        this.enabled = enabled;
        this.receiveByPolling = receiveByPolling;
        this.apiBaseUrl = trimSlash(apiBaseUrl);
        this.clientId = safe(clientId).trim();
        this.callsign = safe(callsign).trim();
        this.accessToken = safe(accessToken).trim();
        // The channel is looked up again under the new server and account.
        channelId = "";
        // For example 1 becomes 2 and 300 becomes 120.
        this.pollSeconds = Math.max(2, Math.min(120, pollSeconds));
        // Cancelling before the checks below means that reconfiguring to disabled or outbound-only
        // stops the timer.
        mainHandler.removeCallbacks(pollRunnable);
        // After shutdown the fields still update, but nothing is scheduled or reported.
        if (closed) {
            return;
        }
        // URL, client id and token are all required; a blank callsign is allowed and is sent as an
        // empty string.
        if (!this.enabled || this.apiBaseUrl.isBlank() || this.clientId.isBlank() || this.accessToken.isBlank()) {
            postStatus("Relay v2 disabled");
            return;
        }
        postStatus(receiveByPolling ? "Relay v2 polling fallback" : "Relay v2 transmit ready");
        if (receiveByPolling) {
            // The first poll is queued with no delay; later ones follow the interval.
            scheduleNextPoll(0);
        }
    }

    /**
     * closed is never cleared, so the instance cannot be reused. removeCallbacksAndMessages(null)
     * also drops listener callbacks that are already posted, and shutdownNow discards queued sends
     * and attempts to interrupt the running task.
     */
    public synchronized void shutdown() {
        closed = true;
        enabled = false;
        mainHandler.removeCallbacks(pollRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    public synchronized long afterSeq() {
        return afterSeq;
    }

    /**
     * Queues an immediate poll that replaces any pending tick; if a poll is still running,
     * triggerPoll pushes it back by one full interval.
     */
    public void manualPoll() {
        if (!receiveByPolling) {
            return;
        }
        if (!enabled || closed || apiBaseUrl.isBlank() || clientId.isBlank() || accessToken.isBlank()) {
            postDebug("Relay v2 poll blocked: disabled or missing URL/client/token");
            return;
        }
        scheduleNextPoll(0);
    }

    /**
     * Fire-and-forget: null or empty input is dropped silently, and the outcome is reported only
     * through onDebugLine.
     */
    public void sendEnvelope(byte[] envelopeBytes, String group, String messageId, String typeLabel) {
        if (envelopeBytes == null || envelopeBytes.length == 0) {
            return;
        }
        if (!enabled || closed) {
            postDebug("Relay v2 send skipped: relay disabled");
            return;
        }
        final String sendGroup = (group == null || group.isBlank()) ? "Squad" : group;
        final String sendType = (typeLabel == null || typeLabel.isBlank()) ? "TORNADO_ENVELOPE" : typeLabel;
        // Without a caller id, the current wall-clock millisecond count is used as the message id.
        final String sendMessageId = (messageId == null || messageId.isBlank()) ? String.valueOf(System.currentTimeMillis()) : messageId;
        // Encoding happens on the caller's thread, so the array contents are captured as they are
        // at call time.
        final String payloadB64 = Base64.encodeToString(envelopeBytes, Base64.NO_WRAP);
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // Rechecked because shutdown or reconfiguration can happen while the task waits in
                // the queue.
                if (closed || !enabled) {
                    return;
                }
                String cid = ensureChannelId();
                if (cid.isBlank()) {
                    postDebug("Relay v2 send blocked: no channel");
                    return;
                }
                URL url = new URL(apiBaseUrl + "/v2/channels/" + urlEncode(cid) + "/messages");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                applyAuth(connection);
                JSONObject envelope = new JSONObject();
                envelope.put("kind", "TORNADO_ENVELOPE");
                envelope.put("senderId", clientId);
                envelope.put("callsign", callsign);
                envelope.put("group", sendGroup);
                envelope.put("type", sendType);
                envelope.put("messageId", sendMessageId);
                envelope.put("payloadBase64", payloadB64);
                // The envelope is serialized to a string and nested as the "body" string field;
                // the poll side parses that string again in parseEnvelope.
                JSONObject body = new JSONObject();
                body.put("body", envelope.toString());
                byte[] bodyBytes = body.toString().getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bodyBytes);
                }
                int code = connection.getResponseCode();
                // The matching stream is read so that an error body can be quoted in the debug
                // line.
                String raw = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                if (code >= 200 && code < 300) {
                    postDebug(String.format(Locale.US, "Relay v2 TX ok type=%s bytes=%d id=%s", sendType, envelopeBytes.length, sendMessageId));
                } else {
                    postDebug("Relay v2 TX failed HTTP " + code + " " + safe(raw));
                }
            } catch (Exception e) {
                Log.w(TAG, "Relay v2 send failed", e);
                postDebug("Relay v2 TX error: " + e.getClass().getSimpleName() + ": " + safe(e.getMessage()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * A negative delay is clamped to zero; this can be called from the main thread or the
     * executor, hence the lock.
     */
    private synchronized void scheduleNextPoll(long delayMs) {
        if (closed) {
            return;
        }
        // One pending poll at most: a poll that ends after a skipped tick replaces that tick.
        mainHandler.removeCallbacks(pollRunnable);
        mainHandler.postDelayed(pollRunnable, Math.max(0, delayMs));
    }

    /**
     * Runs on the main thread when the timer fires and hands the HTTP work to the executor.
     */
    private void triggerPoll() {
        if (closed || !enabled || !receiveByPolling || apiBaseUrl.isBlank() || clientId.isBlank() || accessToken.isBlank()) {
            return;
        }
        if (pollInFlight) {
            // For example, pollSeconds 5 retries 5000 ms later.
            scheduleNextPoll(pollSeconds * 1000L);
            return;
        }
        pollInFlight = true;
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                if (closed || !enabled || !receiveByPolling) {
                    return;
                }
                String cid = ensureChannelId();
                if (cid.isBlank()) {
                    postStatus("Relay v2 no channel");
                    return;
                }
                String urlString = apiBaseUrl + "/v2/realtime/channels/poll/" + urlEncode(cid) + "?after_ms=" + afterSeq + "&limit=100";
                connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                connection.setRequestProperty("Accept", "application/json");
                applyAuth(connection);
                int code = connection.getResponseCode();
                String raw = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                if (code < 200 || code >= 300) {
                    postDebug("Relay v2 poll failed HTTP " + code + " " + safe(raw));
                    postStatus("Relay v2 poll error");
                    return;
                }
                // A blank reply is treated as an empty object, which yields zero messages and an
                // idle status.
                JSONObject root = new JSONObject(raw == null || raw.isBlank() ? "{}" : raw);
                JSONArray messages = root.optJSONArray("messages");
                int parsed = 0;
                if (messages != null) {
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject item = messages.optJSONObject(i);
                        if (item == null) {
                            continue;
                        }
                        // A missing timestamp keeps the cursor where it is. For example, with
                        // afterSeq 1000 and items at 1200 and 1100, the cursor ends at 1200. The
                        // cursor also advances for items skipped below, so they are not fetched
                        // again.
                        long seq = item.optLong("created_at_ms", afterSeq);
                        afterSeq = Math.max(afterSeq, seq);
                        JSONObject envelope = parseEnvelope(item.optString("body", ""));
                        if (envelope == null) {
                            continue;
                        }
                        String senderId = envelope.optString("senderId", "");
                        // The client's own messages, echoed back by the server, are recognised by
                        // senderId and skipped.
                        if (clientId.equals(senderId)) {
                            continue;
                        }
                        // Malformed Base64 throws here, and the catch block ends the rest of the
                        // batch.
                        byte[] env = Base64.decode(envelope.optString("payloadBase64", ""), Base64.DEFAULT);
                        postEnvelope(
                                env,
                                senderId,
                                envelope.optString("group", "Squad"),
                                envelope.optString("type", "TORNADO_ENVELOPE"),
                                envelope.optString("messageId", item.optString("id", ""))
                        );
                        parsed++;
                    }
                }
                // Counts only envelopes delivered to the listener; for example, three produce
                // "updated 3".
                postStatus("Relay v2 listening (" + (parsed == 0 ? "idle" : "updated " + parsed) + ")");
            } catch (Exception e) {
                Log.w(TAG, "Relay v2 poll failed", e);
                postStatus("Relay v2 poll error");
                postDebug("Relay v2 poll error: " + e.getClass().getSimpleName() + ": " + safe(e.getMessage()));
            } finally {
                // Runs on every exit, including the early returns and errors above, so polling
                // keeps its interval after failures.
                pollInFlight = false;
                if (!closed && enabled && !apiBaseUrl.isBlank() && !clientId.isBlank()) {
                    scheduleNextPoll(pollSeconds * 1000L);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Returns the parsed object only when its kind is TORNADO_ENVELOPE; anything else, including
     * non-JSON text, gives null.
     */
    private JSONObject parseEnvelope(String body) {
        if (body == null || body.isBlank()) {
            return null;
        }
        try {
            JSONObject envelope = new JSONObject(body);
            if ("TORNADO_ENVELOPE".equals(envelope.optString("kind", ""))) {
                return envelope;
            }
        } catch (Exception ignored) {
            return null;
        }
        return null;
    }

    /**
     * The channel id is fetched once and cached until the next configure. The first channel listed
     * by the server is used, and one named "Squad" is created only when the list comes back empty
     * or fails. This runs only on the executor thread, so two callers never race to create a
     * channel.
     */
    private String ensureChannelId() throws Exception {
        // A cached non-blank id skips the network entirely.
        if (!channelId.isBlank()) {
            return channelId;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apiBaseUrl + "/v2/channels").openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            applyAuth(connection);
            int code = connection.getResponseCode();
            String raw = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            // A non-2xx reply leaves channelId blank so that creation follows; an exception from
            // the request propagates to the caller instead.
            if (code >= 200 && code < 300) {
                JSONObject root = new JSONObject(raw == null || raw.isBlank() ? "{}" : raw);
                JSONArray channels = root.optJSONArray("channels");
                if (channels != null && channels.length() > 0) {
                    JSONObject first = channels.optJSONObject(0);
                    // A first entry without an id also leaves the cache blank and leads to
                    // creation.
                    channelId = first == null ? "" : first.optString("id", "");
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!channelId.isBlank()) {
            return channelId;
        }
        return createChannel();
    }

    /**
     * On success the id is read from channel.id and cached. On failure it returns blank, which
     * callers report as no channel, and the next call tries again because nothing was cached.
     */
    private String createChannel() throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apiBaseUrl + "/v2/channels").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            applyAuth(connection);
            JSONObject body = new JSONObject();
            body.put("name", "Squad");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            String raw = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            if (code >= 200 && code < 300) {
                JSONObject root = new JSONObject(raw == null || raw.isBlank() ? "{}" : raw);
                JSONObject ch = root.optJSONObject("channel");
                channelId = ch == null ? "" : ch.optString("id", "");
                return channelId;
            }
            postDebug("Relay v2 channel create failed HTTP " + code + " " + safe(raw));
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The Bearer header is added only for a non-blank token.
     */
    private void applyAuth(HttpURLConnection connection) {
        if (connection != null && accessToken != null && !accessToken.isBlank()) {
            connection.setRequestProperty("Authorization", "Bearer " + accessToken);
        }
    }

    private void postEnvelope(byte[] envelope, String senderId, String group, String type, String messageId) {
        postIfOpen(() -> listener.onEnvelopeReceived(envelope, senderId, group, type, messageId));
    }

    private void postDebug(String line) {
        postIfOpen(() -> listener.onDebugLine(line));
    }

    private void postStatus(String line) {
        postIfOpen(() -> listener.onStatusChanged(line));
    }

    /**
     * closed is checked both before posting and again on the main thread, because shutdown can
     * land between the two.
     */
    private void postIfOpen(Runnable action) {
        if (closed) {
            return;
        }
        mainHandler.post(() -> {
            if (!closed) {
                action.run();
            }
        });
    }

    /**
     * Trailing slashes are stripped because paths are appended as "/v2/..."; for example
     * "host/api//" becomes "host/api".
     */
    private static String trimSlash(String value) {
        String out = value == null ? "" : value.trim();
        while (out.endsWith("/")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * getErrorStream can return null, which gives an empty string here; the stream is closed after
     * it is read.
     */
    private static String readUtf8(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * null is encoded as an empty string.
     */
    private static String urlEncode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
