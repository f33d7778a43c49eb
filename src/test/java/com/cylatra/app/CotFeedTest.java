/*
 * Checks the CoT feed importer that MainActivity starts: CoT XML events posted to the server are
 * fetched by polling over HTTP and reach the store as chat messages or markers, each only once.
 * setUp writes the feed URL and key into the app's settings before any activity is built, so the
 * very first poll goes to that server; tearDown stops it. The other tests cover the poll cursor
 * (sinceMs) when configure runs during a poll, a manual poll while a poll is held, and an HTTP
 * error that is followed by a working poll.
 */
package com.cylatra.app;

import static com.cylatra.app.AppTestSupport.await;
import static com.cylatra.app.AppTestSupport.awaitClockStill;
import static com.cylatra.app.AppTestSupport.startLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.core.cot.CoTMarkerEvent;
import com.cylatra.core.cot.CoTTextEvent;
import com.cylatra.core.cot.CoTXmlCodec;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.standin.TeamServerStandIn;

import java.time.Instant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CotFeedTest {
    private final CoTXmlCodec codec = new CoTXmlCodec();
    private final NodeId charlie = new NodeId("charlie");
    private TeamServerStandIn server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppScope();
        server = new TeamServerStandIn("feed-key");
        // These settings have to be written before the activity is built, because the feed reads
        // them when the app starts.
        AppTestSupport.setting("relay_feed_url", server.baseUrl() + TeamServerStandIn.FEED_PATH, "relay_api_key", server.token);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void post(Instant time, String xml) {
        server.postCotEvent(time.toEpochMilli(), xml);
    }

    /**
     * Each poll writes this log line, so the number of such lines serves as a poll counter.
     */
    private static long listeningLines() {
        return AppTestSupport.startLogLines("CoT feed: LTE importer listening");
    }

    @Test
    public void feedEventsReachTheStoreOnce() throws Exception {
        Instant t = Instant.parse("2026-12-01T10:00:00Z");
        String text = codec.encode(new CoTTextEvent("cot-1", t, charlie, "contact north"));
        post(t, text);
        post(t.plusSeconds(1), codec.encode(new CoTMarkerEvent("cot-2", t.plusSeconds(1), charlie,
                GeoPoint.of(48.1, 11.5), "checkpoint", MarkerKind.WAYPOINT)));
        // The same encoded event, with the same id, is posted again two seconds later; it must not
        // give a second chat entry.
        post(t.plusSeconds(2), text);
        AppStateStore store = Robolectric.buildActivity(MainActivity.class).setup().get().store();

        // One text event and one marker event are expected; the repeated text is dropped.
        await("feed events", () -> store.chatSnapshot().size() == 1 && store.markerSnapshot().size() == 1, 10_000);
        assertEquals("contact north", store.chatSnapshot().get(0).text());
        assertEquals(charlie, store.chatSnapshot().get(0).sender());
        assertEquals("checkpoint", store.markerSnapshot().get(0).label());
        assertEquals(MarkerKind.WAYPOINT, store.markerSnapshot().get(0).kind());
        // Later polls bring the newest event again; it still lands once.
        long polls = listeningLines();
        // Later polls return the newest event again, and two more of them must still leave a
        // single chat entry.
        await("two more polls", () -> listeningLines() >= polls + 2, 10_000);
        assertEquals(1, store.chatSnapshot().size());
    }

    @Test
    public void aReplayConfiguredDuringAPollKeepsItsCursor() throws Exception {
        Instant t = Instant.parse("2026-12-01T10:00:00Z");
        post(t, codec.encode(new CoTTextEvent("cot-1", t, charlie, "contact north")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the first poll the cursor equals the time of the newest event seen, here t.
        await("first poll", () -> activity.cotFeed.sinceMs() == t.toEpochMilli(), 10_000);
        post(t.plusSeconds(5), codec.encode(new CoTTextEvent("cot-2", t.plusSeconds(5), charlie, "moving east")));
        // The second poll is held at the server, so configure below runs while that poll is still
        // in flight.
        server.hold(TeamServerStandIn.FEED_PATH);
        await("second poll", () -> server.requests(TeamServerStandIn.FEED_PATH) == 2, 10_000);
        // Passes a cursor of 0L; when the held poll finishes, it must not overwrite this value
        // with the time of the t+5 s event it fetched.
        activity.cotFeed.configure(true, server.baseUrl() + TeamServerStandIn.FEED_PATH, 5, 0L, server.token);
        long polls = listeningLines();
        server.release(TeamServerStandIn.FEED_PATH);
        // The looper's clock stands still, so no scheduled poll can run; the only poll that can
        // finish here is the held one.
        awaitClockStill("held poll", () -> listeningLines() > polls, 10_000);
        assertEquals(0L, activity.cotFeed.sinceMs());
    }

    @Test
    public void aManualPollDuringAPollLeavesOnePollAnInterval() throws Exception {
        server.hold(TeamServerStandIn.FEED_PATH);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first poll is held, a manual poll meanwhile is skipped, and after release exactly
        // one poll per 5 s interval follows, for two requests in all.
        AppTestSupport.assertOnePollChain(() -> server.release(TeamServerStandIn.FEED_PATH),
                () -> server.requests(TeamServerStandIn.FEED_PATH), activity.cotFeed::manualPoll, 5_000);
    }

    @Test
    public void httpErrorLeavesTheStoreAndPollingGoesOn() throws Exception {
        // The server fails the feed, so the first poll logs an error; a later poll must still
        // fetch the event.
        server.failFeed(1);
        post(Instant.now(), codec.encode(new CoTTextEvent("cot-9", Instant.now(), charlie, "after the outage")));
        AppStateStore store = Robolectric.buildActivity(MainActivity.class).setup().get().store();
        await("error", () -> startLog().contains("CoT feed: LTE importer error"), 10_000);
        // The failed poll added nothing to the store.
        assertTrue(store.chatSnapshot().isEmpty());
        await("next poll", () -> !store.chatSnapshot().isEmpty(), 10_000);
        assertEquals("after the outage", store.chatSnapshot().get(0).text());
    }
}
