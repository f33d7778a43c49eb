/*
 * Translates between domain objects (chat messages, map markers, positions, heartbeats, marker
 * snapshots) and wire Envelope messages. Each outgoing method checks its input, builds a typed
 * payload and attaches it to the builder from baseEnvelope, which stamps version, a fresh packet
 * id, sender, channel, hop limit and routing defaults. Incoming methods return an empty Optional
 * unless the envelope carries the expected payload case, then rebuild the domain object and turn
 * empty wire fields back into defaults or nulls. The id generator is the only mutable state: every
 * envelope built, acknowledgements included, takes the next id from it.
 */
package com.cylatra.core.protocol;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.protocol.v1.AckPayload;
import com.cylatra.protocol.v1.AckStatus;
import com.cylatra.protocol.v1.Envelope;
import com.cylatra.protocol.v1.HeartbeatPayload;
import com.cylatra.protocol.v1.MarkerPayload;
import com.cylatra.protocol.v1.PositionPayload;
import com.cylatra.protocol.v1.Routing;
import com.cylatra.protocol.v1.StateSyncPayload;
import com.cylatra.protocol.v1.TextPayload;

import java.time.Instant;
import java.util.Optional;

public final class TornadoProtocolMapper {
    private final int version;
    /**
     * Every envelope built here draws one id from this generator; a generator shared by several
     * mappers gives them a single id sequence.
     */
    private final PacketIdGenerator idGenerator;
    private final int defaultHopLimit;
    private final int defaultTtlSeconds;

    /**
     * Creates its own generator, so ids start just above the clock reading taken at construction.
     */
    public TornadoProtocolMapper(int version, int defaultHopLimit, int defaultTtlSeconds) {
        this(version, defaultHopLimit, defaultTtlSeconds, new PacketIdGenerator());
    }

    /**
     * A hop limit of zero is accepted, but version and TTL must be at least 1 and the generator
     * must be present.
     */
    public TornadoProtocolMapper(int version, int defaultHopLimit, int defaultTtlSeconds, PacketIdGenerator idGenerator) {
        if (version <= 0) {
            throw new IllegalArgumentException("version must be positive");
        }
        if (defaultHopLimit < 0) {
            throw new IllegalArgumentException("defaultHopLimit cannot be negative");
        }
        if (defaultTtlSeconds <= 0) {
            throw new IllegalArgumentException("defaultTtlSeconds must be positive");
        }
        if (idGenerator == null) {
            throw new IllegalArgumentException("idGenerator cannot be null");
        }
        this.version = version;
        this.defaultHopLimit = defaultHopLimit;
        this.defaultTtlSeconds = defaultTtlSeconds;
        this.idGenerator = idGenerator;
    }

    /**
     * The sender comes from the message itself; a null or blank toNodeId leaves the envelope's
     * destination unset.
     */
    public Envelope fromChat(ChatMessage message, String toNodeId, int channel, boolean ackRequested) {
        if (message == null) {
            throw new IllegalArgumentException("message cannot be null");
        }

        final TextPayload textPayload = TextPayload.newBuilder()
                .setText(message.text())
                .setGroup(message.group())
                .build();

        return baseEnvelope(message.sender(), toNodeId, channel, ackRequested)
                .setText(textPayload)
                .build();
    }

    /**
     * Encodes a marker for the wire, where absent values become zeros or empty strings: null notes
     * become "", a null expiry becomes 0 and a null altitude becomes 0.0.
     */
    public Envelope fromMarker(MapMarker marker, String toNodeId, int channel, boolean ackRequested) {
        if (marker == null) {
            throw new IllegalArgumentException("marker cannot be null");
        }

        // toMarker reverses the notes and expiry defaults, but altitude comes back as 0.0 rather
        // than null, so a marker with altitude null returns with altitude 0.0.
        final MarkerPayload markerPayload = MarkerPayload.newBuilder()
                .setLabel(marker.label())
                .setKind(toProtoKind(marker.kind()))
                .setMarkerId(marker.id())
                .setNotes(marker.notes() == null ? "" : marker.notes())
                .setCreatedAtMs(marker.timestamp().toEpochMilli())
                .setExpiresAtMs(marker.expiresAt() == null ? 0L : marker.expiresAt().toEpochMilli())
                .setFavorite(marker.favorite())
                .setPoint(com.cylatra.protocol.v1.GeoPoint.newBuilder()
                        .setLat(marker.point().latitude())
                        .setLon(marker.point().longitude())
                        .setAltM(marker.point().altitudeMeters() == null ? 0.0 : marker.point().altitudeMeters())
                        .build())
                .build();

        return baseEnvelope(marker.sender(), toNodeId, channel, ackRequested)
                .setMarker(markerPayload)
                .build();
    }

