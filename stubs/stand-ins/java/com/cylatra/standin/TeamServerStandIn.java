/*
 * Stand-in for the team server, which can't be had here: a small working server on loopback
 * (okhttp's MockWebServer with a dispatcher of its own) that keeps what it is sent and answers
 * from it. It serves what the app's clients call: channels, channel messages, the realtime poll
 * and WebSocket, presence, markers, crash reports and a CoT feed. Calls that carry a bearer token
 * must carry this server's token. Other team members act through its own side: postEnvelope,
 * postSystemEvent, addMarker and postCotEvent.
 */
package com.cylatra.standin;

import android.util.Base64;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TeamServerStandIn extends Dispatcher {
    public static final String FEED_PATH = "/v2/cot/feed";

    public final String token;
    private final MockWebServer server = new MockWebServer();
    private final List<JSONObject> channels = new CopyOnWriteArrayList<>();
    private final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();
    private final List<Long> socketAfterMs = new CopyOnWriteArrayList<>();
    private final List<JSONObject> presence = new CopyOnWriteArrayList<>();
    private final List<JSONObject> markers = new CopyOnWriteArrayList<>();
    private final List<JSONObject> crashReports = new CopyOnWriteArrayList<>();
    private final List<CotEvent> cotEvents = new CopyOnWriteArrayList<>();
    private volatile int feedFailures;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
    /**
     * This is static, so ids keep counting across servers in one JVM: a second server's Squad is
     * ch-2.
     */
    private static final AtomicInteger CHANNEL_IDS = new AtomicInteger();
    private long lastCreatedAtMs;

    /** A server with its team's channel, "Squad", already made. */
    public TeamServerStandIn(String token) throws IOException, JSONException {
        this.token = token;
        createChannel("Squad");
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** The base URL the app's settings point at, without a trailing slash. */
    public String baseUrl() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void stop() throws IOException {
        // Latches are released first, or shutdown would wait on dispatcher threads parked in a
        // hold.
        held.values().forEach(CountDownLatch::countDown);
        dropSockets();
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        requests.add(request.getPath());
        try {
            // Held requests wait before any other check, the token check included.
            for (Map.Entry<String, CountDownLatch> hold : held.entrySet()) {
                if (path.startsWith(hold.getKey())) {
                    hold.getValue().await();
                }
            }
            if (path.equals("/v2/client/crash-report") && method.equals("POST")) {
                crashReports.add(new JSONObject(request.getBody().readUtf8()));
                return json(200, new JSONObject().put("ok", true));
            }
            // Only crash reports are taken without the bearer token.
            if (!("Bearer " + token).equals(request.getHeader("Authorization"))) {
                return json(401, new JSONObject().put("error", "unauthorized"));
            }
            if (path.equals("/v2/channels") && method.equals("GET")) {
                return json(200, new JSONObject().put("channels", new JSONArray(channels)));
            }
            if (path.equals("/v2/channels") && method.equals("POST")) {
                String name = new JSONObject(request.getBody().readUtf8()).optString("name", "Squad");
                return json(200, new JSONObject().put("channel", createChannel(name)));
            }
            if (path.startsWith("/v2/channels/") && path.endsWith("/messages") && method.equals("POST")) {
                String channelId = url.pathSegments().get(2);
                if (!messages.containsKey(channelId)) {
                    return json(404, new JSONObject().put("error", "no such channel"));
                }
                String body = new JSONObject(request.getBody().readUtf8()).getString("body");
                return json(200, new JSONObject().put("message", store(channelId, body)));
            }
            if (path.startsWith("/v2/realtime/channels/poll/") && method.equals("GET")) {
                long after = parseLong(url.queryParameter("after_ms"));
                // A missing or zero limit returns one message, not none.
                int limit = (int) Math.max(1, parseLong(url.queryParameter("limit")));
                List<JSONObject> newer = after(url.pathSegments().get(4), after);
                return json(200, new JSONObject().put("messages", new JSONArray(newer.subList(0, Math.min(limit, newer.size())))));
            }
            if (path.startsWith("/v2/realtime/channels/ws/")) {
                String channelId = url.pathSegments().get(4);
                long after = parseLong(url.queryParameter("after_ms"));
                socketAfterMs.add(after);
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        sockets.put(webSocket, channelId);
                        webSocket.send(frame(after(channelId, after)));
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        sockets.remove(webSocket);
                        webSocket.close(1000, null);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        sockets.remove(webSocket);
                    }
                });
            }
            if (path.equals("/v2/tornado/presence") && method.equals("POST")) {
                presence.add(new JSONObject(request.getBody().readUtf8()));
                return json(200, new JSONObject().put("ok", true));
            }
            if (path.equals("/v2/markers") && method.equals("GET")) {
                return json(200, new JSONObject().put("markers", new JSONArray(markers)));
            }
            if (path.equals(FEED_PATH) && method.equals("GET")) {
                if (feedFailures > 0) {
                    feedFailures--;
                    return new MockResponse().setResponseCode(503).setBody("feed unavailable");
                }
                long since = parseLong(url.queryParameter("since_ms"));
                StringBuilder body = new StringBuilder();
                for (CotEvent event : cotEvents) {
                    if (event.timeMs() >= since) {
                        body.append(event.xml()).append('\n');
                    }
                }
                return new MockResponse().setHeader("Content-Type", "application/xml").setBody(body.toString());
            }
            return json(404, new JSONObject().put("error", "not found"));
        } catch (JSONException | RuntimeException | InterruptedException e) {
            // Malformed bodies, missing fields and interrupted holds answer 400 with the
            // exception's message.
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e.getMessage()));
        }
    }

    // ---- the other team members' side ----

    /** Posts an envelope as another member's client would; returns the stored message. */
    public JSONObject postEnvelope(String senderId, byte[] envelope) throws JSONException {
        JSONObject body = new JSONObject()
                .put("kind", "TORNADO_ENVELOPE").put("senderId", senderId).put("callsign", senderId)
                .put("group", "Squad").put("type", "TORNADO_ENVELOPE")
                .put("messageId", senderId + "-" + System.nanoTime())
                .put("payloadBase64", Base64.encodeToString(envelope, Base64.NO_WRAP));
        return store(teamChannelId(), body.toString());
    }

    /** Posts a system event (for example "marker.deleted") to the team channel. */
    public JSONObject postSystemEvent(String eventType, JSONObject payload) throws JSONException {
        JSONObject body = new JSONObject().put("kind", "SYSTEM_EVENT").put("event_type", eventType).put("payload", payload);
        return store(teamChannelId(), body.toString());
    }

    public void addMarker(JSONObject marker) {
        markers.add(marker);
    }

    /** Adds a CoT event to the feed, held under the given time. */
    public void postCotEvent(long timeMs, String eventXml) {
        cotEvents.add(new CotEvent(timeMs, eventXml));
    }

    /** Drops every open WebSocket, as a network loss would. */
    public void dropSockets() {
        for (WebSocket socket : sockets.keySet()) {
            socket.close(1001, "going away");
        }
    }

    /** Requests to paths that start with the prefix wait, as a slow network would, until released. */
    public void hold(String pathPrefix) {
        held.put(pathPrefix, new CountDownLatch(1));
    }

    public void release(String pathPrefix) {
        // Releasing a prefix that is not held throws NullPointerException.
        held.remove(pathPrefix).countDown();
    }

    /** The next n feed requests fail with HTTP 503. */
    public void failFeed(int n) {
        feedFailures = n;
    }

    // ---- what the server was sent ----

    public List<JSONObject> messages(String channelId) {
        return messages.getOrDefault(channelId, List.of());
    }

    /** How many requests the app made to paths that start with the prefix. */
    public int requests(String pathPrefix) {
        return (int) requests.stream().filter(p -> p.startsWith(pathPrefix)).count();
    }

    public int openSockets() {
        return sockets.size();
    }

    /** The after_ms of each WebSocket the app opened, in order. */
    public List<Long> socketAfterMs() {
        return socketAfterMs;
    }

    public List<JSONObject> presence() {
        return presence;
    }

    public List<JSONObject> crashReports() {
        return crashReports;
    }

    public String teamChannelId() throws JSONException {
        return channels.get(0).getString("id");
    }

    private synchronized JSONObject createChannel(String name) throws JSONException {
        JSONObject channel = new JSONObject().put("id", "ch-" + CHANNEL_IDS.incrementAndGet()).put("name", name);
        channels.add(channel);
        messages.put(channel.getString("id"), new CopyOnWriteArrayList<>());
        return channel;
    }

    private JSONObject store(String channelId, String body) throws JSONException {
        JSONObject message;
        synchronized (this) {
            // Timestamps rise strictly, even within one millisecond: two stores at 5000 give 5000
            // and 5001. A client that resumes after the last created_at_ms it saw neither skips
            // nor repeats a message.
            lastCreatedAtMs = Math.max(System.currentTimeMillis(), lastCreatedAtMs + 1);
            List<JSONObject> list = messages.get(channelId);
            message = new JSONObject().put("id", "msg-" + channelId + "-" + (list.size() + 1))
                    .put("channel_id", channelId).put("created_at_ms", lastCreatedAtMs).put("body", body);
            list.add(message);
        }
        for (Map.Entry<WebSocket, String> socket : sockets.entrySet()) {
            if (socket.getValue().equals(channelId)) {
                socket.getKey().send(frame(List.of(message)));
            }
        }
        return message;
    }

    private List<JSONObject> after(String channelId, long afterMs) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject message : messages(channelId)) {
            if (message.optLong("created_at_ms") > afterMs) {
                out.add(message);
            }
        }
        return out;
    }

    private record CotEvent(long timeMs, String xml) {
    }

    private static String frame(List<JSONObject> list) {
        try {
            return new JSONObject().put("messages", new JSONArray(list)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
