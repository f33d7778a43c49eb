/*
 * Runs the app's Telegram bot poller against a bot API server object. Messages fed into the bot's
 * update queue are read by the app, and those with a location or with coordinates in their text
 * become map markers whose ids join the chat id and the message id. The other tests cover a manual
 * poll while an update request is held, and the sensor action and file lookup calls with their
 * error results, each returned through a callback that is awaited while the main looper runs.
 */
package com.cylatra.app;

import static com.cylatra.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.standin.TelegramStandIn;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelegramSensorTest {
    /**
     * Group chat id shared by every fed message, and embedded in each marker id.
     */
    private static final long CHAT = -1001234L;
    private TelegramStandIn bot;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppScope();
        bot = new TelegramStandIn("123:sensor-bot");
        // Only the bot token is set; the chat comes from each fed message.
        AppTestSupport.setting("telegram_bot_token", bot.token);
    }

    @After
    public void tearDown() throws Exception {
        bot.stop();
    }

    private JSONObject message(String username) throws Exception {
        // Builds the chat and sender parts of a Telegram message; callers add a location or a
        // text.
        return new JSONObject().put("chat", new JSONObject().put("id", CHAT).put("title", "Perimeter"))
                .put("from", new JSONObject().put("username", username));
    }

    @Test
    public void sensorMessagesWithCoordinatesBecomeMarkers() throws Exception {
        JSONObject located = bot.feedMessage(message("gatecam")
                .put("location", new JSONObject().put("latitude", 48.2).put("longitude", 16.3)));
        JSONObject keyed = bot.feedMessage(message("mic7")
                .put("text", "ALERT movement near fence\nlat: 48.25 lon: 16.35\ndevice: mic-7\nclass: person"));
        // This text has no coordinates, so it gives no marker: three of the four messages become
        // markers.
        bot.feedMessage(message("mic7").put("text", "battery at 80 percent"));
        // A time of day comes before the coordinates, and the parser must skip 12:30 and take
        // 48.1, 11.5.
        bot.feedMessage(message("gatecam").put("text", "12:30 48.1, 11.5"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        await("sensor markers", () -> activity.store().markerSnapshot().size() == 3, 10_000);
        // Waits until the poller's next update id shows that the fourth message, which gives no
        // marker, has been read too before the count is checked again.
        await("all read", () -> activity.telegram.nextUpdateId() == 1004, 10_000);
        assertEquals(3, activity.store().markerSnapshot().size());
        // The ids sort in feed order here, which puts the gatecam location, then mic7, then the
        // last gatecam message at indexes 0 to 2.
        List<MapMarker> markers = activity.store().markerSnapshot().stream()
                .sorted(Comparator.comparing(MapMarker::id)).toList();

        MapMarker gate = markers.get(0);
        assertEquals("tg-" + CHAT + "-" + located.getInt("message_id"), gate.id());
        // A bare location with no text gets kind UNKNOWN and a label made of the username followed
        // by that kind.
        assertEquals(MarkerKind.UNKNOWN, gate.kind());
        assertEquals("@gatecam UNKNOWN", gate.label());
        assertEquals(48.2, gate.point().latitude(), 1e-9);
        // The notes start with the source and with the username as the device.
        assertTrue(gate.notes(), gate.notes().startsWith("Source: Telegram\nDevice: @gatecam\n"));

        MapMarker mic = markers.get(1);
        assertEquals("tg-" + CHAT + "-" + keyed.getInt("message_id"), mic.id());
        // For keyed text the first line becomes the label, lat and lon are read from their keys,
        // and device and class are copied into the notes under capitalised keys.
        assertEquals(MarkerKind.ENEMY, mic.kind());
        assertEquals("ALERT movement near fence", mic.label());
        assertEquals(16.35, mic.point().longitude(), 1e-9);
        assertTrue(mic.notes(), mic.notes().startsWith("ALERT movement near fence\nSource: Telegram\nDevice: mic-7\nClass: person\n"));
        // The sender node id is built from the username in the form shown.
        assertEquals("tg-_mic7", mic.sender().value());
        // A time before the coordinates is not taken for a latitude.
        assertEquals(48.1, markers.get(2).point().latitude(), 1e-9);
    }

    @Test
    public void aManualPollDuringAPollLeavesOnePollAnInterval() throws Exception {
        // Update requests are held at the bot server, so the first poll stays in flight.
        bot.holdUpdates();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Telegram poller runs on an 8 s interval in this check.
        AppTestSupport.assertOnePollChain(bot::releaseUpdates, bot::updateRequests, activity.telegram::manualPoll, 8_000);
    }

    @Test
    public void sensorActionsAndFileLookupsWithTheirErrors() throws Exception {
        bot.feedMessage(message("gatecam").put("text", "48.2, 16.3"));
        bot.addFile("file-1", "photos/file_1.jpg");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The action sends the text "REQUEST_PHOTO @gatecam" to the chat as a reply to message 7,
        // the id that action() passes.
        assertEquals("true Request sent", action(bot.token, CHAT, "@gatecam"));
        assertEquals("REQUEST_PHOTO @gatecam", bot.sentMessages().get(0).getString("text"));
        assertEquals(7, bot.sentMessages().get(0).getInt("reply_to_message_id"));
        // A blank token or a chat id of 0 fails before any request; an unknown chat gets HTTP 400
        // and a wrong token HTTP 401.
        assertEquals("false Missing Telegram token or chat id", action(" ", CHAT, "@gatecam"));
        assertEquals("false Missing Telegram token or chat id", action(bot.token, 0L, "@gatecam"));
        assertTrue(action(bot.token, 42L, "@gatecam").startsWith("false HTTP 400 "));
        assertTrue(action("999:wrong", CHAT, "@gatecam").startsWith("false HTTP 401 "));
        // Only the first, successful action left a message at the bot.
        assertEquals(1, bot.sentMessages().size());

        // The lookup builds the download URL from the token and the file path, and the error is
        // null.
        assertEquals("https://api.telegram.org/file/bot" + bot.token + "/photos/file_1.jpg null", file(bot.token, "file-1"));
        // An empty file id is rejected before any request, while an unknown id gets HTTP 400 and a
        // null URL.
        assertEquals("null Missing token or file id", file(bot.token, ""));
        assertEquals("null HTTP 400", file(bot.token, "file-2"));
    }

    private String action(String token, long chatId, String sensorId) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // The callback result is turned into "ok detail" text, and await keeps the main looper
        // running until it arrives.
        activity.telegram.requestSensorAction(token, chatId, 7, sensorId, "photo", (ok, detail) -> result.set(ok + " " + detail));
        await("action result", () -> result.get() != null, 10_000);
        return result.get();
    }

    private String file(String token, String fileId) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        // Result text is "url error", with null shown for whichever part is absent.
        activity.telegram.resolveFileUrl(token, fileId, (url, error) -> result.set(url + " " + error));
        await("file result", () -> result.get() != null, 10_000);
        return result.get();
    }
}
