/*
 * Polls the Telegram Bot API for new messages, turns each one whose text, JSON body or location
 * carries coordinates into a map marker with a kind, a label and multi-line notes, and hands it to
 * a Listener. It can also send a request message to a chat and resolve a file id into a download
 * URL. Timers and every listener callback run on the Android main thread. Network calls run one at
 * a time on a single worker thread, so polls, sends and file lookups queue behind each other.
 * configure must be called with a non-blank token and enabled set before any polling starts.
 */
package com.cylatra.app.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TelegramSensorClient {
    /**
     * Receives parsed markers, short status strings and debug lines; the client always invokes
     * these through the main-thread handler.
     */
    public interface Listener {
        void onSensorMessage(SensorMessage message);
        void onStatusChanged(String status);
        void onDebugLine(String line);
    }

    /**
     * Exactly one argument is non-null: the download URL on success, or an error text on failure.
     */
    public interface FileUrlListener {
        void onResult(String mediaUrl, String error);
    }

    public interface ActionResultListener {
        void onResult(boolean success, String detail);
    }

    private static final String TAG = "TelegramSensorClient";
    private static final int CONNECT_TIMEOUT_MS = 6000;
    private static final int READ_TIMEOUT_MS = 12000;
    private static final int MAX_TEXT_LEN = 240;
    private static final DateTimeFormatter HUMAN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z")
            .withZone(ZoneId.systemDefault());

    /**
     * Matches a bare "lat, lon" or "lat lon" pair. The lookbehind rejects a start that directly
     * follows a digit, dot or colon, so the pair cannot begin in the middle of another number.
     * Latitude allows one or two integer digits and longitude up to three.
     */
    private static final Pattern COORD_PAIR = Pattern.compile(
            "(?<![\\d.:])(-?\\d{1,2}(?:\\.\\d+)?)\\s*[,\\s]\\s*(-?\\d{1,3}(?:\\.\\d+)?)(?!\\d)");
    /**
     * Finds keyed values such as "lat: 48.1" or "longitude=11.5" anywhere in the text,
     * case-insensitively; only the first match of each is used.
     */
    private static final Pattern KEYED_LAT = Pattern.compile(
            "(?i)(?:lat|latitude)\\s*[:=]\\s*(-?\\d{1,2}(?:\\.\\d+)?)(?!\\d)");
    private static final Pattern KEYED_LON = Pattern.compile(
            "(?i)(?:lon|lng|longitude)\\s*[:=]\\s*(-?\\d{1,3}(?:\\.\\d+)?)(?!\\d)");
    /**
     * Each field pattern is multiline and anchored to a whole line, so "device: cam-2" matches
     * only when it sits on its own line. Only the first such line counts.
     */
    private static final Pattern FIELD_TIME_MS = Pattern.compile("(?im)^\\s*(?:time_ms|event_time_ms)\\s*[:=]\\s*(\\d{10,18})\\s*$");
    private static final Pattern FIELD_DEVICE = Pattern.compile("(?im)^\\s*device\\s*[:=]\\s*(.+?)\\s*$");
    private static final Pattern FIELD_EVENT = Pattern.compile("(?im)^\\s*event\\s*[:=]\\s*([a-z0-9_\\-.]{3,128})\\s*$");
    private static final Pattern FIELD_CLASS = Pattern.compile("(?im)^\\s*class\\s*[:=]\\s*(.+?)\\s*$");
    private static final Pattern FIELD_VISION = Pattern.compile("(?im)^\\s*(?:vision|vision_summary)\\s*[:=]\\s*(.+?)\\s*$");
    private static final Pattern FIELD_PEAK_DB = Pattern.compile("(?im)^\\s*peak_db\\s*[:=]\\s*(.+?)\\s*$");
    private static final Pattern FIELD_REASON = Pattern.compile("(?im)^\\s*reason\\s*[:=]\\s*(.+?)\\s*$");

    /**
     * Runs the poll timer and delivers every callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single worker thread, so an HTTP request never overlaps another request from this client.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Listener listener;

    private boolean enabled;
    private boolean closed;
    /**
     * Set on the main thread when a poll is handed to the worker and cleared when that poll ends,
     * so a timer tick that arrives meanwhile reschedules instead of starting a second poll.
     */
    private boolean pollInFlight;
    private String botToken = "";
    private int pollSeconds = 8;
    /**
     * getUpdates offset: one past the highest update id already seen, so Telegram does not resend
     * handled updates.
     */
    private long nextUpdateId;
    private final Runnable pollRunnable = this::triggerPoll;

    public TelegramSensorClient(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all settings and cancels any pending poll. Poll interval is clamped to 2–120
     * seconds, so 0 becomes 2 and 600 becomes 120. A negative offset becomes 0. When enabled with
     * a token, the first poll is scheduled immediately.
     */
    public synchronized void configure(boolean enabled, String botToken, int pollSeconds, long nextUpdateId) {
        this.enabled = enabled;
        this.botToken = botToken == null ? "" : botToken.trim();
        this.pollSeconds = Math.max(2, Math.min(120, pollSeconds));
        this.nextUpdateId = Math.max(0L, nextUpdateId);
        mainHandler.removeCallbacks(pollRunnable);
        // After shutdown the new values are stored, but no status is posted and no poll is
        // scheduled.
        if (closed) {
            return;
        }
        if (!this.enabled || this.botToken.isBlank()) {
            postStatus("Telegram sensors disabled");
            return;
        }
        postStatus("Telegram sensors active");
        scheduleNextPoll(0L);
    }

    /**
     * The close is permanent, because every scheduling path checks closed first. shutdownNow also
     * interrupts any request currently running on the worker.
     */
    public synchronized void shutdown() {
        closed = true;
        enabled = false;
        mainHandler.removeCallbacks(pollRunnable);
        executor.shutdownNow();
    }

    public synchronized long nextUpdateId() {
        return nextUpdateId;
    }

    /**
     * Starts a poll now, replacing any pending timed one. If a poll is already running,
     * triggerPoll defers it by one interval instead.
     */
    public void manualPoll() {
        if (!enabled || closed || botToken.isBlank()) {
            postDebug("Telegram poll blocked: disabled or token missing");
            return;
        }
        scheduleNextPoll(0L);
    }

    /**
     * Sends "REQUEST_<ACTION> <sensorId>" to the chat as a JSON POST to sendMessage, optionally as
     * a reply. resultListener gets true and "Request sent" on a 2xx status, otherwise false with
     * the HTTP code and error body or the exception text. It does not depend on configure: the
     * token is passed in.
     */
    public void requestSensorAction(String token, long targetChatId, Integer replyToMessageId, String sensorId, String action,
                                    ActionResultListener resultListener) {
        String normalizedToken = token == null ? "" : token.trim();
        // A chat id of 0 is treated as missing; the failure is still delivered asynchronously
        // through the handler.
        if (normalizedToken.isBlank() || targetChatId == 0L) {
            mainHandler.post(() -> resultListener.onResult(false, "Missing Telegram token or chat id"));
            return;
        }
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(apiBase(normalizedToken) + "/sendMessage");
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                JSONObject body = new JSONObject();
                body.put("chat_id", targetChatId);
                // Only a positive message id is sent as a reply target; null or 0 sends a plain
                // message.
                if (replyToMessageId != null && replyToMessageId > 0) {
                    body.put("reply_to_message_id", replyToMessageId);
                }
                body.put("text", buildRequestText(sensorId, action));
                byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload);
                }
                int code = connection.getResponseCode();
                // The error stream can be null for some failures; readUtf8 turns that into an
                // empty string.
                String response = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                if (code >= 200 && code < 300) {
                    postDebug("Telegram request sent action=" + action + " chat=" + targetChatId);
                    mainHandler.post(() -> resultListener.onResult(true, "Request sent"));
                } else {
                    String detail = "HTTP " + code + " " + safe(response);
                    postDebug("Telegram request failed: " + detail);
                    mainHandler.post(() -> resultListener.onResult(false, detail));
                }
            } catch (Exception ex) {
                String detail = ex.getClass().getSimpleName() + ": " + safe(ex.getMessage());
                postDebug("Telegram request error: " + detail);
                mainHandler.post(() -> resultListener.onResult(false, detail));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Calls getFile for the id and builds the download URL from the returned file_path. A non-2xx
     * status reports only "HTTP <code>", and a missing or blank path reports "file_path missing".
     */
    public void resolveFileUrl(String token, String fileId, FileUrlListener listener) {
        String normalizedToken = token == null ? "" : token.trim();
        if (normalizedToken.isBlank() || fileId == null || fileId.isBlank()) {
            mainHandler.post(() -> listener.onResult(null, "Missing token or file id"));
            return;
        }
        executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // File ids go into a query string, so they are URL-encoded first.
                String encodedFileId = URLEncoder.encode(fileId, "UTF-8");
                URL url = new URL(apiBase(normalizedToken) + "/getFile?file_id=" + encodedFileId);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                int code = connection.getResponseCode();
                String body = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
                if (code < 200 || code >= 300) {
                    mainHandler.post(() -> listener.onResult(null, "HTTP " + code));
                    return;
                }
                JSONObject root = new JSONObject(body);
                JSONObject result = root.optJSONObject("result");
                String filePath = result == null ? "" : result.optString("file_path", "");
                if (filePath.isBlank()) {
                    mainHandler.post(() -> listener.onResult(null, "file_path missing"));
                    return;
                }
                // The download URL uses Telegram's /file/bot<token>/ path, so it embeds the token.
                String mediaUrl = "https://api.telegram.org/file/bot" + normalizedToken + "/" + filePath;
                mainHandler.post(() -> listener.onResult(mediaUrl, null));
            } catch (Exception ex) {
                String detail = ex.getClass().getSimpleName() + ": " + safe(ex.getMessage());
                mainHandler.post(() -> listener.onResult(null, detail));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Delays below zero are clamped to zero.
     */
    private synchronized void scheduleNextPoll(long delayMs) {
        if (closed) {
            return;
        }
        // One pending poll at most: a poll that ends after a skipped tick replaces that tick.
        mainHandler.removeCallbacks(pollRunnable);
        mainHandler.postDelayed(pollRunnable, Math.max(0L, delayMs));
    }

    /**
     * Runs on the main thread as the handler callback. The token and offset are copied before the
     * hand-off, so the worker uses the values current when this poll started.
     */
    private void triggerPoll() {
        if (closed || !enabled || botToken.isBlank()) {
            return;
        }
        // A poll is still running: retry after one full interval rather than dropping the tick.
        if (pollInFlight) {
            scheduleNextPoll(pollSeconds * 1000L);
            return;
        }
        pollInFlight = true;
        String token = botToken;
        long offset = nextUpdateId;
        executor.execute(() -> {
            try {
                PollResult result = fetchUpdates(token, offset);
                synchronized (TelegramSensorClient.this) {
                    // Taking the maximum keeps the offset from moving backwards, for example if
                    // configure raised it while this request was in flight.
                    nextUpdateId = Math.max(nextUpdateId, result.nextUpdateId);
                }
                // Messages are posted in the order Telegram returned them, and each arrives as its
                // own main-thread callback.
                for (SensorMessage message : result.messages) {
                    postSensorMessage(message);
                }
                if (result.messages.isEmpty()) {
                    postStatus("Telegram sensors listening (idle)");
                } else {
                    postStatus("Telegram sensors updated (" + result.messages.size() + ")");
                }
            } catch (Exception ex) {
                Log.w(TAG, "Telegram poll failed", ex);
                postStatus("Telegram sensors error");
                postDebug("Telegram poll error: " + ex.getClass().getSimpleName() + ": " + safe(ex.getMessage()));
            } finally {
                pollInFlight = false;
                if (!closed && enabled && !botToken.isBlank()) {
                    scheduleNextPoll(pollSeconds * 1000L);
                }
            }
        });
    }

    /**
     * Makes a single non-blocking getUpdates call (timeout=0) starting at offset, and returns the
     * parsed messages plus the new offset. A non-2xx status or ok=false throws, which leaves the
     * offset unchanged for the next try.
     */
    private PollResult fetchUpdates(String token, long offset) throws Exception {
        HttpURLConnection connection = null;
        try {
            String urlString = apiBase(token) + "/getUpdates?offset=" + offset + "&timeout=0";
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);

            int code = connection.getResponseCode();
            String body = readUtf8(code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream());
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code + " " + safe(body));
            }
            JSONObject root = new JSONObject(body);
            if (!root.optBoolean("ok", false)) {
                throw new IllegalStateException("telegram ok=false");
            }
            JSONArray updates = root.optJSONArray("result");
            List<SensorMessage> messages = new ArrayList<>();
            long next = offset;
            if (updates != null) {
                for (int i = 0; i < updates.length(); i++) {
                    JSONObject update = updates.optJSONObject(i);
                    if (update == null) {
                        continue;
                    }
                    long updateId = update.optLong("update_id", 0L);
                    // The new offset is one past the largest id seen. For example, offset 100 with
                    // updates 100, 101 and 105 yields 106. Updates that are skipped below, or that
                    // carry no coordinates, still advance it, so they are never fetched again.
                    if (updateId >= next) {
                        next = updateId + 1L;
                    }
                    // Channel posts carry their content under channel_post rather than message;
                    // other update types have neither and are skipped.
                    JSONObject message = update.optJSONObject("message");
                    if (message == null) {
                        message = update.optJSONObject("channel_post");
                    }
                    if (message == null) {
                        continue;
                    }
                    SensorMessage parsed = parseMessage(message);
                    if (parsed != null) {
                        messages.add(parsed);
                    }
                }
            }
            return new PollResult(messages, next);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns null when no coordinates can be found, which drops the message. Otherwise it builds
     * a marker whose id "tg-<chat>-<message>" is unique per message, while its node id is derived
     * from the sender, so one sender's markers share a node.
     */
    private SensorMessage parseMessage(JSONObject message) {
        JSONObject chat = message.optJSONObject("chat");
        long chatId = chat == null ? 0L : chat.optLong("id", 0L);
        int messageId = message.optInt("message_id", 0);
        // A missing date, or one of 0 or below, falls back to the current time in whole seconds.
        long epochSec = message.optLong("date", System.currentTimeMillis() / 1000L);
        Instant telegramTimestamp = Instant.ofEpochSecond(epochSec > 0L ? epochSec : (System.currentTimeMillis() / 1000L));

        String text = pickText(message);
        ParsedAlertDetails details = parseAlertDetails(text);
        // A time given in the message body wins over Telegram's send time. Both are kept:
        // buildNotes prints them as "Captured" and "Received".
        Instant timestamp = details.eventTime() != null ? details.eventTime() : telegramTimestamp;
        Coord coord = parseCoords(message, text);
        if (coord == null) {
            return null;
        }
        String sensorId = parseSensorId(message, chatId);
        MarkerKind kind = detectKind(text);
        String label = parseLabel(message, text, sensorId, kind);
        List<MediaAttachment> media = parseMedia(message);
        String notes = buildNotes(details, text, sensorId, chatId, messageId, media, timestamp, telegramTimestamp);

        String markerId = "tg-" + chatId + "-" + messageId;
        String nodeValue = sanitizeNodeId(sensorId, chatId, messageId);
        MapMarker marker = new MapMarker(
                markerId,
                new NodeId(nodeValue),
                timestamp,
                new GeoPoint(coord.lat, coord.lon, null),
                label,
                kind,
                notes,
                null,
                false
        );
        return new SensorMessage(marker, chatId, messageId, sensorId, text, media);
    }

    /**
     * Uses the text field, or the caption when text is blank (media messages carry their text as a
     * caption). Returns "" when neither exists.
     */
    private static String pickText(JSONObject message) {
        String text = message.optString("text", "").trim();
        if (!text.isBlank()) {
            return text;
        }
        return message.optString("caption", "").trim();
    }

    /**
     * Tries sources in a fixed order: the native location object, then a JSON body with
     * lat/latitude and lon/lng/longitude, then keyed "lat:"/"lon:" text, then the first bare
     * number pair inside valid ranges. A source that is present but out of range falls through to
     * the next one.
     */
    private static Coord parseCoords(JSONObject message, String text) {
        JSONObject location = message.optJSONObject("location");
        if (location != null) {
            double lat = location.optDouble("latitude", Double.NaN);
            double lon = location.optDouble("longitude", Double.NaN);
            if (isValidCoord(lat, lon)) {
                return new Coord(lat, lon);
            }
        }

        JSONObject maybeJson = tryParseJson(text);
        if (maybeJson != null) {
            Double lat = firstDouble(maybeJson, "lat", "latitude");
            Double lon = firstDouble(maybeJson, "lon", "lng", "longitude");
            if (lat != null && lon != null && isValidCoord(lat, lon)) {
                return new Coord(lat, lon);
            }
        }

        if (text == null || text.isBlank()) {
            return null;
        }
        Matcher keyedLat = KEYED_LAT.matcher(text);
        Matcher keyedLon = KEYED_LON.matcher(text);
        // Each keyed value is found independently, so "lon=2.3 lat=48.8" works in either order.
        if (keyedLat.find() && keyedLon.find()) {
            Double lat = parseDouble(keyedLat.group(1));
            Double lon = parseDouble(keyedLon.group(1));
            if (lat != null && lon != null && isValidCoord(lat, lon)) {
                return new Coord(lat, lon);
            }
        }
        Matcher generic = COORD_PAIR.matcher(text);
        // Out-of-range candidates are skipped. In "99, 10 then 48.85, 2.35", the pair 99/10 fails
        // the latitude check and 48.85/2.35 is returned.
        while (generic.find()) {
            Double lat = parseDouble(generic.group(1));
            Double lon = parseDouble(generic.group(2));
            if (lat != null && lon != null && isValidCoord(lat, lon)) {
                return new Coord(lat, lon);
            }
        }
        return null;
    }

    private static String parseSensorId(JSONObject message, long chatId) {
        JSONObject from = message.optJSONObject("from");
        if (from != null) {
            String username = from.optString("username", "").trim();
            if (!username.isBlank()) {
                return "@" + username;
            }
            String firstName = from.optString("first_name", "").trim();
            String lastName = from.optString("last_name", "").trim();
            String fullName = (firstName + " " + lastName).trim();
            if (!fullName.isBlank()) {
                return fullName;
            }
            long id = from.optLong("id", 0L);
            if (id != 0L) {
                return "sensor-" + id;
            }
        }
        JSONObject chat = message.optJSONObject("chat");
        if (chat != null) {
            String title = chat.optString("title", "").trim();
            if (!title.isBlank()) {
                return title;
            }
            String chatUser = chat.optString("username", "").trim();
            if (!chatUser.isBlank()) {
                return "@" + chatUser;
            }
        }
        return "sensor-" + chatId;
    }

    /**
     * Checks lower-cased substrings group by group, and the first group that matches wins.
     * "friendly fire" is therefore ENEMY, because "fire" is checked first, and "information" is
     * NOTE through "info". Empty text gives UNKNOWN.
     */
    private static MarkerKind detectKind(String text) {
        String lower = text == null ? "" : text.toLowerCase(Locale.US);
        if (containsAny(lower, "enemy", "hostile", "intruder", "gun", "fire", "alert", "movement")) {
            return MarkerKind.ENEMY;
        }
        if (containsAny(lower, "friendly", "friend", "team")) {
            return MarkerKind.FRIEND;
        }
        if (containsAny(lower, "waypoint", "checkpoint", "rally")) {
            return MarkerKind.WAYPOINT;
        }
        if (containsAny(lower, "note", "info", "status", "sensor")) {
            return MarkerKind.NOTE;
        }
        return MarkerKind.UNKNOWN;
    }

    /**
     * The label comes from a JSON label/title/name, else the first text line, else "<sensorId>
     * <KIND>", else "Sensor <KIND>". Each is capped at 48 characters.
     */
    private static String parseLabel(JSONObject message, String text, String sensorId, MarkerKind kind) {
        JSONObject maybeJson = tryParseJson(text);
        if (maybeJson != null) {
            String fromJson = firstString(maybeJson, "label", "title", "name");
            if (!fromJson.isBlank()) {
                return truncate(fromJson, 48);
            }
        }
        String firstLine = text == null ? "" : text.split("\\R", 2)[0].trim();
        if (!firstLine.isBlank()) {
            return truncate(firstLine, 48);
        }
        if (sensorId != null && !sensorId.isBlank()) {
            return truncate(sensorId + " " + kind.name(), 48);
        }
        return "Sensor " + kind.name();
    }

    /**
     * Collects at most one attachment per kind, in a fixed order: photo, video, audio, voice,
     * document. For photos only the last entry of the size array is kept.
     */
    private static List<MediaAttachment> parseMedia(JSONObject message) {
        List<MediaAttachment> out = new ArrayList<>();
        JSONArray photos = message.optJSONArray("photo");
        if (photos != null && photos.length() > 0) {
            JSONObject largest = photos.optJSONObject(photos.length() - 1);
            String fileId = largest == null ? "" : largest.optString("file_id", "");
            if (!fileId.isBlank()) {
                out.add(new MediaAttachment("photo", fileId));
            }
        }
        addMedia(out, "video", message.optJSONObject("video"));
        addMedia(out, "audio", message.optJSONObject("audio"));
        addMedia(out, "voice", message.optJSONObject("voice"));
        addMedia(out, "document", message.optJSONObject("document"));
        return out;
    }

    /**
     * Skips a missing node or one without a non-blank file_id.
     */
    private static void addMedia(List<MediaAttachment> out, String kind, JSONObject node) {
        if (node == null) {
            return;
        }
        String fileId = node.optString("file_id", "");
        if (!fileId.isBlank()) {
            out.add(new MediaAttachment(kind, fileId));
        }
    }

    /**
     * Builds newline-separated notes. An optional headline comes first, then the source and
     * device, then the event, class, vision, reason and peak-dB lines when present. Capture and
     * receive times, the chat/message ids and attachment kinds follow.
     */
    private static String buildNotes(ParsedAlertDetails details, String text, String sensorId, long chatId, int messageId,
                                     List<MediaAttachment> media, Instant eventTimestamp, Instant telegramTimestamp) {
        StringBuilder notes = new StringBuilder();
        // The first text line becomes the headline unless it is blank or matches one of two fixed
        // alert titles, ignoring case.
        if (details.headline() != null && !details.headline().isBlank()
                && !details.headline().equalsIgnoreCase("PHONTO alert")
                && !details.headline().equalsIgnoreCase("PHONTO alert (full)")) {
            notes.append(details.headline().trim()).append("\n");
        }
        String device = details.deviceId();
        if (device == null || device.isBlank()) {
            device = sensorId;
        }
        notes.append("Source: Telegram")
                .append("\nDevice: ").append(safe(device));
        if (details.eventId() != null && !details.eventId().isBlank()) {
            notes.append("\nEvent ID: ").append(details.eventId());
        }
        if (details.classLine() != null && !details.classLine().isBlank()) {
            notes.append("\nClass: ").append(details.classLine());
        }
        if (details.visionLine() != null && !details.visionLine().isBlank()) {
            notes.append("\nVision: ").append(details.visionLine());
        }
        if (details.reasonLine() != null && !details.reasonLine().isBlank()) {
            notes.append("\nReason: ").append(details.reasonLine());
        }
        if (details.peakDbLine() != null && !details.peakDbLine().isBlank()) {
            notes.append("\nPeak dB: ").append(details.peakDbLine());
        }
        notes.append("\nCaptured: ").append(formatHumanTime(eventTimestamp))
                .append("\nReceived: ").append(formatHumanTime(telegramTimestamp))
                .append("\nTelegram chat/message: ").append(chatId).append("/").append(messageId);
        if (media != null && !media.isEmpty()) {
            notes.append("\nAttachments: ");
            for (int i = 0; i < media.size(); i++) {
                MediaAttachment m = media.get(i);
                notes.append(m.kind());
                if (i + 1 < media.size()) {
                    notes.append(", ");
                }
            }
        }
        // The raw text is appended only when there is no class line, capped at MAX_TEXT_LEN: 239
        // characters plus an ellipsis.
        if ((details.classLine() == null || details.classLine().isBlank()) && text != null && !text.isBlank()) {
            notes.append("\n\nMessage:\n").append(truncate(text.trim(), MAX_TEXT_LEN));
        }
        return notes.toString();
    }

    /**
     * Formats in the device's default zone as fixed when the class loaded, for example "2024-01-02
     * 03:04:05 UTC".
     */
    private static String formatHumanTime(Instant instant) {
        if (instant == null) {
            return "unknown";
        }
        return HUMAN_TIME.format(instant);
    }

    /**
     * Blank text yields empty strings and a null event time. Otherwise the headline is always the
     * first line, even when that line is itself a "key: value" field.
     */
    private static ParsedAlertDetails parseAlertDetails(String text) {
        if (text == null || text.isBlank()) {
            return new ParsedAlertDetails("", "", "", "", "", "", "", null);
        }
        String[] lines = text.split("\\R");
        String headline = lines.length == 0 ? "" : safe(lines[0]).trim();
        String deviceId = extractField(text, FIELD_DEVICE);
        String eventId = extractField(text, FIELD_EVENT);
        String classLine = extractField(text, FIELD_CLASS);
        String visionLine = extractField(text, FIELD_VISION);
        String peakDbLine = extractField(text, FIELD_PEAK_DB);
        String reasonLine = extractField(text, FIELD_REASON);
        Instant eventTime = parseEventTime(text);
        return new ParsedAlertDetails(headline, deviceId, eventId, classLine, visionLine, peakDbLine, reasonLine, eventTime);
    }

    /**
     * A JSON body takes precedence, with event_time_ms preferred over time_ms. Otherwise a line
     * "time_ms: <10–18 digits>" or "event_time_ms: ..." is used. Null means the caller keeps
     * Telegram's timestamp.
     */
    private static Instant parseEventTime(String text) {
        JSONObject maybeJson = tryParseJson(text);
        if (maybeJson != null) {
            Long fromJson = firstLong(maybeJson, "event_time_ms", "time_ms");
            if (fromJson != null) {
                return Instant.ofEpochMilli(normalizeEpochMillis(fromJson));
            }
        }
        Matcher m = FIELD_TIME_MS.matcher(text == null ? "" : text);
        if (m.find()) {
            try {
                long raw = Long.parseLong(m.group(1).trim());
                return Instant.ofEpochMilli(normalizeEpochMillis(raw));
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Accepts seconds, milliseconds or finer units and returns milliseconds. For example,
     * 1700000000 (below 10^10, so seconds) becomes 1700000000000, and microseconds
     * 1700000000000000 exceed the cap once and are divided back to 1700000000000. Zero or negative
     * input means now.
     */
    private static long normalizeEpochMillis(long raw) {
        if (raw <= 0L) {
            return System.currentTimeMillis();
        }
        long value = raw;
        if (value < 10_000_000_000L) {
            // Input is seconds.
            value = value * 1000L;
        }
        // Scale down values beyond the end of year 9999.
        while (value > 253_402_300_799_000L) {
            // Repeats, so nanosecond values are divided twice.
            value = value / 1000L;
        }
        return value;
    }

    /**
     * Returns the trimmed first capture of the first match, or "" when nothing matches.
     */
    private static String extractField(String text, Pattern pattern) {
        if (text == null || text.isBlank() || pattern == null) {
            return "";
        }
        Matcher m = pattern.matcher(text);
        if (!m.find()) {
            return "";
        }
        return safe(m.group(1)).trim();
    }

    private static String buildRequestText(String sensorId, String action) {
        String normalizedAction = action.trim().toUpperCase(Locale.US);
        if (sensorId != null && !sensorId.isBlank()) {
            return "REQUEST_" + normalizedAction + " " + sensorId.trim();
        }
        return "REQUEST_" + normalizedAction;
    }

    /**
     * The token is part of the URL path, as the Bot API expects.
     */
    private static String apiBase(String token) {
        return "https://api.telegram.org/bot" + token;
    }

    private void postStatus(String status) {
        mainHandler.post(() -> listener.onStatusChanged(status));
    }

    private void postDebug(String line) {
        mainHandler.post(() -> listener.onDebugLine(line));
    }

    private void postSensorMessage(SensorMessage message) {
        mainHandler.post(() -> listener.onSensorMessage(message));
    }

    /**
     * Reads the whole stream into memory, closes it, and decodes it as UTF-8. A null stream gives
     * "".
     */
    private static String readUtf8(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int read;
            while ((read = input.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    private static String safe(String msg) {
        return msg == null ? "" : msg;
    }

    /**
     * Bounds are inclusive, and NaN or infinite values fail.
     */
    private static boolean isValidCoord(double lat, double lon) {
        return !Double.isNaN(lat) && !Double.isNaN(lon)
                && lat >= -90.0 && lat <= 90.0
                && lon >= -180.0 && lon <= 180.0;
    }

    private static boolean containsAny(String text, String... tokens) {
        if (text == null || text.isBlank()) {
            return false;
        }
        for (String token : tokens) {
            if (token != null && !token.isBlank() && text.contains(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses only text that looks like a single object, starting with "{" and ending with "}". Any
     * parse error gives null, so callers fall back to plain-text handling. Each message's text is
     * parsed this way by three separate callers.
     */
    private static JSONObject tryParseJson(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        if (!trimmed.startsWith("{") || !trimmed.endsWith("}")) {
            return null;
        }
        try {
            return new JSONObject(trimmed);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Numbers are used directly and numeric strings are parsed. An unparseable string moves on to
     * the next key, so {"lat":"n/a","latitude":12.5} yields 12.5.
     */
    private static Double firstDouble(JSONObject json, String... keys) {
        if (json == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            if (key == null || key.isBlank() || !json.has(key)) {
                continue;
            }
            Object value = json.opt(key);
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            if (value instanceof String) {
                Double parsed = parseDouble((String) value);
                if (parsed != null) {
                    return parsed;
                }
            }
        }
        return null;
    }

    /**
     * optString also turns numbers into text, so {"name":7} gives "7". Returns the first non-blank
     * value, or "".
     */
    private static String firstString(JSONObject json, String... keys) {
        if (json == null || keys == null) {
            return "";
        }
        for (String key : keys) {
            String value = json.optString(key, "").trim();
            if (!value.isBlank()) {
                return value;
            }
        }
        return "";
    }

    private static Double parseDouble(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Fractional numbers are truncated toward zero. A string that is not a plain integer is
     * skipped in favour of the next key.
     */
    private static Long firstLong(JSONObject json, String... keys) {
        if (json == null || keys == null) {
            return null;
        }
        for (String key : keys) {
            if (key == null || key.isBlank() || !json.has(key)) {
                continue;
            }
            Object value = json.opt(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                String s = (String) value;
                if (!s.isBlank()) {
                    try {
                        return Long.parseLong(s.trim());
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * The result never exceeds maxLen. Over-long text keeps maxLen-1 characters plus an ellipsis,
     * so "abcdef" with 4 becomes "abc…".
     */
    private static String truncate(String value, int maxLen) {
        if (value == null) {
            return "";
        }
        if (value.length() <= maxLen) {
            return value;
        }
        return value.substring(0, Math.max(0, maxLen - 1)) + "\u2026";
    }

    private static String sanitizeNodeId(String sensorId, long chatId, int messageId) {
        String base = sensorId == null ? "" : sensorId.trim().toLowerCase(Locale.US);
        if (base.isBlank()) {
            return "tg-" + chatId + "-" + messageId;
        }
        base = base.replaceAll("[^a-z0-9._-]", "_");
        if (base.length() > 28) {
            base = base.substring(0, 28);
        }
        return "tg-" + base;
    }

    public record SensorMessage(MapMarker marker, long chatId, int messageId, String sensorId, String text, List<MediaAttachment> media) {
    }

    /**
     * kind is one of "photo", "video", "audio", "voice" or "document"; fileId can be passed to
     * resolveFileUrl.
     */
    public record MediaAttachment(String kind, String fileId) {
    }

    /**
     * Fields extracted from the message text, where "" means absent; eventTime is null when no
     * time was given.
     */
    private record ParsedAlertDetails(
            String headline,
            String deviceId,
            String eventId,
            String classLine,
            String visionLine,
            String peakDbLine,
            String reasonLine,
            Instant eventTime
    ) {
    }

    /**
     * nextUpdateId equals the request offset when no updates arrived.
     */
    private record PollResult(List<SensorMessage> messages, long nextUpdateId) {
    }

    private record Coord(double lat, double lon) {
    }
}
