/*
 * Keeps one WebSocket open to a team realtime channel and turns its frames into main-thread
 * callbacks on a Listener. configure stores the server, token and enabled flag, then connect runs
 * on a single worker thread: it looks up the first team channel, opens the socket with a resume
 * point, and on open posts console presence and loads a marker snapshot. Incoming frames are
 * parsed into system events or binary envelopes, deduplicated by message id, and delivered through
 * postIfOpen. Failures and server closes schedule a reconnect on the main handler with doubling
 * delay, and shutdown stops everything for good.
 */
package com.cylatra.app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** WebSocket client for the team realtime channel, plus console presence reporting. */
public final class TornadoRealtimeClient {

    /**
     * Every method is called on the main looper, through postIfOpen, never on the socket or worker
     * thread.
     */
    public interface Listener {
        void onStatusChanged(String status);
        void onDebugLine(String line);
        void onSystemEvent(String eventType, JSONObject payload);
        void onEnvelope(byte[] payloadBytes, String senderId, String group, String type, String messageId);
    }

    private final Listener listener;
    /**
     * Carries both listener callbacks and the reconnect timer, so shutdown can drop every pending
     * one with removeCallbacksAndMessages(null).
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs the channel lookup, presence posts and snapshot loads in the order they were
     * queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient webSocketClient = new OkHttpClient.Builder().build();

    /**
     * Written by the worker in connect and cleared under the lock by closeSocket; callbacks
     * compare against it through isCurrent.
     */
    private volatile WebSocket socket;
    private String baseUrl = "";
    private String bearerToken = "";
    /**
     * Holds "enabled|base|token" from the last configure; an equal key while a socket exists makes
     * configure a no-op.
     */
    private String configurationKey = "";
    private boolean enabled;
    private boolean closed;
    /**
     * Starts at 1000, doubles on each scheduled reconnect up to 30000, and goes back to 1000 on a
     * successful open or a new configuration.
     */
    private long reconnectDelayMs = 1000L;
    /**
     * Highest created_at_ms seen in any frame, sent as after_ms so a new socket resumes after it;
     * configure does not reset it.
     */
    private long lastEventMs = 0L;

    private String consoleId = "";
    private String consoleLabel = "";
    private boolean visibleOnTeamMap;
    /**
     * NaN means no position; postPresence sends coordinates only when they are finite.
     */
    private double presenceLat = Double.NaN;
    private double presenceLon = Double.NaN;
    private double presenceHeading = Double.NaN;

    /**
     * A single instance so removeCallbacks can cancel whichever reconnect is pending.
     */
    private final Runnable reconnectRunnable = this::connect;
    /**
     * Insertion order lets rememberProcessedMessage evict the oldest id first.
     */
    private final Set<String> processedMessageIds = new LinkedHashSet<>();

    public TornadoRealtimeClient(Listener listener) {
        this.listener = listener;
    }

    public synchronized void configure(boolean enabled, String baseUrl, String bearerToken) {
        String normalizedBase = trimSlash(baseUrl);
        String nextKey = "" + enabled + "|" + normalizedBase + "|" + (bearerToken == null ? "" : bearerToken.trim());
        if (nextKey.equals(configurationKey) && socket != null) {
            return;
        }
        configurationKey = nextKey;
        this.enabled = enabled;
        this.baseUrl = normalizedBase;
        this.bearerToken = bearerToken == null ? "" : bearerToken.trim();

        // The pending retry is cancelled and the old socket closed before either reporting offline
        // or connecting afresh with reset backoff.
        mainHandler.removeCallbacks(reconnectRunnable);
        closeSocket();

        if (closed || !enabled || this.baseUrl.isBlank() || this.bearerToken.isBlank()) {
            postStatus("Realtime offline");
            return;
        }

        reconnectDelayMs = 1000L;
        connect();
    }

    /**
     * Always stores the latest values, but sends them only when the client is configured;
     * postPresence reads the fields when its task runs, so queued posts send the newest state.
     */
    public synchronized void updatePresence(
        String consoleId,
        String consoleLabel,
        boolean visibleOnTeamMap,
        double lat,
        double lon,
        double heading
    ) {
        this.consoleId = consoleId == null ? "" : consoleId.trim();
        this.consoleLabel = consoleLabel == null ? "" : consoleLabel.trim();
        this.visibleOnTeamMap = visibleOnTeamMap;
        this.presenceLat = lat;
        this.presenceLon = lon;
        this.presenceHeading = heading;

        if (closed || !enabled || baseUrl.isBlank() || bearerToken.isBlank()) return;
        postPresence();
    }

