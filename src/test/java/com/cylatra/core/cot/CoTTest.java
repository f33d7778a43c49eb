/*
 * Plain unit tests of the CoT helpers, with no Android runtime. They check that CoTTextNormalizer
 * turns typed text into either a marker or a chat message, and that CoTXmlCodec round-trips events
 * and refuses junk. They also check that DefaultCoTRouter feeds an AppStateStore, and that
 * MgrsCoordinate formats and parses back.
 */
package com.cylatra.core.cot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cylatra.app.AppStateStore;
import com.cylatra.core.geo.MgrsCoordinate;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;

import org.junit.Test;

public class CoTTest {
    private static final NodeId ALPHA = new NodeId("alpha");

    @Test
    public void normalizerTellsMarkersFromChat() {
        // A kind word, latitude, longitude and label make a marker with those values.
        CoTTextNormalizer.Outbound marker = CoTTextNormalizer.normalize("enemy 34.5 -118.2 bridge", "Squad", ALPHA);
        MapMarker m = ((CoTTextNormalizer.OutboundMarker) marker).marker();
        assertEquals(MarkerKind.ENEMY, m.kind());
        assertEquals("bridge", m.label());
        assertEquals(34.5, m.point().latitude(), 1e-9);
        assertEquals(-118.2, m.point().longitude(), 1e-9);

        // pin gives the UNKNOWN kind and, with no label, the label "Marker"; a null group is
        // accepted.
        MapMarker pin = ((CoTTextNormalizer.OutboundMarker) CoTTextNormalizer.normalize("pin 10 20", null, ALPHA)).marker();
        assertEquals(MarkerKind.UNKNOWN, pin.kind());
        assertEquals("Marker", pin.label());

        // Any other text is chat, with runs of spaces collapsed and ends trimmed; an empty group
        // becomes "All".
        CoTTextNormalizer.Outbound chat = CoTTextNormalizer.normalize("  meet at  the bridge ", "", ALPHA);
        assertEquals("meet at the bridge", ((CoTTextNormalizer.OutboundChat) chat).message().text());
        assertEquals("All", ((CoTTextNormalizer.OutboundChat) chat).message().group());
        // Out-of-range coordinates are not a marker.
        assertTrue(CoTTextNormalizer.normalize("enemy 95 20", "Squad", ALPHA) instanceof CoTTextNormalizer.OutboundChat);
        // Latitudes 95 and 100 are past 90, so each falls back to chat instead of throwing.
        assertTrue(CoTTextNormalizer.normalize("enemy 100 20", "Squad", ALPHA) instanceof CoTTextNormalizer.OutboundChat);
        // Longitude 1234 is past 180, so this is chat too.
        assertTrue(CoTTextNormalizer.normalize("pin 10 1234", "Squad", ALPHA) instanceof CoTTextNormalizer.OutboundChat);
        // Blank input is an error rather than an empty message.
        assertThrows(IllegalArgumentException.class, () -> CoTTextNormalizer.normalize("   ", "Squad", ALPHA));
    }

    @Test
    public void xmlCodecRoundTripsTextAndMarkersAndRefusesJunk() {
        CoTXmlCodec codec = new CoTXmlCodec();
        Instant t = Instant.parse("2026-01-02T03:04:05Z");
        // The text holds < and &, so it decodes back equal only if the encoder escapes them.
        CoTEvent text = codec.decode(codec.encode(new CoTTextEvent("t1", t, ALPHA, "a < b & c"))).orElseThrow();
        assertEquals(new CoTTextEvent("t1", t, ALPHA, "a < b & c"), text);

        CoTMarkerEvent sent = new CoTMarkerEvent("m1", t, ALPHA, new GeoPoint(1.5, 2.5, 30.0), "camp", MarkerKind.WAYPOINT);
        assertEquals(sent, codec.decode(codec.encode(sent)).orElseThrow());

        // decode returns empty instead of throwing for text that is not XML, a root other than
        // event, and an event without a usable detail.
        assertFalse(codec.decode("not xml").isPresent());
        assertFalse(codec.decode("<other/>").isPresent());
        assertFalse(codec.decode("<event type=\"x\"><detail/></event>").isPresent());
    }

    @Test
    public void routerSendsTextToChatAndMarkersToMap() {
        AppStateStore store = new AppStateStore();
        // The router takes one sink for chat and one for markers; the store's append methods serve
        // as both.
        CoTRouter router = new DefaultCoTRouter(store::appendChatMessage, store::appendMarker);
        Instant t = Instant.now();
        router.route(new CoTTextEvent("t1", t, ALPHA, "hello"));
        router.route(new CoTMarkerEvent("m1", t, ALPHA, GeoPoint.of(1, 2), "camp", MarkerKind.FRIEND));
        assertEquals("hello", store.chatSnapshot().get(0).text());
        assertEquals("camp", store.markerSnapshot().get(0).label());
        // A null event is refused with an exception.
        assertThrows(IllegalArgumentException.class, () -> router.route(null));
    }

    @Test
    public void mgrsFormatsAndParsesBack() {
        GeoPoint p = GeoPoint.of(34.5, -118.2);
        String mgrs = MgrsCoordinate.format(p);
        assertTrue(MgrsCoordinate.looksLikeMgrs(mgrs));
        GeoPoint back = MgrsCoordinate.parse(mgrs);
        // A round trip through MGRS loses some precision, so the checks allow 1e-4 degrees.
        assertEquals(34.5, back.latitude(), 1e-4);
        assertEquals(-118.2, back.longitude(), 1e-4);
        assertThrows(IllegalArgumentException.class, () -> MgrsCoordinate.parse("not mgrs"));
        assertThrows(IllegalArgumentException.class, () -> MgrsCoordinate.parse(" "));
    }
}
