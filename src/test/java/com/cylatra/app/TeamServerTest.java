/*
 * Runs MainActivity against a team server object that serves relay polling, a realtime socket,
 * presence, markers and crash report uploads. setUp writes that server's URL and token into the
 * app's settings before any activity is built; tearDown stops the server. The tests follow
 * envelopes in both directions, a manual relay poll while a poll is held, the move of relay and
 * realtime to a second server, socket pushes and reconnects, and crash reports that are either
 * uploaded or kept on disk while the server is down.
 */
package com.cylatra.app;

import static com.cylatra.app.AppTestSupport.await;
import static com.cylatra.app.AppTestSupport.awaitClockStill;
import static com.cylatra.app.AppTestSupport.startLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.core.protocol.TornadoProtocolMapper;
import com.cylatra.standin.TeamServerStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class TeamServerTest {
    /**
     * Encodes messages into the byte envelopes the app receives, the way another node on the team
     * would send them.
     */
    private final TornadoProtocolMapper peer = new TornadoProtocolMapper(1, 3, 120);
    /**
     * Prefix of the relay poll path; appending a channel id gives that one channel's poll path.
     */
    private static final String POLL_PATH = "/v2/realtime/channels/poll/";
    private final NodeId bravo = new NodeId("0badcafe");
    private TeamServerStandIn server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppScope();
        server = new TeamServerStandIn("team-secret");
        AppTestSupport.setting("phonto_base_url", server.baseUrl(), "phonto_admin_token", server.token);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private byte[] chat(String id, String text) {
        // Builds a Squad chat from the bravo node and returns its envelope bytes.
        return peer.fromChat(new ChatMessage(id, "Squad", bravo, Instant.now(), text), "", 0, false).toByteArray();
    }

    @Test
    public void relayBringsTeamEnvelopesAndSendsTheAppsOwn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStateStore store = activity.store();
        server.postEnvelope("0badcafe", chat("c1", "from the team"));
        // The relay poll brings the envelope posted for the node and decodes it into a chat entry
        // in the store.
        await("team chat", () -> store.chatSnapshot().stream().anyMatch(m -> m.text().equals("from the team")), 10_000);

        // The app's send goes to the same team channel, which then holds two messages: the team's
        // and then the app's.
        activity.relay.sendEnvelope(chat("c2", "from the app"), "Squad", "app-1", null);
        String channel = server.teamChannelId();
        await("app message at the server", () -> server.messages(channel).size() == 2, 10_000);
        JSONObject sent = new JSONObject(server.messages(channel).get(1).getString("body"));
        // The body is JSON that carries the local sender id and the message id given to
        // sendEnvelope.
        assertEquals("local", sent.getString("senderId"));
        assertEquals("app-1", sent.getString("messageId"));
        long sentAt = server.messages(channel).get(1).getLong("created_at_ms");

        // The next poll passes over the app's own message: the cursor moves, nothing is taken in.
        await("poll past own message", () -> activity.relay.afterSeq() >= sentAt, 10_000);
        long polls = AppTestSupport.startLogLines("Relay: Relay v2 listening");
        await("a later poll", () -> AppTestSupport.startLogLines("Relay: Relay v2 listening") > polls, 10_000);
        // Exactly one poll logged the listening line with "(updated", so the poll that passed over
        // the app's own message did not add another.
        assertEquals(1, AppTestSupport.startLogLines("Relay: Relay v2 listening (updated"));
    }

    @Test
    public void aManualRelayPollDuringAPollLeavesOnePollAnInterval() throws Exception {
        server.hold(POLL_PATH);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Same held-poll check as for the CoT feed, with a 5 s relay interval.
        AppTestSupport.assertOnePollChain(() -> server.release(POLL_PATH), () -> server.requests(POLL_PATH),
                activity.relay::manualPoll, 5_000);
    }

    @Test
    public void relayAndRealtimeFollowTheAppToAnotherServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the socket and at least one relay poll must be in place on the first server before
        // the switch.
        await("first server", () -> server.openSockets() == 1 && server.requests(POLL_PATH) > 0, 10_000);
        TeamServerStandIn other = new TeamServerStandIn("other-secret");
        String otherChannel = other.teamChannelId();
        try {
            // Switches the relay to the other server and its token.
            activity.relay.configure(true, other.baseUrl(), "local", "Operator", 5, other.token);
            activity.realtime.configure(true, other.baseUrl(), other.token);
            // Configuring twice with the same values is part of the case: the other server must
            // end up with one open socket, not two, and the first server with none.
            activity.realtime.configure(true, other.baseUrl(), other.token);
            // The poll path ends in the other server's channel id, so the relay picked up the new
            // server's team channel.
            await("poll of the other server's channel", () -> other.requests(POLL_PATH + otherChannel) > 0, 10_000);
            await("socket on the other server", () -> other.openSockets() == 1 && server.openSockets() == 0, 10_000);
            // Three seconds of looper time let any pending reconnect fire before the socket counts
            // are checked.
            AppTestSupport.runLooperFor(3_000);
            assertEquals(1, other.openSockets());
            assertEquals(2, other.socketAfterMs().size());
        } finally {
            other.stop();
        }
    }

    @Test
    public void realtimePushesEnvelopesAndPostsPresenceAndLoadsMarkers() throws Exception {
        // This marker is stored on the server before the app starts, so the app receives it as a
        // snapshot event, logged with "snapshot":true.
        server.addMarker(new JSONObject().put("id", "mk-1").put("label", "camp"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("presence", () -> !server.presence().isEmpty(), 10_000);
        // The app's presence post names android as its platform.
        assertEquals("android", server.presence().get(0).getString("platform"));
        await("snapshot", () -> startLog().stream().anyMatch(l -> l.startsWith("Realtime: event marker.updated")
                && l.contains("mk-1") && l.contains("\"snapshot\":true")), 10_000);

        // With the looper's clock still, the relay does not poll: only the socket can bring it.
        MapMarker marker = new MapMarker("m1", bravo, Instant.now(), GeoPoint.of(10, 20), "ridge", MarkerKind.ENEMY, null, null, false);
        // The bravo node posts a marker envelope, which is the second message in the team channel.
        server.postEnvelope("0badcafe", peer.fromMarker(marker, "", 0, false).toByteArray());
        // The pushed envelope is decoded into a store marker whose label is "ridge".
        awaitClockStill("pushed marker", () -> activity.store().markerSnapshot().stream().anyMatch(m -> m.label().equals("ridge")), 10_000);
        // System events reach the app over the socket as well; the test only checks that one is
        // logged.
        server.postSystemEvent("marker.deleted", new JSONObject().put("id", "m1"));
        awaitClockStill("system event", () -> startLog().stream().anyMatch(l -> l.startsWith("Realtime: event marker.deleted")), 10_000);

        // A dropped socket is opened again after the newest message seen.
        long newest = server.messages(server.teamChannelId()).get(1).getLong("created_at_ms");
        // The message at index 1 is the marker envelope, and its created time is where the
        // reopened socket must resume.
        server.dropSockets();
        await("reconnect", () -> server.socketAfterMs().size() == 2, 10_000);
        // The first socket asked for everything after 0, and the reopened one asks for everything
        // after the newest message's time.
        assertEquals(List.of(0L, newest), server.socketAfterMs());
    }

    @Test
    public void crashReportsReachTheServerAndStayQueuedWhenItIsDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests, so the flag is reset to let app.onCreate
        // install the reporter again here.
        Field installed = CrashReporter.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // The handler is set before onCreate, so the reporter installed afterwards can pass
        // uncaught errors on to it; passedOn records what arrives.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.set(error));
        // Exits of earlier processes: a crash is reported, a normal exit is not.
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One earlier exit per reason, with timestamps kept apart by adding the reason to 1000.
        for (int reason : new int[] {ApplicationExitInfo.REASON_CRASH, ApplicationExitInfo.REASON_EXIT_SELF}) {
            shadowOf(activityManager).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                    .setProcessName(app.getPackageName()).setReason(reason).setTimestamp(1_000L + reason).build());
        }
        // Starting the app installs the reporter and reports the earlier exits.
        app.onCreate();
        File reports = new File(app.getFilesDir(), "crash_reports");
        // Only the crash exit is uploaded, and the crash_reports directory is empty once the
        // upload has finished.
        await("exit report uploaded at start", () -> server.crashReports().size() == 1 && reports.list().length == 0, 20_000);
        assertEquals("crash", server.crashReports().get(0).getJSONObject("process_exit").getString("reason"));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker broke");
        }, "worker");
        worker.start();
        // join returns after the thread has ended, which happens only after its uncaught handler
        // has run, so the checks below see the result.
        worker.join();
        assertEquals("worker broke", passedOn.get().getMessage());
        // The worker's error is queued as one file in crash_reports and passed on to the earlier
        // handler.
        assertEquals(1, reports.list().length);

        AtomicReference<String> result = new AtomicReference<>();
        // The manual report's upload also sends the queued worker report, so the server then holds
        // all three kinds and the directory is empty.
        CrashReporter.sendTestReportAsync(app, (ok, detail) -> result.set(ok + " " + detail));
        await("upload", () -> result.get() != null, 20_000);
        assertEquals("true Test crash report uploaded.", result.get());
        assertEquals(List.of("java_uncaught", "manual_test", "process_exit"),
                server.crashReports().stream().map(r -> r.optString("kind")).sorted().toList());
        assertEquals(0, reports.list().length);
        JSONObject manual = server.crashReports().stream().filter(r -> r.optString("kind").equals("manual_test")).findFirst().orElseThrow();
        // The first breadcrumb ends with the manual test request, after a prefix the test does not
        // check.
        assertTrue(manual.getJSONArray("breadcrumbs").getString(0).endsWith(" manual crash report test requested"));

        // With the server stopped, the upload fails, the callback reports failure, and the report
        // stays queued as one file.
        server.stop();
        result.set(null);
        CrashReporter.sendTestReportAsync(app, (ok, detail) -> result.set(ok + " " + detail));
        await("queued", () -> result.get() != null, 30_000);
        assertFalse(result.get().startsWith("true"));
        assertEquals(1, reports.list().length);
    }
}