    /**
     * Closed is never cleared, so afterwards configure, connect and every post helper do nothing;
     * shutdownNow also drops queued worker tasks.
     */
    public synchronized void shutdown() {
        closed = true;
        enabled = false;
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        closeSocket();
        executor.shutdownNow();
    }

    /**
     * The guard runs on the caller's thread (main thread for reconnects); all network work is
     * queued on the executor.
     */
    private void connect() {
        if (closed || !enabled || baseUrl.isBlank() || bearerToken.isBlank()) return;
        postStatus("Realtime connecting");

        executor.execute(() -> {
            try {
                if (closed || !enabled) return;
                // The channel is looked up on every connect; a non-2xx answer throws into the
                // catch below and is retried.
                String channelId = loadTeamChannelId();
                if (channelId.isBlank()) {
                    postDebug("Realtime connection blocked: no team channel");
                    scheduleReconnect();
                    return;
                }

                String wsBase = baseUrl.startsWith("https://")
                    ? "wss://" + baseUrl.substring("https://".length())
                    : "ws://" + baseUrl.substring("http://".length());
                // Example: channel "abc" with lastEventMs 1700 gives
                // ".../v2/realtime/channels/ws/abc?after_ms=1700&max_session_s=900"; max clamps a
                // negative value to 0.
                String wsUrl = wsBase
                    + "/v2/realtime/channels/ws/"
                    + channelId
                    + "?after_ms="
                    + Math.max(0L, lastEventMs)
                    + "&max_session_s=900";

                Request request = new Request.Builder()
                    .url(wsUrl)
                    .header("Authorization", "Bearer " + bearerToken)
                    .build();

                // A socket another connect opened meanwhile is closed, so only one stays live.
                closeSocket();
                // The listener methods below run on OkHttp's threads and reach the app only
                // through the post helpers.
                socket = webSocketClient.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        if (closed || !enabled) return;
                        // A successful open restarts the backoff at one second.
                        reconnectDelayMs = 1000L;
                        postStatus("Realtime connected");
                        // Presence is queued before the snapshot, so the executor sends it first.
                        postPresence();
                        requestMarkerSnapshot();
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (closed || !enabled) return;
                        consumeFrame(text);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        // A socket closed by configure or a newer connect no longer reconnects.
                        if (closed || !enabled || !isCurrent(webSocket)) return;
                        postStatus("Realtime reconnecting");
                        postDebug("Realtime socket error: " + t.getClass().getSimpleName());
                        scheduleReconnect();
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        // Answering the server's close lets onClosed below run and reconnect.
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // Same guards as onFailure, so only the live socket closing by itself
                        // leads to a reconnect.
                        if (closed || !enabled || !isCurrent(webSocket)) return;
                        postStatus("Realtime reconnecting");
                        scheduleReconnect();
                    }
                });
            } catch (Exception ex) {
                // Covers lookup HTTP errors, bad URLs and JSON errors alike; each is logged by
                // class name and retried with backoff.
                postDebug("Realtime connect error: " + ex.getClass().getSimpleName() + ": " + safe(ex.getMessage()));
                scheduleReconnect();
            }
        });
    }

    /**
     * Queues a POST of the console's presence; the lock on this keeps the fields consistent with a
     * concurrent updatePresence.
     */
    private void postPresence() {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                if (closed || !enabled) return;
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("platform", "android");
                synchronized (this) {
                    if (!consoleId.isBlank()) bodyJson.put("console_id", consoleId);
                    if (!consoleLabel.isBlank()) bodyJson.put("console_label", consoleLabel);
                    bodyJson.put("visible_on_team_map", visibleOnTeamMap);
                    // Coordinates are sent only when visible and both values are finite and not
                    // both zero: lat 10.5, lon NaN sends none, and lat 0, lon 0 sends none.
                    if (visibleOnTeamMap && Double.isFinite(presenceLat) && Double.isFinite(presenceLon)
                        && (presenceLat != 0.0 || presenceLon != 0.0)) {
                        bodyJson.put("lat", presenceLat);
                        bodyJson.put("lon", presenceLon);
                        if (Double.isFinite(presenceHeading)) bodyJson.put("heading", presenceHeading);
                    }
                }
                byte[] body = bodyJson.toString().getBytes(StandardCharsets.UTF_8);
                // baseUrl and bearerToken are read when the task runs, so a reconfigure in between
                // changes the target.
                connection = (HttpURLConnection) new URL(baseUrl + "/v2/tornado/presence").openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The exact length is known up front, so the body is streamed without buffering or
                // chunking.
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) { out.write(body); }
                int code = connection.getResponseCode();
                // Drain the response so the connection can be reused.
                readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                // A failed post is only logged; nothing retries it until the next open or
                // updatePresence.
                if (code < 200 || code >= 300) postDebug("Realtime presence failed HTTP " + code);
                else postDebug("Realtime presence registered");
            } catch (Exception ex) {
                postDebug("Realtime presence error: " + ex.getClass().getSimpleName());
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    /**
     * Turns each object in the response's "markers" array into its own "marker.updated" event with
     * payload {"marker": ..., "snapshot": true}.
     */
    private void requestMarkerSnapshot() {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                if (closed || !enabled) return;
                connection = (HttpURLConnection) new URL(baseUrl + "/v2/markers").openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
                connection.setRequestProperty("Accept", "application/json");
                int code = connection.getResponseCode();
                String body = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                if (code < 200 || code >= 300) {
                    postDebug("Realtime snapshot failed HTTP " + code);
                    return;
                }
                JSONObject response = new JSONObject(body);
                JSONArray markers = response.optJSONArray("markers");
                // A response without "markers" posts nothing and no debug line.
                if (markers == null) return;
                for (int i = 0; i < markers.length(); i++) {
                    JSONObject marker = markers.optJSONObject(i);
                    if (marker == null) continue;
                    JSONObject payload = new JSONObject();
                    payload.put("marker", marker);
                    payload.put("snapshot", true);
                    postSystemEvent("marker.updated", payload);
                }
                // The count includes entries skipped because they were not objects.
                postDebug("Realtime snapshot loaded: " + markers.length() + " marker(s)");
            } catch (Exception ex) {
                postDebug("Realtime snapshot error: " + ex.getClass().getSimpleName());
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    /**
     * Returns the "id" of the first entry in "channels"; no channels, a non-object entry or no id
     * yields "", which connect treats as blocked and retries.
     */
    private String loadTeamChannelId() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/v2/channels").openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("Authorization", "Bearer " + bearerToken);
        connection.setRequestProperty("Accept", "application/json");
        int code;
        String body;
        try {
            code = connection.getResponseCode();
            body = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
        } finally {
            // The connection is released even when reading fails, and the status check runs only
            // afterwards.
            connection.disconnect();
        }
        // The error body goes into the message, which connect's catch reduces to class name and
        // message in its debug line.
        if (code < 200 || code >= 300) throw new IllegalStateException("channel HTTP " + code + " " + body);
        JSONObject response = new JSONObject(body);
        JSONArray channels = response.optJSONArray("channels");
        if (channels == null || channels.length() == 0) return "";
        JSONObject channel = channels.optJSONObject(0);
        return channel == null ? "" : channel.optString("id", "");
    }

    /**
     * Runs on the socket's reader thread; each message's "body" is itself a JSON string parsed a
     * second time. One bad message ends the whole frame, but earlier messages are already
     * delivered.
     */
    private void consumeFrame(String frameText) {
        try {
            JSONObject frame = new JSONObject(frameText == null ? "{}" : frameText);
            JSONArray messages = frame.optJSONArray("messages");
            if (messages == null) return;
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                if (message == null) continue;
                // The resume point advances before deduplication and kind checks, so skipped and
                // unknown messages still move it forward.
                lastEventMs = Math.max(lastEventMs, message.optLong("created_at_ms", 0L));
                JSONObject body = new JSONObject(message.optString("body", "{}"));
                String kind = body.optString("kind", "");
                if ("SYSTEM_EVENT".equals(kind)) {
                    String messageId = message.optString("id", "");
                    if (!rememberProcessedMessage(messageId)) continue;
                    JSONObject payload = body.optJSONObject("payload");
                    // A copy lets the "_message_id" and "_created_at_ms" keys be added without
                    // touching the parsed body; a missing payload becomes an object with just
                    // those two keys.
                    JSONObject eventPayload = payload == null ? new JSONObject() : new JSONObject(payload.toString());
                    eventPayload.put("_message_id", messageId);
                    eventPayload.put("_created_at_ms", message.optLong("created_at_ms", 0L));
                    postSystemEvent(body.optString("event_type", ""), eventPayload);
                } else if ("TORNADO_ENVELOPE".equals(kind)) {
                    // The outer message id is the dedupe key, falling back to the body's messageId
                    // when the outer one is absent.
                    String dedupe = message.optString("id", body.optString("messageId", ""));
                    if (!rememberProcessedMessage(dedupe)) continue;
                    // An empty string decodes to an empty array; malformed Base64 throws and drops
                    // the rest of the frame.
                    byte[] payloadBytes = Base64.decode(body.optString("payloadBase64", ""), Base64.DEFAULT);
                    // Missing fields default to sender "", group "Chat" and type
                    // "TORNADO_ENVELOPE"; the id passed on is the body's messageId.
                    postEnvelope(payloadBytes, body.optString("senderId", ""), body.optString("group", "Chat"), body.optString("type", "TORNADO_ENVELOPE"), body.optString("messageId", ""));
                }
            }
        } catch (Exception ex) {
            postDebug("Realtime frame ignored: " + ex.getClass().getSimpleName());
        }
    }

    /**
     * Returns false only for an id already held; blank ids are never deduplicated. Adding a 401st
     * id evicts the oldest, so an evicted id counts as new if it arrives again.
     */
    private synchronized boolean rememberProcessedMessage(String messageId) {
        String clean = safe(messageId).trim();
        if (clean.isBlank()) return true;
        if (processedMessageIds.contains(clean)) return false;
        processedMessageIds.add(clean);
        while (processedMessageIds.size() > 400) {
            String first = processedMessageIds.iterator().next();
            processedMessageIds.remove(first);
        }
        return true;
    }

    /**
     * Delays run 1s, 2s, 4s, 8s, 16s, then 30s for every later attempt until an open resets them.
     */
    private synchronized void scheduleReconnect() {
        if (closed || !enabled) return;
        // Replacing any pending run keeps at most one reconnect queued.
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, reconnectDelayMs);
        reconnectDelayMs = Math.min(30000L, reconnectDelayMs * 2L);
    }

    /** Read under the lock, so a socket that closeSocket is closing is no longer current. */
    private synchronized boolean isCurrent(WebSocket webSocket) {
        return webSocket == socket;
    }

    /**
     * Clearing the field makes isCurrent false for the closed socket, so its onClosed or onFailure
     * does not schedule a reconnect.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close(1000, "reconfigure");
            socket = null;
        }
    }

    private void postStatus(String status) { postIfOpen(() -> listener.onStatusChanged(status)); }
    private void postDebug(String line) { postIfOpen(() -> listener.onDebugLine(line)); }
    private void postSystemEvent(String eventType, JSONObject payload) { postIfOpen(() -> listener.onSystemEvent(eventType, payload)); }
    private void postEnvelope(byte[] payloadBytes, String senderId, String group, String type, String messageId) { postIfOpen(() -> listener.onEnvelope(payloadBytes, senderId, group, type, messageId)); }

    /**
     * Closed is checked when posting and again when the main thread runs the action, so callbacks
     * queued before shutdown are dropped.
     */
    private void postIfOpen(Runnable action) {
        if (closed) return;
        mainHandler.post(() -> { if (!closed) action.run(); });
    }

    /**
     * A null stream, as getErrorStream can return, reads as ""; the stream is closed after
     * reading.
     */
    private static String readUtf8(InputStream input) throws Exception {
        if (input == null) return "";
        try (InputStream in = input; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static String trimSlash(String value) {
        String out = value == null ? "" : value.trim();
        while (out.endsWith("/")) out = out.substring(0, out.length() - 1);
        return out;
    }

    private static String safe(String value) { return value == null ? "" : value; }
}
