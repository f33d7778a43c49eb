/*
 * Drives LoRa traffic end to end through MainActivity as a user would. setUp resets AppScope and
 * plugs a RadioStandIn in over USB, and start builds the activity and takes its LoraController and
 * AppStateStore. Each test then types into the chat screen or calls the controller, and reads back
 * the ToRadio frames the radio recorded. Incoming traffic goes the other way through the radio's
 * deliver methods and is checked in the store and in the RecyclerView rows. No test calls connect,
 * so the handshake that follows start comes from the activity's own startup. That is why the radio
 * must be attached before start.
 */
package com.cylatra.app.lora;

import static com.cylatra.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.app.AppStateStore;
import com.cylatra.app.AppTestSupport;
import com.cylatra.app.MainActivity;
import com.cylatra.app.R;
import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.core.protocol.TornadoProtocolMapper;
import com.cylatra.mesh.v1.MeshPacket;
import com.cylatra.mesh.v1.PortNum;
import com.cylatra.protocol.v1.AckStatus;
import com.cylatra.protocol.v1.Envelope;
import com.cylatra.standin.RadioStandIn;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LoRa jobs through the program's own start: MainActivity, its chat screen, AppScope's controller. */
@RunWith(RobolectricTestRunner.class)
public class LoraTrafficTest {
    /**
     * Node number the radio reports as its own; it comes back as the store's local node and as the
     * from field "1a2b3c4d" of outgoing envelopes.
     */
    private static final int NODE = 0x1a2b3c4d;
    /**
     * The other node: every delivery in these tests comes from it, and its chat rows show it as
     * "0badcafe".
     */
    private static final int PEER = 0x0badcafe;
    /**
     * Builds envelopes and acks as the peer would, with the same arguments as the mapper tests,
     * where the second and third show up as hop limit 3 and TTL 120 seconds.
     */
    private final TornadoProtocolMapper peerMapper = new TornadoProtocolMapper(1, 3, 120);
    /**
     * Copy-on-write because the listener may add lines from another thread while the test streams
     * over the list.
     */
    private final List<String> debugLines = new CopyOnWriteArrayList<>();
    private RadioStandIn radio;
    private MainActivity activity;
    private LoraController lora;
    private AppStateStore store;

    @Before
    public void setUp() throws Exception {
        // Resetting AppScope gives each test a new controller and store; the radio is then plugged
        // in with permission granted before any activity exists.
        AppTestSupport.resetAppScope();
        radio = RadioStandIn.attachUsb(RuntimeEnvironment.getApplication(), NODE, PEER);
    }

    /**
     * Robolectric's setup runs the activity through its start, which is enough to begin the
     * connection; the listener only keeps debug lines for the verification test.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        lora = activity.lora();
        store = activity.store();
        lora.addListener(new LoraController.Listener() {
            @Override public void onStateChanged(LoraController.TransportChoice t, ConnectionState s, String d) {}
            @Override public void onDebugLine(String line) {
                debugLines.add(line);
            }
        });
    }

    /**
     * Waits up to ten seconds for CONNECTED, which the radio allows only while answerHandshake is
     * true.
     */
    private void startConnected() throws Exception {
        start();
        await("handshake", () -> lora.currentState(null) == ConnectionState.CONNECTED, 10_000);
    }

    /**
     * Sends text as the user does: fill the input, click send, then drain the main looper so the
     * work the click posts runs before the next assertion.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.chat_input)).setText(text);
        activity.findViewById(R.id.chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only for a TEXT_MESSAGE_APP packet whose UTF-8 payload equals text exactly.
     */
    private static boolean isText(MeshPacket p, String text) {
        return p.getDecoded().getPortnum() == PortNum.TEXT_MESSAGE_APP && p.getDecoded().getPayload().toStringUtf8().equals(text);
    }

    /**
     * Polls for an ATAK_PLUGIN packet whose envelope has the given payload case, for up to five
     * seconds, and parses the match again to return it.
     */
    private Envelope awaitEnvelope(Envelope.PayloadCase payload) throws Exception {
        MeshPacket packet = radio.awaitPacket(p -> p.getDecoded().getPortnum() == PortNum.ATAK_PLUGIN
                && parse(p).getPayloadCase() == payload, 5_000);
        return parse(packet);
    }

    /**
     * A payload that does not parse gives the default Envelope, whose payload case is unset, so
     * the predicates skip it instead of throwing.
     */
    private static Envelope parse(MeshPacket packet) {
        try {
            return Envelope.parseFrom(packet.getDecoded().getPayload());
        } catch (Exception e) {
            return Envelope.getDefaultInstance();
        }
    }

