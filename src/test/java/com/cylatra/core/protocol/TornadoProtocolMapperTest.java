/*
 * Checks TornadoProtocolMapper by turning domain objects into Envelope bytes, parsing them back
 * and comparing fields. It covers the chat and marker round trips, an ack built for a received
 * chat, and the refusal of an out-of-range latitude on decode.
 */
package com.cylatra.core.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;
import com.cylatra.protocol.v1.AckStatus;
import com.cylatra.protocol.v1.Envelope;

import java.time.Instant;

import org.junit.Test;

public class TornadoProtocolMapperTest {
    /**
     * The second and third arguments appear on each envelope as hop limit 3 and TTL 120 seconds.
     */
    private final TornadoProtocolMapper mapper = new TornadoProtocolMapper(1, 3, 120);
    private final NodeId alpha = new NodeId("0000abcd");

    @Test
    public void chatAndMarkerSurviveTheWire() throws Exception {
        ChatMessage chat = new ChatMessage("c1", "Squad", alpha, Instant.now(), "hello");
        // Going through toByteArray and parseFrom shows the fields survive serialization, not just
        // the builder.
        Envelope env = Envelope.parseFrom(mapper.fromChat(chat, "", 0, false).toByteArray());
        ChatMessage back = mapper.toChat(env).orElseThrow();
        assertEquals("hello", back.text());
        assertEquals("Squad", back.group());
        assertEquals(alpha, back.sender());
        // The chat comes back with the envelope's packet id in decimal as its id, not the "c1" it
        // was given.
        assertEquals(String.valueOf(env.getPacketId()), back.id());
        assertEquals(3, env.getHopLimit());
        assertEquals(120, env.getRouting().getTtlSeconds());

        // A blank group comes back as "All".
        Envelope noGroup = env.toBuilder().setText(env.getText().toBuilder().setGroup("")).build();
        assertEquals("All", mapper.toChat(noGroup).orElseThrow().group());

        Instant created = Instant.ofEpochMilli(1_700_000_000_000L);
        // expiresAt goes in as null and must decode as null, not as some default time.
        MapMarker marker = new MapMarker("m1", alpha, created, new GeoPoint(34.5, -118.2, 12.0), "bridge", MarkerKind.ENEMY, null, null, true);
        Envelope markerEnv = Envelope.parseFrom(mapper.fromMarker(marker, "", 0, false).toByteArray());
        assertEquals(marker, mapper.toMarker(markerEnv).orElseThrow());
        assertNull(mapper.toMarker(markerEnv).orElseThrow().expiresAt());
        // toChat is empty for a marker envelope.
        assertEquals(false, mapper.toChat(markerEnv).isPresent());
    }

    @Test
    public void ackAddressesTheSender() {
        // The second argument is the recipient. The ack swaps the ends, so it comes from
        // "00001111" and goes to the chat's sender.
        Envelope source = mapper.fromChat(new ChatMessage("c1", "Squad", alpha, Instant.now(), "hi"), "00001111", 2, true);
        Envelope ack = mapper.ackFor(source, AckStatus.RECEIVED);
        assertEquals("0000abcd", ack.getTo());
        assertEquals("00001111", ack.getFrom());
        assertEquals(source.getPacketId(), ack.getAck().getAckedPacketId());
        assertEquals(AckStatus.RECEIVED, ack.getAck().getStatus());
        // The ack does not itself ask for an ack.
        assertEquals(false, ack.getAckRequested());
    }

    @Test
    public void outOfRangePointIsRefused() {
        MapMarker marker = new MapMarker("m1", alpha, Instant.now(), GeoPoint.of(1, 2), "x", MarkerKind.NOTE, null, null, false);
        Envelope env = mapper.fromMarker(marker, "", 0, false);
        // Latitude 91 is past 90, so toMarker throws instead of returning empty.
        Envelope bad = env.toBuilder().setMarker(env.getMarker().toBuilder()
                .setPoint(env.getMarker().getPoint().toBuilder().setLat(91))).build();
        assertThrows(IllegalArgumentException.class, () -> mapper.toMarker(bad));
    }
}
