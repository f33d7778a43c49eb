/*
 * Exercises AppStateStore on its own: chat appends are filtered for duplicates, markers are keyed
 * by id and dropped once expired, delivery status falls back to UNKNOWN, and a ChatService backed
 * by the store keeps a single channel. JUnit builds a new test instance per method, so each test
 * starts from the empty store made by the field initializer.
 */
package com.cylatra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.app.chat.ChatService;
import com.cylatra.app.chat.SingleChannelChatPolicy;
import com.cylatra.app.chat.StoreBackedChatRepository;
import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;

import org.junit.Test;

public class AppStateStoreTest {
    private final AppStateStore store = new AppStateStore();
    /**
     * Fixed base time, so the offsets passed to chat() give exact gaps between messages for the
     * dedupe window.
     */
    private final Instant t0 = Instant.parse("2026-01-01T10:00:00Z");

    private ChatMessage chat(String id, String sender, long offsetMs, String text) {
        // Every message claims the "All" group; the first test checks that the store files it
        // under its own channel instead.
        return new ChatMessage(id, "All", new NodeId(sender), t0.plusMillis(offsetMs), text);
    }

    private MapMarker marker(String id, String label, Instant expiresAt) {
        // Only id, label and expiresAt vary; a null expiresAt keeps the marker until it is
        // replaced.
        return new MapMarker(id, new NodeId("alpha"), Instant.now(), GeoPoint.of(1, 2), label, MarkerKind.NOTE, null, expiresAt, false);
    }

    @Test
    public void chatIsDedupedByIdAndByTextWithinThreeSeconds() {
        store.appendChatMessage(chat("a", "Alpha", 0, "hi"));
        store.appendChatMessage(chat("a", "Bravo", 60_000, "other"));   // same id
        store.appendChatMessage(chat("b", "alpha", 1_500, " hi"));      // same text and sender, 1.5 s
        store.appendChatMessage(chat("c", "alpha", 3_001, "hi"));       // outside the window
        store.appendChatMessage(chat("d", "bravo", 100, "hi"));         // other sender
        // Traced: "a" is kept; the second "a" is dropped by id; "b" at 1.5 s is dropped because
        // its trimmed text and its sender, ignoring case, match "a"; "c" at 3.001 s is just past
        // the 3 s window and is kept; "d" has another sender and is kept, so 3 remain.
        assertEquals(3, store.chatSnapshot().size());
        // Stored under the one team channel whatever the sender gave.
        assertEquals("Squad", store.chatSnapshot().get(0).group());
    }

    @Test
    public void markersAreReplacedByIdAndExpiredOnesPurged() {
        store.appendMarker(marker("m1", "first", null));
        // The same id replaces the first entry in place, so there is still one m1, now labelled
        // "second", at index 0.
        store.appendMarker(marker("m1", "second", null));
        // updateMarker also adds an id the store has not seen, so m2 makes the count 2.
        store.updateMarker(marker("m2", "other", null));
        assertEquals(2, store.markerSnapshot().size());
        assertEquals("second", store.markerSnapshot().get(0).label());
        // This marker expired a second ago, so it is purged and the count stays at 2.
        store.appendMarker(marker("m3", "stale", Instant.now().minusSeconds(1)));
        assertEquals(2, store.markerSnapshot().size());
    }

    @Test
    public void deliveryStatusDefaultsToUnknown() {
        assertEquals(AppStateStore.DeliveryStatus.UNKNOWN, store.deliveryStatus(7));
        store.setDeliveryStatus(7, AppStateStore.DeliveryStatus.DELIVERED);
        assertEquals(AppStateStore.DeliveryStatus.DELIVERED, store.deliveryStatus(7));
        // Setting null clears the entry, so the lookup falls back to UNKNOWN again.
        store.setDeliveryStatus(7, null);
        assertEquals(AppStateStore.DeliveryStatus.UNKNOWN, store.deliveryStatus(7));
    }

    @Test
    public void chatServiceKeepsTheSingleSquadChannel() {
        ChatService service = new ChatService(new StoreBackedChatRepository(store));
        assertEquals("Squad", new SingleChannelChatPolicy().ensurePrimaryConversation(service));
        assertEquals(1, service.conversations().size());
        assertEquals("Squad", service.activeConversationId());
        // The second argument does not pick a conversation; the text still lands in the Squad
        // channel.
        store.addChatMessage("hello", "ignored");
        assertEquals("hello", service.activeMessages().get(0).text());
        // The single channel refuses a rename, and renameConversation reports that by returning
        // false.
        assertTrue(!service.renameConversation("Squad", "Other"));
    }
}