    /**
     * Heading and speed are copied unchecked; the point is already range-checked by GeoPoint, and
     * a null altitude is sent as 0.0.
     */
    public Envelope fromPosition(NodeId sender, GeoPoint point, float headingDeg, float speedMps, String toNodeId, int channel, boolean ackRequested) {
        if (sender == null) {
            throw new IllegalArgumentException("sender cannot be null");
        }
        if (point == null) {
            throw new IllegalArgumentException("point cannot be null");
        }

        final PositionPayload positionPayload = PositionPayload.newBuilder()
                .setPoint(com.cylatra.protocol.v1.GeoPoint.newBuilder()
                        .setLat(point.latitude())
                        .setLon(point.longitude())
                        .setAltM(point.altitudeMeters() == null ? 0.0 : point.altitudeMeters())
                        .build())
                .setHeadingDeg(headingDeg)
                .setSpeedMps(speedMps)
                .build();

        return baseEnvelope(sender, toNodeId, channel, ackRequested)
                .setPosition(positionPayload)
                .build();
    }

    /**
     * A heartbeat never asks for acknowledgement, and its timestamp is taken when the envelope is
     * built.
     */
    public Envelope fromHeartbeat(NodeId sender, String toNodeId, int channel) {
        if (sender == null) {
            throw new IllegalArgumentException("sender cannot be null");
        }

        final HeartbeatPayload payload = HeartbeatPayload.newBuilder()
                .setAtMs(Instant.now().toEpochMilli())
                .build();

        return baseEnvelope(sender, toNodeId, channel, false)
                .setHeartbeat(payload)
                .build();
    }

    /**
     * Packs a snapshot of markers into one envelope, encoding each marker with the same field
     * defaults as fromMarker.
     */
    public Envelope fromStateSync(NodeId sender, String toNodeId, int channel, Iterable<MapMarker> markers) {
        if (sender == null) {
            throw new IllegalArgumentException("sender cannot be null");
        }
        if (markers == null) {
            throw new IllegalArgumentException("markers cannot be null");
        }

        final StateSyncPayload.Builder payloadBuilder = StateSyncPayload.newBuilder()
                .setSnapshotAtMs(Instant.now().toEpochMilli());

        // Null entries are skipped, so an iterable of only nulls, or an empty one, yields a
        // snapshot holding zero markers.
        for (MapMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            payloadBuilder.addMarkers(MarkerPayload.newBuilder()
                    .setLabel(marker.label())
                    .setKind(toProtoKind(marker.kind()))
                    .setMarkerId(marker.id())
                    .setNotes(marker.notes() == null ? "" : marker.notes())
                    .setCreatedAtMs(marker.timestamp().toEpochMilli())
                    .setExpiresAtMs(marker.expiresAt() == null ? 0L : marker.expiresAt().toEpochMilli())
                    .setFavorite(marker.favorite())
                    .setPoint(com.cylatra.protocol.v1.GeoPoint.newBuilder()
                            .setLat(marker.point().latitude())
                            .setLon(marker.point().longitude())
                            .setAltM(marker.point().altitudeMeters() == null ? 0.0 : marker.point().altitudeMeters())
                            .build())
                    .build());
        }

        // Snapshots never ask for acknowledgement.
        return baseEnvelope(sender, toNodeId, channel, false)
                .setStateSync(payloadBuilder.build())
                .build();
    }

    /**
     * Builds the reply to a received envelope; the ack carries the source's packet id, while the
     * ack envelope itself gets a new id of its own.
     */
    public Envelope ackFor(Envelope source, AckStatus status) {
        if (source == null) {
            throw new IllegalArgumentException("envelope cannot be null");
        }

        final AckPayload ackPayload = AckPayload.newBuilder()
                .setAckedPacketId(source.getPacketId())
                .setStatus(status == null ? AckStatus.ACK_STATUS_UNSPECIFIED : status)
                .build();

        // The ack appears to come from the node the source was addressed to; if the source had no
        // destination, the source's own sender is used, so A→B yields B→A but an unaddressed
        // packet from A yields A→A.
        final NodeId fromNode = new NodeId(source.getTo().isBlank() ? source.getFrom() : source.getTo());

        // Sent back to the original sender on the same channel, with ackRequested false so the ack
        // is not itself acknowledged.
        return baseEnvelope(fromNode, source.getFrom(), source.getChannel(), false)
                .setAck(ackPayload)
                .build();
    }

    /**
     * The timestamp is the time of decoding, not anything carried in the packet, and the message
     * id is the packet id as a decimal string.
     */
    public Optional<ChatMessage> toChat(Envelope envelope) {
        if (envelope == null || envelope.getPayloadCase() != Envelope.PayloadCase.TEXT) {
            return Optional.empty();
        }

        final NodeId sender = new NodeId(envelope.getFrom());
        final Instant timestamp = Instant.now();
        // A blank group falls back to "All".
        final String group = envelope.getText().getGroup() == null || envelope.getText().getGroup().isBlank()
                ? "All"
                : envelope.getText().getGroup();

        return Optional.of(new ChatMessage(
                String.valueOf(envelope.getPacketId()),
                group,
                sender,
                timestamp,
                envelope.getText().getText()));
    }

