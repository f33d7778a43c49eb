/*
 * Stand-in for the Telegram Bot API, which can't be had here: a small working HTTPS server on
 * 127.0.0.1:443 (okhttp's MockWebServer with a dispatcher of its own) for the three methods the
 * app calls, getUpdates, sendMessage and getFile. It answers from the updates it is fed as a
 * sensor would post them, the messages the bot sent and the files it holds, and refuses a wrong
 * token as the real API does. The JVM that runs the app reaches it through its own settings:
 * jdk.net.hosts.file maps api.telegram.org to 127.0.0.1 (surefire's argLine), and while the
 * stand-in runs the JVM trusts its certificate as the default for HTTPS.
 */
package com.cylatra.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TelegramStandIn extends Dispatcher {
    public final String token;
    private final MockWebServer server = new MockWebServer();
    private final SSLSocketFactory previousTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final List<JSONObject> updates = new CopyOnWriteArrayList<>();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final Set<Long> chats = ConcurrentHashMap.newKeySet();
    private long nextUpdateId = 1000;
    private volatile CountDownLatch updatesHeld = new CountDownLatch(0);
    private final AtomicInteger updateRequests = new AtomicInteger();
    private int nextMessageId = 1;

    public TelegramStandIn(String token) throws IOException {
        this.token = token;
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.telegram.org").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
    }

    public void stop() throws IOException {
        updatesHeld.countDown();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousTrust);
        server.shutdown();
    }

    /** A sensor posts a message to the bot's chat; returns it with its message_id and date. */
    public synchronized JSONObject feedMessage(JSONObject message) throws JSONException {
        message.put("message_id", nextMessageId++).put("date", System.currentTimeMillis() / 1000L);
        chats.add(message.getJSONObject("chat").getLong("id"));
        updates.add(new JSONObject().put("update_id", nextUpdateId++).put("message", message));
        return message;
    }

    public void addFile(String fileId, String filePath) {
        files.put(fileId, filePath);
    }

    /** getUpdates calls wait, as on a slow network, until released. */
    public void holdUpdates() {
        updatesHeld = new CountDownLatch(1);
    }

    public void releaseUpdates() {
        updatesHeld.countDown();
    }

    public int updateRequests() {
        return updateRequests.get();
    }

    /** The messages the bot sent, as sendMessage got them. */
    public List<JSONObject> sentMessages() {
        return sent;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> segments = url.pathSegments();
        try {
            if (segments.size() != 2 || !segments.get(0).startsWith("bot")) {
                return error(404, "Not Found");
            }
            if (!segments.get(0).equals("bot" + token)) {
                return error(401, "Unauthorized");
            }
            switch (segments.get(1)) {
                case "getUpdates": {
                    updateRequests.incrementAndGet();
                    updatesHeld.await();
                    // A missing offset fails here with a 400, unlike the Bot API, where offset is
                    // optional. The timeout and limit parameters are ignored, so the call answers
                    // at once unless held.
                    long offset = Long.parseLong(url.queryParameter("offset"));
                    // Updates below the offset are confirmed and forgotten, as the real API does.
                    updates.removeIf(u -> u.optLong("update_id") < offset);
                    return ok(new JSONArray(updates));
                }
                case "sendMessage": {
                    // Only a JSON body is read. Form-encoded or query-string parameters, which the
                    // Bot API also accepts, end in a 400 here.
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    if (!chats.contains(body.optLong("chat_id"))) {
                        return error(400, "Bad Request: chat not found");
                    }
                    sent.add(body);
                    return ok(new JSONObject().put("message_id", sent.size())
                            .put("chat", new JSONObject().put("id", body.getLong("chat_id"))).put("text", body.getString("text")));
                }
                case "getFile": {
                    String fileId = url.queryParameter("file_id");
                    String path = fileId == null ? null : files.get(fileId);
                    if (path == null) {
                        return error(400, "Bad Request: invalid file_id");
                    }
                    return ok(new JSONObject().put("file_id", fileId).put("file_path", path));
                }
                default:
                    return error(404, "Not Found");
            }
        } catch (JSONException | RuntimeException | InterruptedException e) {
            return error(400, "Bad Request: " + e.getMessage());
        }
    }

    private static MockResponse ok(Object result) throws JSONException {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(new JSONObject().put("ok", true).put("result", result).toString());
    }

    private static MockResponse error(int code, String description) {
        try {
            return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                    .setBody(new JSONObject().put("ok", false).put("error_code", code).put("description", description).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