    /**
     * Measures and lays the list out at a fixed 1080 by 1920 so the RecyclerView binds rows. It
     * returns the first bound row whose message text matches, or null; rows outside that area are
     * not searched.
     */
    private View rowWithText(String text) {
        RecyclerView list = activity.findViewById(R.id.chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.chat_message_text)).getText().toString().equals(text)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void chatScreenTextGoesOutAfterTheHandshakeAndPeerTextShowsInTheList() throws Exception {
        // While the handshake goes unanswered, typed text is still stored locally, but no mesh
        // packet may leave; the 300 ms sleep gives any sender time to try.
        radio.answerHandshake = false;
        start();
        type("too early");
        assertEquals("too early", store.chatSnapshot().get(0).text());
        Thread.sleep(300);
        assertFalse(radio.received().stream().anyMatch(t -> t.hasPacket()));

        // With answers back on, a config refresh starts the handshake again on the same link.
        radio.answerHandshake = true;
        lora.requestConfigRefresh();
        await("handshake", () -> lora.currentState(null) == ConnectionState.CONNECTED, 10_000);
        type("hello mesh");
        radio.awaitPacket(p -> isText(p, "hello mesh"), 5_000);
        // A count of exactly one shows that "hello mesh" went out once and was not sent again.
        assertEquals(1, radio.received().stream().filter(t -> t.hasPacket() && isText(t.getPacket(), "hello mesh")).count());
        View mine = rowWithText("hello mesh");
        // The user's own row hides the sender label.
        assertEquals(View.GONE, mine.findViewById(R.id.chat_sender).getVisibility());

        // Records the thread of each adapter change so the test can check where the peer message
        // updated the list.
        List<Thread> changedOn = new CopyOnWriteArrayList<>();
        ((RecyclerView) activity.findViewById(R.id.chat_list)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override public void onChanged() {
                        changedOn.add(Thread.currentThread());
                    }
                });
        radio.deliverText(PEER, "copy that");
        await("peer row", () -> rowWithText("copy that") != null, 5_000);
        // Every change notification came from the main looper's thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), changedOn.stream().distinct().toList());
        TextView sender = rowWithText("copy that").findViewById(R.id.chat_sender);
        assertEquals(View.VISIBLE, sender.getVisibility());
        // The peer's label is its node number as eight lowercase hex digits.
        assertEquals("0badcafe", sender.getText().toString());
    }

    @Test
    public void markersPositionAndStateSyncGoOutAsEnvelopes() throws Exception {
        startConnected();
        // Kind, latitude, longitude and label make this a marker, so nothing goes to chat; the
        // same parse is checked in CoTTest.
        type("enemy 34.5 -118.2 bridge");
        assertTrue(store.chatSnapshot().isEmpty());
        MapMarker stored = store.markerSnapshot().get(0);
        assertEquals("bridge", stored.label());
        Envelope marker = awaitEnvelope(Envelope.PayloadCase.MARKER);
        assertEquals("bridge", marker.getMarker().getLabel());
        assertEquals(com.cylatra.protocol.v1.MarkerKind.ENEMY, marker.getMarker().getKind());
        // The envelope's from field is the radio's own node number in hex, learned in the
        // handshake.
        assertEquals("1a2b3c4d", marker.getFrom());
        // The marker also goes out as a TMRK1 text line that begins with the marker's id and this
        // node.
        radio.awaitPacket(p -> p.getDecoded().getPortnum() == PortNum.TEXT_MESSAGE_APP
                && p.getDecoded().getPayload().toStringUtf8().startsWith("TMRK1|" + stored.id() + "|1a2b3c4d|"), 5_000);
        // The radio queued it: no ack was asked for, so it counts as QUEUED.
        await("queued", () -> store.deliveryStatus(marker.getPacketId()) == AppStateStore.DeliveryStatus.QUEUED, 5_000);

        // A peer's ack marks it DELIVERED.
        Envelope ack = peerMapper.ackFor(marker.toBuilder().setTo("0badcafe").build(), AckStatus.RECEIVED);
        // The ack travels on the ATAK_PLUGIN port, as a peer's envelope would.
        radio.deliverFrom(PEER, PortNum.ATAK_PLUGIN, ack.toByteArray());
        await("delivered", () -> store.deliveryStatus(marker.getPacketId()) == AppStateStore.DeliveryStatus.DELIVERED, 5_000);

        // Position and state sync each go out as their own envelope payload case; the state sync
        // carries the stored marker.
        lora.sendPosition(GeoPoint.of(51.5, -0.12));
        assertEquals(51.5, awaitEnvelope(Envelope.PayloadCase.POSITION).getPosition().getPoint().getLat(), 1e-9);
        lora.sendStateSync(store.markerSnapshot());
        assertEquals("bridge", awaitEnvelope(Envelope.PayloadCase.STATE_SYNC).getStateSync().getMarkers(0).getLabel());

        // A refused packet marks its envelope FAILED.
        radio.queueResult = 3;
        lora.sendPosition(GeoPoint.of(1, 2));
        // Latitude 1 picks out this position rather than the earlier one at 51.5.
        Envelope refused = parse(radio.awaitPacket(p -> parse(p).hasPosition() && parse(p).getPosition().getPoint().getLat() == 1, 5_000));
        await("failed", () -> store.deliveryStatus(refused.getPacketId()) == AppStateStore.DeliveryStatus.FAILED, 5_000);
    }

    @Test
    public void peerEnvelopesAndMarkerTextsLandInTheStoreAndAddressedOnesAreAcked() throws Exception {
        startConnected();
        NodeId peer = new NodeId("0badcafe");
        // Four ways in: an envelope chat, a marker envelope addressed to this node that asks for
        // an ack, a state sync, and two marker texts, one in the TMRK1 pipe form and one as a
        // Base64 envelope after a TORNADO-MARKER-V1 prefix.
        Envelope chat = peerMapper.fromChat(new ChatMessage("c1", "Squad", peer, Instant.now(), "envelope chat"), "", 0, false);
        radio.deliverFrom(PEER, PortNum.ATAK_PLUGIN, chat.toByteArray());
        MapMarker m1 = new MapMarker("m1", peer, Instant.now(), GeoPoint.of(10, 20), "camp", MarkerKind.FRIEND, null, null, false);
        radio.deliverFrom(PEER, PortNum.ATAK_PLUGIN, peerMapper.fromMarker(m1, "1a2b3c4d", 0, true).toByteArray());
        MapMarker m2 = new MapMarker("m2", peer, Instant.now(), GeoPoint.of(11, 21), "well", MarkerKind.NOTE, null, null, false);
        radio.deliverFrom(PEER, PortNum.ATAK_PLUGIN, peerMapper.fromStateSync(peer, "", 0, List.of(m2)).toByteArray());
        // The assertions below read back this line's id m3, its kind ENEMY and its last field as
        // the notes.
        radio.deliverText(PEER, "TMRK1|m3|0badcafe|1700000000000|ENEMY|12.5|22.5||tank|two of them");
        MapMarker m4 = new MapMarker("m4", peer, Instant.now(), GeoPoint.of(13, 23), "bridge", MarkerKind.WAYPOINT, null, null, false);
        radio.deliverText(PEER, "TORNADO-MARKER-V1:" + Base64.encodeToString(
                peerMapper.fromMarker(m4, "", 0, false).toByteArray(), Base64.NO_WRAP));

        // Waits for m1 to m4. The chat list then holds only the envelope chat, so neither marker
        // text was taken as chat.
        await("all markers", () -> store.markerSnapshot().size() == 4, 5_000);
        assertEquals(List.of("envelope chat"), store.chatSnapshot().stream().map(ChatMessage::text).toList());
        MapMarker tank = store.markerSnapshot().stream().filter(m -> m.id().equals("m3")).findFirst().orElseThrow();
        assertEquals(MarkerKind.ENEMY, tank.kind());
        assertEquals("two of them", tank.notes());
        assertTrue(store.markerSnapshot().stream().anyMatch(m -> m.id().equals("m4") && m.label().equals("bridge")));

        // The marker addressed to this node asked for an ack: it goes back to the sender.
        Envelope ack = awaitEnvelope(Envelope.PayloadCase.ACK);
        // The ack is addressed back to the node that asked for it.
        assertEquals("0badcafe", ack.getTo());
        assertEquals(AckStatus.RECEIVED, ack.getAck().getStatus());
    }

    @Test
    public void verificationProbeReadbackAndSnapshot() throws Exception {
        startConnected();
        // When told to, the radio answers a TORNADO-VERIFY| text with an ack text from the peer,
        // which the controller reports as a VERIFY OK debug line.
        radio.answerVerifyProbes = true;
        lora.startSendReceiveVerificationProbe();
        await("verify ok", () -> debugLines.stream().anyMatch(l -> l.startsWith("VERIFY OK")), 5_000);

        // The readback repeats what the radio sent in its handshake: region EU_868, preset
        // LONG_FAST, the channel name and a 16-byte key.
        String readback = lora.debugRadioConfigReadbackSummary();
        assertTrue(readback, readback.contains("Region: EU_868"));
        assertTrue(readback, readback.contains("Preset: LONG_FAST"));
        assertTrue(readback, readback.contains("Primary Channel: name=" + RadioStandIn.CHANNEL_NAME + " pskLen=16"));
        String snapshot = lora.debugSnapshot();
        assertTrue(snapshot, snapshot.contains("serialState=CONNECTED") && snapshot.contains("localNode=1a2b3c4d"));

        // With no answer the probe ends in VERIFY TIMEOUT, so this wait is much longer than the
        // one for the OK case.
        radio.answerVerifyProbes = false;
        lora.startSendReceiveVerificationProbe();
        await("verify timeout", () -> debugLines.stream().anyMatch(l -> l.startsWith("VERIFY TIMEOUT")), 20_000);
    }

    @Test
    public void silentRadioEndsInHandshakeTimeout() throws Exception {
        // Since want_config_id is never answered, the controller gives up by itself and returns to
        // DISCONNECTED with the timeout detail.
        radio.answerHandshake = false;
        start();
        await("timeout", () -> lora.currentState(null) == ConnectionState.DISCONNECTED, 20_000);
        assertEquals("Handshake timeout (no response)", lora.currentDetail(null));
    }
}