    /**
     * Rebuilds a marker and fills in whatever the wire left empty; coordinates outside the
     * GeoPoint ranges make the constructor throw IllegalArgumentException rather than return
     * empty.
     */
    public Optional<MapMarker> toMarker(Envelope envelope) {
        if (envelope == null || envelope.getPayloadCase() != Envelope.PayloadCase.MARKER) {
            return Optional.empty();
        }

        final MarkerPayload markerPayload = envelope.getMarker();
        // Altitude is always passed as a number here, so the result never has a null altitude.
        final GeoPoint geoPoint = new GeoPoint(
                markerPayload.getPoint().getLat(),
                markerPayload.getPoint().getLon(),
                markerPayload.getPoint().getAltM());

        final NodeId sender = new NodeId(envelope.getFrom());
        // A creation time of 0 or less is treated as missing and replaced by the time of decoding.
        final Instant timestamp = markerPayload.getCreatedAtMs() > 0
                ? Instant.ofEpochMilli(markerPayload.getCreatedAtMs())
                : Instant.now();

        // An expiry of 0 or less means the marker has none, matching how fromMarker encodes a null
        // expiry as 0.
        final Instant expiresAt = markerPayload.getExpiresAtMs() > 0
                ? Instant.ofEpochMilli(markerPayload.getExpiresAtMs())
                : null;

        // A blank marker id falls back to the packet id, so packet 1700000000001 gives marker id
        // "1700000000001".
        final String markerId = markerPayload.getMarkerId().isBlank()
                ? String.valueOf(envelope.getPacketId())
                : markerPayload.getMarkerId();

        // Blank notes become null, undoing fromMarker's mapping of null to "".
        return Optional.of(new MapMarker(
                markerId,
                sender,
                timestamp,
                geoPoint,
                markerPayload.getLabel(),
                fromProtoKind(markerPayload.getKind()),
                markerPayload.getNotes().isBlank() ? null : markerPayload.getNotes(),
                expiresAt,
                markerPayload.getFavorite()));
    }

    /**
     * Shared header builder for every outgoing envelope; each call consumes one packet id even if
     * the caller later fails to build.
     */
    private Envelope.Builder baseEnvelope(NodeId from, String toNodeId, int channel, boolean ackRequested) {
        if (from == null) {
            throw new IllegalArgumentException("from cannot be null");
        }

        // Routing always uses the configured TTL, priority 0 and store-and-forward off.
        final Envelope.Builder builder = Envelope.newBuilder()
                .setVersion(version)
                .setPacketId(idGenerator.nextId())
                .setFrom(from.value())
                .setChannel(channel)
                .setHopLimit(defaultHopLimit)
                .setAckRequested(ackRequested)
                .setRouting(Routing.newBuilder()
                        .setTtlSeconds(defaultTtlSeconds)
                        .setPriority(0)
                        .setStoreAndForward(false)
                        .build());

        // The destination is set only for a non-blank id, so a blank or null id leaves the field
        // empty, which ackFor later reads as "no destination".
        if (toNodeId != null && !toNodeId.isBlank()) {
            builder.setTo(toNodeId);
        }
        return builder;
    }

    /**
     * The switch covers all five constants; a null kind makes it throw NullPointerException.
     */
    private static com.cylatra.protocol.v1.MarkerKind toProtoKind(MarkerKind kind) {
        return switch (kind) {
            case FRIEND -> com.cylatra.protocol.v1.MarkerKind.FRIEND;
            case ENEMY -> com.cylatra.protocol.v1.MarkerKind.ENEMY;
            case UNKNOWN -> com.cylatra.protocol.v1.MarkerKind.UNKNOWN;
            case NOTE -> com.cylatra.protocol.v1.MarkerKind.NOTE;
            case WAYPOINT -> com.cylatra.protocol.v1.MarkerKind.WAYPOINT;
        };
    }

    /**
     * Every wire kind without a domain equivalent, including unspecified values and numbers
     * unknown to this build (UNRECOGNIZED), collapses to UNKNOWN, as does null.
     */
    private static MarkerKind fromProtoKind(com.cylatra.protocol.v1.MarkerKind kind) {
        if (kind == null) {
            return MarkerKind.UNKNOWN;
        }
        return switch (kind) {
            case FRIEND -> MarkerKind.FRIEND;
            case ENEMY -> MarkerKind.ENEMY;
            case NOTE -> MarkerKind.NOTE;
            case WAYPOINT -> MarkerKind.WAYPOINT;
            case UNKNOWN, MARKER_KIND_UNSPECIFIED, UNRECOGNIZED -> MarkerKind.UNKNOWN;
        };
    }
}
