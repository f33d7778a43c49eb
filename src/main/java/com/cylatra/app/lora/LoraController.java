/*
 * Runs the app's link to a mesh radio over USB serial or Bluetooth and turns app actions into
 * radio packets and back. Each open link first gets a config request, and only a MyNodeInfo reply
 * marks it handshaken and CONNECTED; sends are allowed only once the preferred transport reaches
 * that state. Outgoing chat, markers, positions and syncs go out as text or protobuf Envelope
 * packets, and incoming frames are decoded into chat, markers, acks, queue reports and radio
 * readback for the shared store. One single-thread scheduler runs heartbeats, ack retries, config
 * retries, handshake timeouts and verification expiry, so these never overlap each other.
 * Per-transport state sits in paired volatile fields that the private setters below keep in step.
 */
package com.cylatra.app.lora;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.protobuf.ByteString;
import com.google.protobuf.ProtocolMessageEnum;
import com.cylatra.app.AppStateStore;
import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.cot.CoTTextNormalizer;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.core.protocol.TornadoProtocolMapper;
import com.cylatra.mesh.v1.Channel;
import com.cylatra.mesh.v1.Config;
import com.cylatra.mesh.v1.Data;
import com.cylatra.mesh.v1.MeshPacket;
import com.cylatra.mesh.v1.MyNodeInfo;
import com.cylatra.mesh.v1.PortNum;
import com.cylatra.mesh.v1.QueueStatus;
import com.cylatra.protocol.v1.AckStatus;
import com.cylatra.protocol.v1.Envelope;
import com.cylatra.protocol.v1.MarkerPayload;
import com.cylatra.protocol.v1.StateSyncPayload;
import com.cylatra.transport.mesh.MeshAddress;
import com.cylatra.transport.mesh.MeshCompatCodec;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoraController {
    private static final String TAG = "TornadoLora";
    /**
     * Time an ack-requested envelope waits before retryPending resends it, and the gap between
     * later resends.
     */
    private static final long ACK_TIMEOUT_MS = 5_000;
    /**
     * Delay before a second WantConfig is sent on a link that has not yet answered with node info.
     */
    private static final long WANT_CONFIG_RETRY_DELAY_MS = 250;
    /**
     * Period of the protocol-level heartbeat Envelope, which goes out only while some transport is
     * CONNECTED.
     */
    private static final long HEARTBEAT_INTERVAL_MS = 30_000;
    /**
     * Period of the link-level heartbeat frame, which goes to every open link whether or not its
     * handshake has finished.
     */
    private static final long TRANSPORT_HEARTBEAT_INTERVAL_MS = 10_000;

    /**
     * Counts transmissions, not resends: attempts starts at 1, so with 3 an envelope is sent once
     * and resent twice before it is marked FAILED.
     */
    private static final int MAX_RETRIES = 3;
    private static final int DEFAULT_CHANNEL = 0;
    private static final int DEFAULT_HOP_LIMIT = 3;
    private static final int DEFAULT_TTL_SECONDS = 120;
    /**
     * An open link with no MyNodeInfo after this long is disconnected with a timeout message.
     */
    private static final long HANDSHAKE_TIMEOUT_MS = 12_000;
    /**
     * A verification probe with no matching ack after this long is dropped by retryVerification
     * with a timeout line.
     */
    private static final long VERIFY_TIMEOUT_MS = 15_000;
    /**
     * Text messages with this prefix are probes that any receiving node answers automatically and
     * never show as chat.
     */
    private static final String VERIFY_PROBE_PREFIX = "TORNADO-VERIFY|";
    /**
     * The ack prefix does not start with the probe prefix, since "VERIFY" is followed by '-' and
     * not '|', so the probe check in handleVerificationText cannot catch acks.
     */
    private static final String VERIFY_ACK_PREFIX = "TORNADO-VERIFY-ACK|";
    /**
     * Legacy marker text form: this prefix followed by a Base64-encoded Envelope.
     */
    private static final String MARKER_TEXT_FALLBACK_PREFIX = "TORNADO-MARKER-V1:";
    /**
     * Compact marker text form with pipe-separated fields; it is the only form this class sends,
     * but both forms are parsed on receipt.
     */
    private static final String MARKER_TEXT_FALLBACK_COMPACT_PREFIX = "TMRK1|";

    /**
     * Receives connection state changes per transport and, optionally, every debug line; the
     * callbacks run on whatever thread produced the event.
     */
    public interface Listener {
        void onStateChanged(TransportChoice transport, ConnectionState state, String detail);
        default void onDebugLine(String line) {
        }
    }

    public enum TransportChoice {
        SERIAL,
        BLUETOOTH,
        NETWORK
    }

    private final AppStateStore store;
    /**
     * Converts between app models and protocol Envelopes using the default hop limit and TTL set
     * here.
     */
    private final TornadoProtocolMapper mapper = new TornadoProtocolMapper(1, DEFAULT_HOP_LIMIT, DEFAULT_TTL_SECONDS);
    /**
     * One counter supplies mesh packet ids for every send and also the envelope ids made up in
     * handleStateSync, so ids are unique across both uses until the int wraps.
     */
    private final AtomicInteger packetId = new AtomicInteger(1);
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ack-requested envelopes still awaiting an ACK, keyed by envelope packet id; retryPending and
     * handleAck remove entries.
     */
    private final Map<Long, PendingMessage> pending = new ConcurrentHashMap<>();
    /**
     * What each recent mesh packet id carried, so a later QueueStatus can be tied to an envelope;
     * capped at 128 entries by rememberTxMeshPacket.
     */
    private final Map<Integer, TxPacketMeta> recentMeshTx = new ConcurrentHashMap<>();
    /**
     * Verification probes sent and not yet answered or expired, keyed by probe id.
     */
    private final Map<String, PendingVerification> pendingVerifications = new ConcurrentHashMap<>();
    /**
     * Every timed task in this class runs on this one thread, so the tasks see each other's
     * changes in order.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Source of handshake tokens; each scheduled timeout remembers its token and fires only if it
     * is still the latest one for its transport.
     */
    private final AtomicInteger handshakeToken = new AtomicInteger(1);
    private final AtomicInteger verificationNonce = new AtomicInteger(1);

    private final BleMeshClient.Listener bleListener = new BleMeshClient.Listener() {
        @Override public void onStateChanged(ConnectionState state, String detail) {
            handleState(TransportChoice.BLUETOOTH, state, detail);
        }

        @Override public void onFromRadio(byte[] payload) {
            handlePacket(TransportChoice.BLUETOOTH, payload);
        }
    };

    private final SerialMeshClient.Listener serialListener = new SerialMeshClient.Listener() {
        @Override public void onStateChanged(ConnectionState state, String detail) {
            handleState(TransportChoice.SERIAL, state, detail);
        }

        @Override public void onFromRadio(byte[] payload) {
            handlePacket(TransportChoice.SERIAL, payload);
        }
    };

    private final BleMeshClient bleClient;
    private final SerialMeshClient serialClient;
    /**
     * Node number reported by the radio in MyNodeInfo; 0 means unknown and turns off the
     * local-echo filter for incoming text.
     */
    private volatile int localNodeNum = 0;
    private volatile ConnectionState bleState = ConnectionState.IDLE;
    private volatile ConnectionState serialState = ConnectionState.IDLE;
    private volatile String bleDetail = "Idle";
    private volatile String serialDetail = "Idle";
    private volatile String networkDetail = "Idle";
    /**
     * Link-open flags say the byte link is up, which is earlier than the CONNECTED state; config
     * requests and link heartbeats need only these flags.
     */
    private volatile boolean bleLinkOpen = false;
    private volatile boolean serialLinkOpen = false;
    /**
     * Chooses which client gets outbound mesh traffic and which state gates isReadyForMeshTraffic;
     * it starts as SERIAL.
     */
    private volatile TransportChoice preferredTransport = TransportChoice.SERIAL;
    /**
     * Set only by a MyNodeInfo reply on that transport and cleared whenever a handshake restarts
     * or the link drops.
     */
    private volatile boolean bleHandshakeOk = false;
    private volatile boolean serialHandshakeOk = false;
    private volatile boolean bleConfigCompleteSeen = false;
    private volatile boolean serialConfigCompleteSeen = false;
    /**
     * Token of the newest pending handshake timeout per transport; 0 after a reset, so older
     * timeouts can tell they are stale.
     */
    private volatile int bleHandshakeToken = 0;
    private volatile int serialHandshakeToken = 0;
    /**
     * Reason set by a handshake timeout and read once by handleState, so the disconnect that
     * follows is reported with this text.
     */
    private volatile String serialHandshakeFailure = null;
    private volatile String bleHandshakeFailure = null;
    /**
     * Replaced as a whole on each update instead of changed in place, so a reader always sees one
     * finished snapshot.
     */
    private volatile RadioReadback radioReadback = new RadioReadback();

    /**
     * Clients get the application context, and the three repeating tasks start at once; they run
     * until the process ends, since nothing here shuts the scheduler down.
     */
    public LoraController(Context context, AppStateStore store) {
        this.store = store;
        Context app = context.getApplicationContext();
        this.bleClient = new BleMeshClient(app, bleListener);
        this.serialClient = new SerialMeshClient(app, serialListener);
        scheduler.scheduleAtFixedRate(this::runHeartbeat, HEARTBEAT_INTERVAL_MS, HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        scheduler.scheduleAtFixedRate(this::runTransportHeartbeat, TRANSPORT_HEARTBEAT_INTERVAL_MS, TRANSPORT_HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS);
        scheduler.scheduleAtFixedRate(this::retryPending, 1000L, 1000L, TimeUnit.MILLISECONDS);
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * A null choice means SERIAL. NETWORK has no client, so choosing it only reports ERROR and
     * leaves preferredTransport set to NETWORK, which blocks all mesh sends.
     */
    public void connect(TransportChoice transport) {
        preferredTransport = transport == null ? TransportChoice.SERIAL : transport;
        debugLine("CONNECT requested: " + preferredTransport);
        if (preferredTransport == TransportChoice.SERIAL) {
            serialClient.connect();
            return;
        }
        if (preferredTransport == TransportChoice.BLUETOOTH) {
            bleClient.connect();
            return;
        }
        notifyListeners(preferredTransport, ConnectionState.ERROR, "Network transport not implemented");
    }

    public void refreshUsbState() {
        serialClient.scan();
    }

    public List<SerialMeshClient.UsbDeviceInfo> listUsbDevices() {
        return serialClient.listUsbDevices();
    }

    /**
     * Picking a USB device also makes serial the preferred transport, so traffic follows the
     * device just chosen.
     */
    public void connectUsbDevice(SerialMeshClient.UsbDeviceInfo device) {
        preferredTransport = TransportChoice.SERIAL;
        serialClient.connect(device);
    }

    /**
     * Both clients are told to disconnect; state changes arrive later through their listeners and
     * handleState.
     */
    public void disconnect() {
        debugLine("DISCONNECT requested");
        serialClient.disconnect();
        bleClient.disconnect();
    }

    /**
     * Restarts the handshake on each open link: clearing the flags drops that transport out of the
     * ready state until a new MyNodeInfo arrives, and a new timeout guards the wait.
     */
    public void requestConfigRefresh() {
        debugLine("DEV ACTION requestConfigRefresh");
        if (serialLinkOpen) {
            setHandshakePending(TransportChoice.SERIAL);
            sendConfigRequest(TransportChoice.SERIAL);
            scheduleHandshakeTimeout(TransportChoice.SERIAL);
        }
        if (bleLinkOpen) {
            setHandshakePending(TransportChoice.BLUETOOTH);
            sendConfigRequest(TransportChoice.BLUETOOTH);
            scheduleHandshakeTimeout(TransportChoice.BLUETOOTH);
        }
        if (!serialLinkOpen && !bleLinkOpen) {
            debugLine("DEV ACTION requestConfigRefresh blocked: no active transport link");
        }
    }

    /**
     * Sends a probe that another node running this code answers with an ack; the ack handling logs
     * the round trip, and retryVerification drops it after the timeout.
     */
    public void startSendReceiveVerificationProbe() {
        if (!isReadyForMeshTraffic()) {
            debugLine("VERIFY blocked: transport not ready (waiting for node info/handshake)");
            return;
        }
        long now = System.currentTimeMillis();
        // The id is the send time and a counter, both in hex; for example a time of 255 ms and
        // nonce 10 give "ff-a".
        String probeId = Long.toHexString(now) + "-" + Integer.toHexString(verificationNonce.getAndIncrement());
        pendingVerifications.put(probeId, new PendingVerification(probeId, now, now + VERIFY_TIMEOUT_MS));
        // The sender field is made pipe-free and cut to 24 characters so it cannot shift the split
        // fields on the receiving side.
        String sender = sanitizeMarkerText(store.localNode().value(), 24);
        String payload = VERIFY_PROBE_PREFIX + probeId + "|" + sender + "|" + now;
        debugLine("VERIFY TX probeId=" + probeId + " timeoutMs=" + VERIFY_TIMEOUT_MS
                + " (requires a second Tornado node on same LoRa channel)");
        sendControlTextPacket(payload, "TEXT_MESSAGE_APP(verify-probe)");
    }

    /**
     * Single-line state dump for debugging; readiness and map sizes are read live, so the values
     * are not taken as one atomic snapshot.
     */
    public String debugSnapshot() {
        return "preferred=" + preferredTransport
                + " serialState=" + serialState
                + " serialLinkOpen=" + serialLinkOpen
                + " serialHandshakeOk=" + serialHandshakeOk
                + " serialConfigComplete=" + serialConfigCompleteSeen
                + " bleState=" + bleState
                + " bleLinkOpen=" + bleLinkOpen
                + " bleHandshakeOk=" + bleHandshakeOk
                + " bleConfigComplete=" + bleConfigCompleteSeen
                + " localNode=" + MeshAddress.format(localNodeNum)
                + " readyForTraffic=" + isReadyForMeshTraffic()
                + " pendingAcks=" + pending.size()
                + " pendingVerify=" + pendingVerifications.size();
    }

    public boolean hasRadioConfigReadback() {
        return radioReadback.hasAny();
    }

    public String debugRadioConfigReadbackSummary() {
        return radioReadback.toSummary();
    }

    public TransportChoice preferredTransport() {
        return preferredTransport;
    }

    /**
     * A null transport means the preferred one; NETWORK is always IDLE since it is never
     * connected.
     */
    public ConnectionState currentState(TransportChoice transport) {
        TransportChoice target = transport == null ? preferredTransport : transport;
        switch (target) {
            case SERIAL:
                return serialState;
            case BLUETOOTH:
                return bleState;
            case NETWORK:
                return ConnectionState.IDLE;
            default:
                return ConnectionState.IDLE;
        }
    }

    /**
     * Returns the last detail text given to notifyListeners for that transport.
     */
    public String currentDetail(TransportChoice transport) {
        TransportChoice target = transport == null ? preferredTransport : transport;
        switch (target) {
            case SERIAL:
                return serialDetail;
            case BLUETOOTH:
                return bleDetail;
            case NETWORK:
                return networkDetail;
            default:
                return "Idle";
        }
    }

    public void sendChat(String text) {
        sendChat(text, store.activeGroup());
    }

    /**
     * The normalizer may turn the text into a marker, in which case it is sent as a marker and no
     * chat message is stored.
     */
    public void sendChat(String text, String threadGroup) {
        if (text == null || text.isBlank()) {
            return;
        }
        // A blank or null thread group falls back to the "Squad" group, the same group incoming
        // plain-text chat is filed under.
        String group = (threadGroup == null || threadGroup.isBlank()) ? "Squad" : threadGroup;
        CoTTextNormalizer.Outbound outbound = CoTTextNormalizer.normalize(text, group, store.localNode());
        if (outbound instanceof CoTTextNormalizer.OutboundMarker markerOutbound) {
            debugLine("TX normalize marker from text kind=" + markerOutbound.marker().kind()
                    + " label=" + markerOutbound.marker().label()
                    + " lat=" + String.format(Locale.US, "%.6f", markerOutbound.marker().point().latitude())
                    + " lon=" + String.format(Locale.US, "%.6f", markerOutbound.marker().point().longitude()));
            sendMarker(markerOutbound.marker());
            return;
        }
        // Any result that is not a marker is taken to be a chat message; the message is added to
        // the store before sending, so it appears locally even when the send is then blocked.
        ChatMessage message = ((CoTTextNormalizer.OutboundChat) outbound).message();
        store.appendChatMessage(message);
        sendTextCompatChat(message.text());
    }

    /**
     * Builds a new marker with a random id, the local node as sender and the current time, then
     * takes the same path as a ready-made marker; a blank label or any null argument sends
     * nothing.
     */
    public void sendMarker(GeoPoint point, String label, MarkerKind kind) {
        if (point == null || label == null || label.isBlank() || kind == null) {
            return;
        }
        MapMarker marker = new MapMarker(
                UUID.randomUUID().toString(),
                store.localNode(),
                Instant.now(),
                point,
                label,
                kind,
                null,
                null,
                false
        );
        sendMarker(marker);
    }

    /**
     * The marker goes to the store first, then out twice: as a protobuf Envelope on ATAK_PLUGIN
     * and as compact text on TEXT_MESSAGE_APP, which handleCompactMarkerTextFallback on a
     * receiving node can parse.
     */
    public void sendMarker(MapMarker marker) {
        if (marker == null) {
            return;
        }
        store.appendMarker(marker);
        Envelope markerEnvelope = mapper.fromMarker(marker, "", DEFAULT_CHANNEL, false);
        sendEnvelope(markerEnvelope, false);
        sendMarkerTextFallback(marker, markerEnvelope);
    }

    /**
     * Sends the position with zero for both float arguments, empty destination and the default
     * channel.
     */
    public void sendPosition(GeoPoint point) {
        if (point == null) {
            return;
        }
        Envelope envelope = mapper.fromPosition(store.localNode(), point, 0.0f, 0.0f, "", DEFAULT_CHANNEL, false);
        sendEnvelope(envelope, false);
    }

    /**
     * An empty or null list sends nothing; otherwise all markers go in one state-sync envelope.
     */
    public void sendStateSync(List<MapMarker> markers) {
        if (markers == null || markers.isEmpty()) {
            return;
        }
        Envelope envelope = mapper.fromStateSync(store.localNode(), "", DEFAULT_CHANNEL, markers);
        sendEnvelope(envelope, false);
    }

    /**
     * Public send paths use this form, which records pending acks and delivery status in the
     * store.
     */
    private void sendEnvelope(Envelope envelope, boolean requestAck) {
        sendEnvelope(envelope, requestAck, true);
    }

    /**
     * Plain chat text goes raw on TEXT_MESSAGE_APP to all nodes without a mesh ack, so it has no
     * envelope id and no delivery tracking.
     */
    private void sendTextCompatChat(String text) {
        if (text == null || text.isBlank()) {
            return;
        }
        if (!isReadyForMeshTraffic()) {
            debugLine("TX CHAT blocked: transport not ready (waiting for node info/handshake)");
            return;
        }
        // The payload is the UTF-8 bytes; the byte count logged can be larger than the character
        // count.
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        int meshId = packetId.getAndIncrement();
        MeshPacket meshPacket = MeshPacket.newBuilder()
                .setTo(-1)
                .setChannel(DEFAULT_CHANNEL)
                .setId(meshId)
                .setHopLimit(DEFAULT_HOP_LIMIT)
                .setWantAck(false)
                .setDecoded(Data.newBuilder()
                        .setPortnum(PortNum.TEXT_MESSAGE_APP)
                        .setPayload(ByteString.copyFrom(utf8))
                        .build())
                .build();
        debugLine("TX TEXT_MESSAGE_APP len=" + utf8.length
                + " localNode=" + MeshAddress.format(localNodeNum)
                + " meshId=" + Integer.toUnsignedString(meshId));
        // Recorded with envelope id 0, so a later QueueStatus for it is only logged and never
        // changes a delivery status.
        rememberTxMeshPacket(meshId, "TEXT_MESSAGE_APP", 0L, false);
        sendPacket(MeshCompatCodec.encodeToRadio(meshPacket));
        // The local node's last-heard time is refreshed on each text send.
        store.updateLastHeard(store.localNode(), Instant.now());
    }

    /**
     * Same packet shape as chat text, but kind labels the debug and queue-status lines, and
     * nothing is added to the chat store.
     */
    private void sendControlTextPacket(String text, String kind) {
        if (text == null || text.isBlank()) {
            return;
        }
        if (!isReadyForMeshTraffic()) {
            debugLine("TX " + kind + " blocked: transport not ready (waiting for node info/handshake)");
            return;
        }
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        int meshId = packetId.getAndIncrement();
        MeshPacket meshPacket = MeshPacket.newBuilder()
                .setTo(-1)
                .setChannel(DEFAULT_CHANNEL)
                .setId(meshId)
                .setHopLimit(DEFAULT_HOP_LIMIT)
                .setWantAck(false)
                .setDecoded(Data.newBuilder()
                        .setPortnum(PortNum.TEXT_MESSAGE_APP)
                        .setPayload(ByteString.copyFrom(utf8))
                        .build())
                .build();
        debugLine("TX " + kind + " len=" + utf8.length
                + " localNode=" + MeshAddress.format(localNodeNum)
                + " meshId=" + Integer.toUnsignedString(meshId));
        rememberTxMeshPacket(meshId, kind, 0L, false);
        sendPacket(MeshCompatCodec.encodeToRadio(meshPacket));
        store.updateLastHeard(store.localNode(), Instant.now());
    }

    /**
     * updateStore is false only for retries, which must not add a second pending entry or reset
     * the status to PENDING.
     */
    private void sendEnvelope(Envelope envelope, boolean wantsAck, boolean updateStore) {
        if (envelope == null) {
            return;
        }
        if (!isReadyForMeshTraffic()) {
            debugLine("TX ENVELOPE blocked: transport not ready (waiting for node info/handshake)");
            return;
        }
        // When an ack is wanted and the envelope lacks the flag, a copy is built with it set; the
        // original protobuf is never changed.
        Envelope toSend = wantsAck && !envelope.getAckRequested()
                ? envelope.toBuilder().setAckRequested(true).build()
                : envelope;
        byte[] payload = toSend.toByteArray();
        // A blank destination becomes -1, the all-nodes address the text sends use; otherwise the
        // parsed node number is cast to int.
        int to = toSend.getTo().isBlank() ? -1 : (int) MeshAddress.parse(toSend.getTo());
        int meshId = packetId.getAndIncrement();
        MeshPacket meshPacket = MeshPacket.newBuilder()
                .setTo(to)
                .setChannel(toSend.getChannel())
                .setId(meshId)
                .setHopLimit(toSend.getHopLimit())
                .setWantAck(toSend.getAckRequested())
                .setDecoded(Data.newBuilder()
                        .setPortnum(PortNum.ATAK_PLUGIN)
                        .setPayload(ByteString.copyFrom(payload))
                        .build())
                .build();
        // putIfAbsent keeps an existing entry, so resending the same envelope id does not reset
        // its attempts or timer.
        if (updateStore && toSend.getAckRequested()) {
            pending.putIfAbsent(toSend.getPacketId(), new PendingMessage(toSend, System.currentTimeMillis() + ACK_TIMEOUT_MS));
            store.setDeliveryStatus(toSend.getPacketId(), AppStateStore.DeliveryStatus.PENDING);
        }
        debugLine("TX ATAK_PLUGIN bytes=" + payload.length
                + " to=" + MeshAddress.format(to)
                + " ack=" + toSend.getAckRequested()
                + " envelopeId=" + toSend.getPacketId()
                + " meshId=" + Integer.toUnsignedString(meshId));
        // Stored with the envelope id and ack flag so handleQueueStatus can move this envelope's
        // delivery status when the radio reports on the mesh id.
        rememberTxMeshPacket(meshId, "ATAK_PLUGIN", toSend.getPacketId(), toSend.getAckRequested());
        sendPacket(MeshCompatCodec.encodeToRadio(meshPacket));
        store.updateLastHeard(store.localNode(), Instant.now());
    }

    /**
     * Only marker envelopes get a text copy; the copy has its own mesh id but is logged and
     * recorded against the envelope's id.
     */
    private void sendMarkerTextFallback(MapMarker marker, Envelope env) {
        if (marker == null || env == null || env.getPayloadCase() != Envelope.PayloadCase.MARKER) {
            return;
        }
        if (!isReadyForMeshTraffic()) {
            debugLine("TX MARKER fallback blocked: transport not ready");
            return;
        }
        String text = buildCompactMarkerFallback(marker);
        byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
        int meshId = packetId.getAndIncrement();
        MeshPacket meshPacket = MeshPacket.newBuilder()
                .setTo(-1)
                .setChannel(DEFAULT_CHANNEL)
                .setId(meshId)
                .setHopLimit(DEFAULT_HOP_LIMIT)
                .setWantAck(false)
                .setDecoded(Data.newBuilder()
                        .setPortnum(PortNum.TEXT_MESSAGE_APP)
                        .setPayload(ByteString.copyFrom(utf8))
                        .build())
                .build();
        debugLine("TX MARKER fallback TEXT_MESSAGE_APP bytes=" + utf8.length
                + " envelopeId=" + env.getPacketId()
                + " meshId=" + Integer.toUnsignedString(meshId));
        // The text copy is recorded with the envelope id, so its QueueStatus also moves that
        // envelope's delivery status.
        rememberTxMeshPacket(meshId, "TEXT_MESSAGE_APP(marker-fallback)", env.getPacketId(), false);
        sendPacket(MeshCompatCodec.encodeToRadio(meshPacket));
    }

    /**
     * Routes to the preferred transport when CONNECTED, otherwise to the other one when CONNECTED;
     * with neither, or with NETWORK preferred, the bytes are dropped without notice.
     */
    private void sendPacket(byte[] payload) {
        if (payload == null) {
            return;
        }
        if (preferredTransport == TransportChoice.SERIAL) {
            if (serialState == ConnectionState.CONNECTED) {
                serialClient.send(payload);
                return;
            }
            if (bleState == ConnectionState.CONNECTED) {
                bleClient.send(payload);
            }
            return;
        }
        if (preferredTransport == TransportChoice.BLUETOOTH) {
            if (bleState == ConnectionState.CONNECTED) {
                bleClient.send(payload);
                return;
            }
            if (serialState == ConnectionState.CONNECTED) {
                serialClient.send(payload);
            }
        }
    }

    /**
     * Unlike sendPacket this needs only an open link, not a finished handshake, which is what lets
     * WantConfig and link heartbeats go out while the state is still CONNECTING.
     */
    private void sendPacketOn(TransportChoice transport, byte[] payload) {
        if (payload == null) {
            return;
        }
        if (transport == TransportChoice.SERIAL) {
            if (serialLinkOpen) {
                serialClient.send(payload);
            }
            return;
        }
        if (transport == TransportChoice.BLUETOOTH && bleLinkOpen) {
            bleClient.send(payload);
        }
    }

    /**
     * Central handler for client state reports: a drop or error clears the handshake and link, a
     * new CONNECTED starts a handshake, and any other state closes the link and is passed through.
     */
    private void handleState(TransportChoice transport, ConnectionState state, String detail) {
        debugLine("STATE " + transport + " -> " + state + (detail == null || detail.isBlank() ? "" : " : " + detail));
        String message = detail;
        if (state == ConnectionState.DISCONNECTED || state == ConnectionState.ERROR) {
            // Serial can report a disconnect while its client still holds an open link; such
            // reports are dropped so a working link is not torn down.
            if (isLikelyStaleDisconnect(transport)) {
                debugLine("STATE " + transport + " stale " + state + " ignored: serial link still open");
                return;
            }
            // A pending timeout reason replaces the client's detail, so listeners see "Handshake
            // timeout" and not a bare disconnect.
            String failure = consumeHandshakeFailure(transport);
            if (failure != null && !failure.isBlank()) {
                message = failure;
            }
            // Handshake flags go first so that, when both transports end up without a handshake,
            // resetHandshake also clears the node number before state and listeners change.
            resetHandshake(transport);
            setLinkOpen(transport, false);
            setTransportState(transport, state);
            notifyListeners(transport, state, message);
            return;
        }
        if (state == ConnectionState.CONNECTED) {
            // A repeated CONNECTED on a link that already finished its handshake needs no new handshake.
            boolean alreadyHealthy = isConnectedTransport(transport)
                    && isHandshakeOk(transport)
                    && transportState(transport) == ConnectionState.CONNECTED;
            setLinkOpen(transport, true);
            if (alreadyHealthy) {
                setTransportState(transport, ConnectionState.CONNECTED);
                notifyListeners(transport, ConnectionState.CONNECTED, message == null || message.isBlank() ? "Connected" : message);
                return;
            }
            // Not ready yet. Mesh send is allowed only after MyNodeInfo handshake.
            setTransportState(transport, ConnectionState.CONNECTING);
            notifyListeners(
                    transport,
                    ConnectionState.CONNECTING,
                    (message == null || message.isBlank())
                            ? (transport == TransportChoice.BLUETOOTH ? "Bluetooth" : "Serial") + " link open, waiting for handshake"
                            : message
            );
            // Order matters: the flags are cleared before the request goes out so a fast
            // MyNodeInfo reply is not wiped afterwards, and the timeout is armed last with a fresh
            // token.
            setHandshakePending(transport);
            sendConfigRequest(transport);
            scheduleHandshakeTimeout(transport);
            return;
        }
        // Reached only for states other than CONNECTED, DISCONNECTED and ERROR, so this always
        // closes the link for those states.
        if (state != ConnectionState.CONNECTED) {
            setLinkOpen(transport, false);
        }
        setTransportState(transport, state);
        notifyListeners(transport, state, message);
    }

    /**
     * Asks the radio to send its config; the request id is the low 16 bits of the clock, so it
     * lies in 0 to 65535, e.g. a time whose low bits are 0x1234 gives 4660.
     */
    private void sendConfigRequest(TransportChoice transport) {
        int nonce = (int) (System.currentTimeMillis() & 0xFFFF);
        debugLine("TX WantConfig " + transport + " requestId=" + nonce);
        sendPacketOn(transport, MeshCompatCodec.encodeWantConfig(nonce));
        // One retry after 250 ms, skipped if the link has closed or the handshake has already
        // succeeded; no further retries follow, and the handshake timeout handles the rest.
        scheduler.schedule(() -> {
            if (!isConnectedTransport(transport) || isHandshakeOk(transport)) {
                return;
            }
            int retryNonce = (int) (System.currentTimeMillis() & 0xFFFF);
            debugLine("TX WantConfig RETRY " + transport + " requestId=" + retryNonce);
            sendPacketOn(transport, MeshCompatCodec.encodeWantConfig(retryNonce));
        }, WANT_CONFIG_RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * One frame is run through every decoder in turn; each decoder that finds its own content acts
     * on it, so a single frame can update several things.
     */
    private void handlePacket(TransportChoice transport, byte[] payload) {
        // The returns inside this lambda leave only the lambda, so the MyNodeInfo, config,
        // channel, queue and packet decoders below still run for the same frame.
        MeshCompatCodec.decodeFromRadio(payload).ifPresent(fromRadio -> {
            if (fromRadio.hasConfigCompleteId()) {
                markConfigCompleteSeen(transport);
                debugLine("RX config_complete_id " + transport + " = " + fromRadio.getConfigCompleteId());
                // Config-complete without node info keeps the state CONNECTING but updates the
                // detail text listeners see.
                if (!isHandshakeOk(transport)) {
                    notifyListeners(transport, ConnectionState.CONNECTING, "Config received, waiting for node info");
                }
                return;
            }
            // A radio reboot restarts the handshake on that transport, as on a fresh connect.
            if (fromRadio.hasRebooted()) {
                debugLine("RX rebooted " + transport);
                setHandshakePending(transport);
                sendConfigRequest(transport);
                scheduleHandshakeTimeout(transport);
                return;
            }
            if (fromRadio.hasPacket() && !isHandshakeOk(transport)) {
                debugLine("RX mesh packet before my_info on " + transport);
            }
        });
        // MyNodeInfo is the handshake's end: it sets the local node in memory and in the store,
        // marks the transport handshaken and CONNECTED, and from then on sends on that transport
        // are allowed.
        Optional<MyNodeInfo> myInfo = MeshCompatCodec.decodeMyNodeInfo(payload);
        myInfo.ifPresent(info -> {
            localNodeNum = info.getMyNodeNum();
            store.setLocalNode(new NodeId(MeshAddress.format(info.getMyNodeNum())));
            debugLine("RX MyNodeInfo " + transport + " node=" + MeshAddress.format(info.getMyNodeNum()));
            markHandshakeOk(transport);
            setTransportState(transport, ConnectionState.CONNECTED);
            // The config note appears only if config-complete arrived before node info on the same
            // transport.
            String configNote = configCompleteSeen(transport) ? " • Config OK" : "";
            notifyListeners(
                    transport,
                    ConnectionState.CONNECTED,
                    "Handshake OK • Node " + MeshAddress.format(info.getMyNodeNum()) + configNote
            );
            debugLine("LISTENING " + transport + ": mesh session ready; ports TEXT_MESSAGE_APP(1), ATAK_PLUGIN(72)");
        });

        // Only the LoRa part of a config frame is kept; other config sections are ignored.
        Optional<Config> config = MeshCompatCodec.decodeConfig(payload);
        config.ifPresent(cfg -> {
            if (cfg.hasLora()) {
                updateRadioLoraReadback(cfg.getLora(), transport);
            }
        });

        Optional<Channel> channel = MeshCompatCodec.decodeChannel(payload);
        channel.ifPresent(ch -> updateRadioChannelReadback(ch, transport));

        Optional<QueueStatus> queueStatus = MeshCompatCodec.decodeQueueStatus(payload);
        queueStatus.ifPresent(status -> handleQueueStatus(transport, status));

        // From here on only frames carrying a mesh packet matter; anything else has already been
        // handled by the decoders above.
        Optional<MeshPacket> meshPacket = MeshCompatCodec.decodeMeshPacket(payload);
        if (!meshPacket.isPresent()) {
            return;
        }
        MeshPacket current = meshPacket.get();
        // Packets still encrypted are only logged to the system log, not to the listeners' debug
        // lines.
        if (!current.hasDecoded()) {
            Log.d(TAG, transport + " mesh packet encrypted/undecoded; dropping in app layer");
            return;
        }
        Data decoded = current.getDecoded();
        debugLine("RX MeshPacket " + transport
                + " port=" + decoded.getPortnum()
                + " portValue=" + decoded.getPortnumValue()
                + " from=" + MeshAddress.format(current.getFrom())
                + " to=" + MeshAddress.format(current.getTo())
                + " id=" + Integer.toUnsignedString(current.getId())
                + " payloadLen=" + decoded.getPayload().size());
        // Text packets go to the text handler, which covers verification, marker fallbacks and
        // plain chat.
        if (decoded.getPortnum() == PortNum.TEXT_MESSAGE_APP) {
            handleTextMessagePacket(current, decoded);
            return;
        }
        // A packet counts as an app envelope if its port enum or its raw numeric value is
        // ATAK_PLUGIN; all other ports are ignored.
        boolean isTornadoPort = decoded.getPortnum() == PortNum.ATAK_PLUGIN || decoded.getPortnumValue() == PortNum.ATAK_PLUGIN_VALUE;
        if (!isTornadoPort) {
            return;
        }
        byte[] decodedPayload = decoded.getPayload().toByteArray();
        Envelope envelope;
        try {
            envelope = Envelope.parseFrom(decodedPayload);
        } catch (Exception e) {
            debugLine("RX ATAK_PLUGIN parse failed " + transport + " payloadLen=" + decodedPayload.length);
            return;
        }
        debugLine("RX ATAK_PLUGIN envelope " + transport
                + " payload=" + envelope.getPayloadCase()
                + " from=" + envelope.getFrom()
                + " packetId=" + envelope.getPacketId());
        // Any envelope with a sender refreshes that node's last-heard time, acks and heartbeats
        // included.
        if (envelope.getFrom() != null && !envelope.getFrom().isBlank()) {
            store.updateLastHeard(new NodeId(envelope.getFrom()), Instant.now());
        }
        if (envelope.getPayloadCase() == Envelope.PayloadCase.ACK) {
            handleAck(envelope);
            return;
        }
        // Heartbeats only serve to refresh last-heard, done just above.
        if (envelope.getPayloadCase() == Envelope.PayloadCase.HEARTBEAT) {
            return;
        }
        // A state sync is unpacked into markers here, then still falls through to the chat and
        // marker mapping below.
        if (envelope.getPayloadCase() == Envelope.PayloadCase.STATE_SYNC) {
            handleStateSync(envelope.getStateSync());
        }
        // The mapper decides whether an envelope yields chat, a marker, both or neither.
        mapper.toChat(envelope).ifPresent(store::appendChatMessage);
        mapper.toMarker(envelope).ifPresent(store::updateMarker);
        // An ack is returned only when asked for, when the sender is known, and when the envelope
        // was addressed to this node by its exact id string; messages sent to all nodes are never
        // acked.
        if (envelope.getAckRequested() && !envelope.getFrom().isBlank()
                && envelope.getTo() != null
                && envelope.getTo().equals(store.localNode().value())) {
            // The ack is sent without asking for one back, so acks never chain.
            Envelope ack = mapper.ackFor(envelope, AckStatus.RECEIVED);
            sendEnvelope(ack, false);
        }
    }

    /**
     * An ack for id 0 is ignored; otherwise the pending entry, if any, is removed and the message
     * marked DELIVERED even when it was not pending, such as after it already failed.
     */
    private void handleAck(Envelope envelope) {
        long ackedId = envelope.getAck().getAckedPacketId();
        if (ackedId == 0) {
            return;
        }
        pending.remove(ackedId);
        store.setDeliveryStatus(ackedId, AppStateStore.DeliveryStatus.DELIVERED);
    }

    /**
     * Text is checked in a fixed order: drop own echoes, then verification, then marker fallbacks,
     * and only what is left becomes chat.
     */
    private void handleTextMessagePacket(MeshPacket meshPacket, Data decoded) {
        if (meshPacket == null || decoded == null) {
            return;
        }
        String text = decoded.getPayload().toStringUtf8();
        if (text == null || text.isBlank()) {
            return;
        }
        int from = meshPacket.getFrom();
        if (from != 0 && localNodeNum != 0 && from == localNodeNum) {
            // Ignore local echoes of our own TX packets.
            return;
        }
        // Verification and marker texts return true even when malformed, so they never show up as
        // chat.
        if (handleVerificationText(meshPacket, text)) {
            return;
        }
        if (handleMarkerTextFallback(meshPacket, text)) {
            return;
        }
        // Plain text is filed under "Squad" with an id from the mesh id and sender; the mesh id is
        // printed signed here, so ids above 2^31 appear as negative numbers.
        NodeId sender = new NodeId(MeshAddress.format(from));
        ChatMessage msg = new ChatMessage(
                "meshtext-" + meshPacket.getId() + "-" + sender.value(),
                "Squad",
                sender,
                Instant.now(),
                text
        );
        store.appendChatMessage(msg);
        debugLine("RX TEXT_MESSAGE_APP chat from " + sender.value() + " len=" + text.length());
    }

    /**
     * Returns true for any text with either verification prefix, handled or not, and false for
     * everything else.
     */
    private boolean handleVerificationText(MeshPacket meshPacket, String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        if (text.startsWith(VERIFY_PROBE_PREFIX)) {
            // The split is limited to 4 parts, so "TORNADO-VERIFY|ff-a|alpha|255" gives the prefix
            // word, id "ff-a", sender "alpha" and time "255"; a time holding more pipes would stay
            // in the last part.
            String[] p = text.split("\\|", 4);
            if (p.length < 4 || p[1].isBlank()) {
                debugLine("VERIFY RX malformed probe");
                return true;
            }
            String probeId = p[1].trim();
            // When the probe names no sender, the packet's mesh address is used for the log line
            // instead.
            String remoteSender = p[2].isBlank() ? MeshAddress.format(meshPacket.getFrom()) : p[2].trim();
            String ackText = VERIFY_ACK_PREFIX + probeId + "|" + sanitizeMarkerText(store.localNode().value(), 24) + "|" + System.currentTimeMillis();
            debugLine("VERIFY RX probeId=" + probeId + " from=" + remoteSender + " -> sending ACK");
            // The ack is sent as text on the same mesh as any other message, so it too needs this
            // node's transport to be ready.
            sendControlTextPacket(ackText, "TEXT_MESSAGE_APP(verify-ack)");
            return true;
        }
        if (text.startsWith(VERIFY_ACK_PREFIX)) {
            String[] p = text.split("\\|", 4);
            if (p.length < 4 || p[1].isBlank()) {
                debugLine("VERIFY RX malformed ack");
                return true;
            }
            String probeId = p[1].trim();
            String remoteSender = p[2].isBlank() ? MeshAddress.format(meshPacket.getFrom()) : p[2].trim();
            // remove both finds and ends the verification, so a duplicate ack for the same id is
            // logged as stale.
            PendingVerification pending = pendingVerifications.remove(probeId);
            if (pending == null) {
                debugLine("VERIFY RX stale ack probeId=" + probeId + " from=" + remoteSender);
                return true;
            }
            // Round trip is measured against the probe's send time and never drops below zero even
            // if the clock moves back.
            long rttMs = Math.max(0L, System.currentTimeMillis() - pending.sentAtMs);
            debugLine("VERIFY OK probeId=" + probeId + " from=" + remoteSender + " rttMs=" + rttMs + " (real over-air RX confirmed)");
            return true;
        }
        return false;
    }

    /**
     * Returns false only for text with neither marker prefix; a prefixed message is consumed even
     * if decoding fails.
     */
    private boolean handleMarkerTextFallback(MeshPacket meshPacket, String text) {
        if (text != null && text.startsWith(MARKER_TEXT_FALLBACK_COMPACT_PREFIX)) {
            return handleCompactMarkerTextFallback(meshPacket, text);
        }
        if (text == null || !text.startsWith(MARKER_TEXT_FALLBACK_PREFIX)) {
            return false;
        }
        // Everything after the legacy prefix is treated as Base64 of a full Envelope, then mapped
        // with the same mapper as ATAK_PLUGIN envelopes.
        String b64 = text.substring(MARKER_TEXT_FALLBACK_PREFIX.length());
        byte[] bytes;
        try {
            bytes = Base64.decode(b64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            debugLine("RX MARKER fallback decode failed base64 len=" + b64.length());
            return true;
        }
        Envelope env;
        try {
            env = Envelope.parseFrom(bytes);
        } catch (Exception e) {
            debugLine("RX MARKER fallback decode failed envelope bytes=" + bytes.length);
            return true;
        }
        // An envelope that parses but holds no marker is still consumed, so it never appears as
        // chat.
        Optional<MapMarker> marker = mapper.toMarker(env);
        if (marker.isPresent()) {
            MapMarker m = marker.get();
            store.updateMarker(m);
            debugLine("RX MARKER fallback TEXT_MESSAGE_APP from=" + MeshAddress.format(meshPacket.getFrom())
                    + " id=" + m.id() + " kind=" + m.kind() + " label=" + m.label());
        } else {
            debugLine("RX MARKER fallback envelope had no marker payload");
        }
        return true;
    }

    /**
     * Reverses buildCompactMarkerFallback. Any parse failure, such as an unknown kind or a bad
     * number, is caught and logged, and the text is still treated as handled.
     */
    private boolean handleCompactMarkerTextFallback(MeshPacket meshPacket, String text) {
        // TMRK1|id|sender|epochMillis|kind|lat|lon|altitude|label|notes
        try {
            // The 10-part limit keeps trailing empty fields:
            // "TMRK1|m1|alpha|1000|K|1.5|2.5||Camp|" splits into ten parts with an empty altitude
            // and empty notes, which become null below.
            String[] p = text.split("\\|", 10);
            if (p.length < 10 || !"TMRK1".equals(p[0])) {
                debugLine("RX MARKER fallback compact malformed parts=" + p.length);
                return true;
            }
            String id = p[1];
            NodeId sender = new NodeId(p[2]);
            long epochMillis = Long.parseLong(p[3]);
            // The kind must match a MarkerKind constant name exactly, as written by kind().name()
            // on the sender.
            MarkerKind kind = MarkerKind.valueOf(p[4]);
            double lat = Double.parseDouble(p[5]);
            double lon = Double.parseDouble(p[6]);
            Double altitude = p[7].isBlank() ? null : Double.parseDouble(p[7]);
            String label = p[8];
            String notes = p[9].isBlank() ? null : p[9];
            // The sender and time come from the text, not from the packet, so the marker keeps its
            // original owner and time.
            MapMarker marker = new MapMarker(
                    id,
                    sender,
                    Instant.ofEpochMilli(epochMillis),
                    new GeoPoint(lat, lon, altitude),
                    label,
                    kind,
                    notes,
                    null,
                    false
            );
            store.updateMarker(marker);
            debugLine("RX MARKER fallback TEXT_MESSAGE_APP from=" + MeshAddress.format(meshPacket.getFrom())
                    + " id=" + marker.id() + " kind=" + marker.kind() + " label=" + marker.label());
            return true;
        } catch (Exception ex) {
            debugLine("RX MARKER fallback compact parse failed: " + ex.getClass().getSimpleName());
            return true;
        }
    }

    /**
     * Each synced marker is wrapped in a local envelope so the mapper's marker conversion can be
     * reused; these envelopes are never sent, though they use ids from the shared counter.
     */
    private void handleStateSync(StateSyncPayload payload) {
        if (payload == null) {
            return;
        }
        for (MarkerPayload marker : payload.getMarkersList()) {
            Envelope env = Envelope.newBuilder()
                    .setVersion(1)
                    .setPacketId(packetId.getAndIncrement())
                    .setFrom(store.localNode().value())
                    .setChannel(DEFAULT_CHANNEL)
                    .setHopLimit(DEFAULT_HOP_LIMIT)
                    .setMarker(marker)
                    .build();
            mapper.toMarker(env).ifPresent(store::updateMarker);
        }
    }

    /**
     * This runs when either transport is CONNECTED, but sendEnvelope still blocks it unless the
     * preferred transport is the connected one.
     */
    private void runHeartbeat() {
        if (!isConnected()) {
            return;
        }
        Envelope heartbeat = mapper.fromHeartbeat(store.localNode(), "", DEFAULT_CHANNEL);
        sendEnvelope(heartbeat, false);
    }

    /**
     * The same link-level frame goes to each open link, independently of handshake or preferred
     * transport.
     */
    private void runTransportHeartbeat() {
        byte[] heartbeatFrame = MeshCompatCodec.encodeHeartbeat();
        if (serialLinkOpen) {
            debugLine("TX transport heartbeat SERIAL");
            sendPacketOn(TransportChoice.SERIAL, heartbeatFrame);
        }
        if (bleLinkOpen) {
            debugLine("TX transport heartbeat BLUETOOTH");
            sendPacketOn(TransportChoice.BLUETOOTH, heartbeatFrame);
        }
    }

    /**
     * Runs each second. An entry is resent every 5 seconds until it has gone out 3 times, then
     * marked FAILED: sent at 0 s, resent at about 5 s and 10 s, and failed at about 15 s with no
     * ack.
     */
    private void retryPending() {
        long now = System.currentTimeMillis();
        // Looping over a ConcurrentHashMap view while handleAck removes entries from another
        // thread is allowed and throws no exception.
        for (PendingMessage pendingMessage : pending.values()) {
            if (pendingMessage.nextRetryAt > now) {
                continue;
            }
            if (pendingMessage.attempts >= MAX_RETRIES) {
                pending.remove(pendingMessage.envelope.getPacketId());
                store.setDeliveryStatus(pendingMessage.envelope.getPacketId(), AppStateStore.DeliveryStatus.FAILED);
                continue;
            }
            // The counter and timer move before the resend, and sendEnvelope with updateStore
            // false keeps this same entry in place.
            pendingMessage.attempts++;
            pendingMessage.nextRetryAt = now + ACK_TIMEOUT_MS;
            sendEnvelope(pendingMessage.envelope, true, false);
        }
        retryVerification(now);
    }

    /**
     * Uses the same time as the ack retries and removes only the exact object seen, so an entry an
     * ack has just replaced or removed is not logged as a timeout.
     */
    private void retryVerification(long nowMs) {
        for (PendingVerification verification : pendingVerifications.values()) {
            if (verification.expiresAtMs > nowMs) {
                continue;
            }
            if (pendingVerifications.remove(verification.probeId, verification)) {
                debugLine("VERIFY TIMEOUT probeId=" + verification.probeId
                        + " no over-air ACK in " + VERIFY_TIMEOUT_MS
                        + "ms (needs second Tornado node on same LoRa settings)");
            }
        }
    }

    /**
     * Reports the radio's queue result for one packet sent earlier; results for packets no longer
     * in recentMeshTx are only logged as "unknown".
     */
    private void handleQueueStatus(TransportChoice transport, QueueStatus status) {
        if (status == null) {
            return;
        }
        int meshPacketId = status.getMeshPacketId();
        TxPacketMeta meta = recentMeshTx.get(meshPacketId);
        String txKind = meta == null ? "unknown" : meta.kind;
        int res = status.getRes();
        // Any nonzero result code counts as rejected; the code is shown as is.
        String result = res == 0 ? "QUEUED" : ("REJECTED(" + res + ")");
        debugLine("RX QUEUE_STATUS " + transport
                + " meshId=" + Integer.toUnsignedString(meshPacketId)
                + " " + result
                + " free=" + status.getFree() + "/" + status.getMaxlen()
                + " tx=" + txKind);
        // Text sends are stored with envelope id 0 and stop here after the log line.
        if (meta == null || meta.envelopeId == 0L) {
            return;
        }
        if (res == 0) {
            // Accepted ack-requested envelopes stay PENDING for their ack; others move to QUEUED,
            // the furthest state they can reach.
            store.setDeliveryStatus(meta.envelopeId, meta.wantsAck
                    ? AppStateStore.DeliveryStatus.PENDING
                    : AppStateStore.DeliveryStatus.QUEUED);
        } else {
            store.setDeliveryStatus(meta.envelopeId, AppStateStore.DeliveryStatus.FAILED);
        }
        // An accepted ack-requested entry is kept; all other entries are removed once handled.
        if (!meta.wantsAck || res != 0) {
            recentMeshTx.remove(meshPacketId);
        }
    }

    /**
     * Above 128 entries the lowest id by unsigned compare is dropped; with ids 1 to 129 stored, id
     * 1 goes, and since the ids count upward that is normally the oldest.
     */
    private void rememberTxMeshPacket(int meshPacketId, String kind, long envelopeId, boolean wantsAck) {
        recentMeshTx.put(meshPacketId, new TxPacketMeta(kind, envelopeId, wantsAck));
        if (recentMeshTx.size() > 128) {
            // Finding the lowest id scans every key, which stays small because of the 128 cap.
            Integer oldest = recentMeshTx.keySet().stream().min((a, b) -> Integer.compareUnsigned(a, b)).orElse(null);
            if (oldest != null) {
                recentMeshTx.remove(oldest);
            }
        }
    }

    /**
     * Writes the ten fields handleCompactMarkerTextFallback expects; every free-text field is
     * cleaned of pipes and newlines so the field count stays ten.
     */
    private String buildCompactMarkerFallback(MapMarker marker) {
        GeoPoint p = marker.point();
        // A marker with no sender is sent as coming from the local node.
        String sender = marker.sender() == null ? store.localNode().value() : marker.sender().value();
        String label = sanitizeMarkerText(marker.label(), 48);
        String notes = sanitizeMarkerText(marker.notes(), 48);
        return MARKER_TEXT_FALLBACK_COMPACT_PREFIX
                + sanitizeMarkerText(marker.id(), 40) + "|"
                + sanitizeMarkerText(sender, 24) + "|"
                + marker.timestamp().toEpochMilli() + "|"
                + marker.kind().name() + "|"
                + p.latitude() + "|"
                + p.longitude() + "|"
                + (p.altitudeMeters() == null ? "" : p.altitudeMeters()) + "|"
                + label + "|"
                + notes;
    }

    /**
     * Turns pipes into '/' and CR or LF into spaces, trims, then cuts to maxLen characters; e.g.
     * "a|b\nc" becomes "a/b c", and null becomes "".
     */
    private static String sanitizeMarkerText(String text, int maxLen) {
        if (text == null) {
            return "";
        }
        String cleaned = text.replace('|', '/').replace('\n', ' ').replace('\r', ' ').trim();
        if (cleaned.length() > maxLen) {
            return cleaned.substring(0, maxLen);
        }
        return cleaned;
    }

    /**
     * True when either transport is CONNECTED, without looking at which one is preferred.
     */
    private boolean isConnected() {
        return bleState == ConnectionState.CONNECTED || serialState == ConnectionState.CONNECTED;
    }

    /**
     * Traffic needs the preferred transport itself to be CONNECTED, so NETWORK as preferred never
     * counts as ready, even when the other transport could carry it.
     */
    private boolean isReadyForMeshTraffic() {
        return (preferredTransport == TransportChoice.SERIAL && serialState == ConnectionState.CONNECTED)
                || (preferredTransport == TransportChoice.BLUETOOTH && bleState == ConnectionState.CONNECTED);
    }

    /**
     * Clears handshake and config-complete flags but leaves the token, which
     * scheduleHandshakeTimeout sets next.
     */
    private void setHandshakePending(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            serialHandshakeOk = false;
            serialConfigCompleteSeen = false;
            return;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            bleHandshakeOk = false;
            bleConfigCompleteSeen = false;
        }
    }

    /**
     * Returns true only when the flag changes from false to true.
     */
    private boolean markHandshakeOk(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            if (serialHandshakeOk) {
                return false;
            }
            serialHandshakeOk = true;
            return true;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            if (bleHandshakeOk) {
                return false;
            }
            bleHandshakeOk = true;
            return true;
        }
        return false;
    }

    /**
     * Any transport that is not SERIAL reads the Bluetooth flag.
     */
    private boolean isHandshakeOk(TransportChoice transport) {
        return transport == TransportChoice.SERIAL ? serialHandshakeOk : bleHandshakeOk;
    }

    /**
     * Each call takes a new token and stores it for the transport, so a later call makes any
     * earlier timeout for that transport do nothing when it fires.
     */
    private void scheduleHandshakeTimeout(TransportChoice transport) {
        int token = handshakeToken.incrementAndGet();
        if (transport == TransportChoice.SERIAL) {
            serialHandshakeToken = token;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleHandshakeToken = token;
        }
        scheduler.schedule(() -> {
            if (!isConnectedTransport(transport)) {
                return;
            }
            if (isHandshakeOk(transport)) {
                return;
            }
            // The token check means only the newest timeout can act; a reset that set the token to
            // 0 also stops earlier timeouts.
            int currentToken = (transport == TransportChoice.SERIAL) ? serialHandshakeToken : bleHandshakeToken;
            if (currentToken != token) {
                return;
            }
            // The reason is stored before disconnecting, so handleState shows it when the client
            // reports the disconnect.
            String failure = "Handshake timeout (no response)";
            setHandshakeFailure(transport, failure);
            disconnectTransport(transport);
        }, HANDSHAKE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    private boolean isConnectedTransport(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            return serialLinkOpen;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            return bleLinkOpen;
        }
        return false;
    }

    private ConnectionState transportState(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            return serialState;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            return bleState;
        }
        return ConnectionState.IDLE;
    }

    /**
     * Only the serial client is asked; a Bluetooth drop is always taken as real.
     */
    private boolean isLikelyStaleDisconnect(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            return serialClient.hasOpenLink();
        }
        return false;
    }

    private void disconnectTransport(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            serialClient.disconnect();
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleClient.disconnect();
        }
    }

    /**
     * The node number is cleared only when neither transport still has a handshake, so one
     * transport dropping does not forget the node learned on the other.
     */
    private void resetHandshake(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            serialHandshakeOk = false;
            serialConfigCompleteSeen = false;
            serialHandshakeToken = 0;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleHandshakeOk = false;
            bleConfigCompleteSeen = false;
            bleHandshakeToken = 0;
        }
        if (!serialHandshakeOk && !bleHandshakeOk) {
            localNodeNum = 0;
        }
    }

    private void markConfigCompleteSeen(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            serialConfigCompleteSeen = true;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleConfigCompleteSeen = true;
        }
    }

    private boolean configCompleteSeen(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            return serialConfigCompleteSeen;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            return bleConfigCompleteSeen;
        }
        return false;
    }

    private void setTransportState(TransportChoice transport, ConnectionState state) {
        if (transport == TransportChoice.SERIAL) {
            serialState = state;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleState = state;
        }
    }

    private void setLinkOpen(TransportChoice transport, boolean open) {
        if (transport == TransportChoice.SERIAL) {
            serialLinkOpen = open;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleLinkOpen = open;
        }
    }

    private void setHandshakeFailure(TransportChoice transport, String message) {
        if (transport == TransportChoice.SERIAL) {
            serialHandshakeFailure = message;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleHandshakeFailure = message;
        }
    }

    /**
     * Read-once: the reason is cleared as it is returned, so it is shown for one disconnect only.
     */
    private String consumeHandshakeFailure(TransportChoice transport) {
        if (transport == TransportChoice.SERIAL) {
            String msg = serialHandshakeFailure;
            serialHandshakeFailure = null;
            return msg;
        }
        if (transport == TransportChoice.BLUETOOTH) {
            String msg = bleHandshakeFailure;
            bleHandshakeFailure = null;
            return msg;
        }
        return null;
    }

    /**
     * Copies the current snapshot, writes the LoRa fields into the copy and then publishes it,
     * keeping channel fields from earlier frames.
     */
    private void updateRadioLoraReadback(Config.LoRaConfig lora, TransportChoice transport) {
        if (lora == null) {
            return;
        }
        RadioReadback next = radioReadback.copy();
        next.transport = transport.name();
        next.region = enumName(lora.getRegion());
        next.modemPreset = enumName(lora.getModemPreset());
        next.hopLimit = lora.getHopLimit();
        next.txPower = lora.getTxPower();
        next.channelNum = lora.getChannelNum();
        next.overrideDutyCycle = lora.getOverrideDutyCycle();
        next.overrideFrequency = lora.getOverrideFrequency();
        next.hasLoraConfig = true;
        radioReadback = next;
        debugLine("RX CONFIG lora " + transport
                + " region=" + next.region
                + " preset=" + next.modemPreset
                + " hop=" + next.hopLimit
                + " txPower=" + next.txPower
                + " channelNum=" + next.channelNum
                + " dutyOverride=" + next.overrideDutyCycle);
    }

    /**
     * Every channel frame overwrites the "last channel" fields; the primary-channel fields change
     * only for frames with the PRIMARY role.
     */
    private void updateRadioChannelReadback(Channel channel, TransportChoice transport) {
        if (channel == null) {
            return;
        }
        RadioReadback next = radioReadback.copy();
        next.transport = transport.name();
        next.channelIndex = channel.getIndex();
        next.channelRole = enumName(channel.getRole());
        if (channel.hasSettings()) {
            next.channelName = channel.getSettings().getName();
            // Only the key's length is kept, never its bytes.
            next.channelPskLength = channel.getSettings().getPsk().size();
            next.channelId = Integer.toUnsignedString(channel.getSettings().getId());
        }
        if (channel.getRole() == Channel.Role.PRIMARY) {
            next.primaryChannelSeen = true;
            if (channel.hasSettings()) {
                next.primaryChannelName = channel.getSettings().getName();
                next.primaryChannelPskLength = channel.getSettings().getPsk().size();
                next.primaryChannelId = Integer.toUnsignedString(channel.getSettings().getId());
            }
        }
        next.hasAnyChannel = true;
        radioReadback = next;
        debugLine("RX CHANNEL " + transport
                + " index=" + next.channelIndex
                + " role=" + next.channelRole
                + " name=" + safeValue(next.channelName)
                + " pskLen=" + next.channelPskLength);
    }

    /**
     * Protobuf enum name where possible, else its number as text; null gives "UNKNOWN".
     */
    private static String enumName(ProtocolMessageEnum value) {
        if (value == null) {
            return "UNKNOWN";
        }
        try {
            return value.getValueDescriptor().getName();
        } catch (Exception ignored) {
            return String.valueOf(value.getNumber());
        }
    }

    private static String safeValue(String s) {
        return (s == null || s.isBlank()) ? "<empty>" : s;
    }

    /**
     * The detail is stored per transport before listeners run, so currentDetail already returns
     * the new text during the callbacks; a null detail is stored and sent as "".
     */
    private void notifyListeners(TransportChoice transport, ConnectionState state, String detail) {
        String message = detail == null ? "" : detail;
        if (transport == TransportChoice.SERIAL) {
            serialDetail = message;
        } else if (transport == TransportChoice.BLUETOOTH) {
            bleDetail = message;
        } else {
            networkDetail = message;
        }
        for (Listener listener : listeners) {
            listener.onStateChanged(transport, state, message);
        }
    }

    /**
     * Blank lines are dropped; every other line goes to the Android log and to every listener.
     */
    private void debugLine(String line) {
        if (line == null || line.isBlank()) {
            return;
        }
        Log.d(TAG, line);
        for (Listener listener : listeners) {
            listener.onDebugLine(line);
        }
    }

    /**
     * Last radio settings and channel info read back from the device, with flags showing which
     * parts have been filled at least once.
     */
    private static final class RadioReadback {
        private String transport = "";
        private boolean hasLoraConfig;
        private String region = "";
        private String modemPreset = "";
        private int hopLimit;
        private int txPower;
        private int channelNum;
        private boolean overrideDutyCycle;
        private float overrideFrequency;

        private boolean hasAnyChannel;
        private int channelIndex = -1;
        private String channelRole = "";
        private String channelName = "";
        /**
         * A key length of -1 means no channel settings have been received yet.
         */
        private int channelPskLength = -1;
        private String channelId = "";
        private boolean primaryChannelSeen;
        private String primaryChannelName = "";
        private int primaryChannelPskLength = -1;
        private String primaryChannelId = "";

        private boolean hasAny() {
            return hasLoraConfig || hasAnyChannel;
        }

        /**
         * Field-by-field copy used for copy-then-publish updates; strings are shared, which is
         * fine as they never change.
         */
        private RadioReadback copy() {
            RadioReadback c = new RadioReadback();
            c.transport = transport;
            c.hasLoraConfig = hasLoraConfig;
            c.region = region;
            c.modemPreset = modemPreset;
            c.hopLimit = hopLimit;
            c.txPower = txPower;
            c.channelNum = channelNum;
            c.overrideDutyCycle = overrideDutyCycle;
            c.overrideFrequency = overrideFrequency;
            c.hasAnyChannel = hasAnyChannel;
            c.channelIndex = channelIndex;
            c.channelRole = channelRole;
            c.channelName = channelName;
            c.channelPskLength = channelPskLength;
            c.channelId = channelId;
            c.primaryChannelSeen = primaryChannelSeen;
            c.primaryChannelName = primaryChannelName;
            c.primaryChannelPskLength = primaryChannelPskLength;
            c.primaryChannelId = primaryChannelId;
            return c;
        }

        /**
         * Lists only the parts received so far; an override frequency of 0 is left out, and the
         * final trim drops the trailing newline.
         */
        private String toSummary() {
            if (!hasAny()) {
                return "Radio readback unavailable";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Radio Readback");
            if (transport != null && !transport.isBlank()) {
                sb.append(" (").append(transport).append(")");
            }
            sb.append('\n');
            if (hasLoraConfig) {
                sb.append("Region: ").append(safe(region)).append('\n');
                sb.append("Preset: ").append(safe(modemPreset)).append('\n');
                sb.append("Hop Count: ").append(hopLimit).append('\n');
                sb.append("Power: ").append(txPower).append(" dBm\n");
                sb.append("Channel Num: ").append(channelNum).append('\n');
                sb.append("Duty Cycle Override: ").append(overrideDutyCycle ? "ON" : "OFF").append('\n');
                if (overrideFrequency != 0.0f) {
                    sb.append("Override Frequency: ").append(overrideFrequency).append(" MHz\n");
                }
            }
            if (hasAnyChannel) {
                sb.append("Last Channel Packet: index=").append(channelIndex)
                        .append(" role=").append(safe(channelRole))
                        .append(" name=").append(safe(channelName))
                        .append(" pskLen=").append(channelPskLength)
                        .append('\n');
            }
            if (primaryChannelSeen) {
                sb.append("Primary Channel: name=").append(safe(primaryChannelName))
                        .append(" pskLen=").append(primaryChannelPskLength);
                if (primaryChannelId != null && !primaryChannelId.isBlank()) {
                    sb.append(" id=").append(primaryChannelId);
                }
            }
            return sb.toString().trim();
        }

        private static String safe(String v) {
            return (v == null || v.isBlank()) ? "<unknown>" : v;
        }
    }

    /**
     * An envelope waiting for an ACK: attempts counts transmissions so far and nextRetryAt is when
     * retryPending acts on it next.
     */
    private static final class PendingMessage {
        private final Envelope envelope;
        private int attempts = 1;
        private long nextRetryAt;

        private PendingMessage(Envelope envelope, long nextRetryAt) {
            this.envelope = envelope;
            this.nextRetryAt = nextRetryAt;
        }
    }

    /**
     * A probe in flight: its send time is used for the round-trip time and its expiry by
     * retryVerification.
     */
    private static final class PendingVerification {
        private final String probeId;
        private final long sentAtMs;
        private final long expiresAtMs;

        private PendingVerification(String probeId, long sentAtMs, long expiresAtMs) {
            this.probeId = probeId;
            this.sentAtMs = sentAtMs;
            this.expiresAtMs = expiresAtMs;
        }
    }

    /**
     * What a mesh packet carried: a label for logs, its envelope id or 0 for plain text, and
     * whether an ack was requested.
     */
    private static final class TxPacketMeta {
        private final String kind;
        private final long envelopeId;
        private final boolean wantsAck;

        private TxPacketMeta(String kind, long envelopeId, boolean wantsAck) {
            this.kind = kind;
            this.envelopeId = envelopeId;
            this.wantsAck = wantsAck;
        }
    }
}
