/*
 * Keeps the app's in-memory chat log, map markers, last-heard times, packet delivery statuses,
 * local node id and callsign, and pushes chat or marker changes to registered listeners. Writers
 * go through synchronized methods that drop duplicate chat and replace markers by id, then give
 * every listener a fresh immutable copy of the list. All chat is stored under one fixed team
 * group, and the group management calls change nothing. The collections are concurrent or
 * copy-on-write, so snapshot readers take no lock.
 */
package com.cylatra.app;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateStore {

    /**
     * Callbacks run on whichever thread made the change and receive an immutable snapshot.
     */
    public interface Listener {
        void onChatUpdated(List<ChatMessage> messages);
        void onMarkersUpdated(List<MapMarker> markers);
    }

    public enum DeliveryStatus {
        UNKNOWN,
        PENDING,
        QUEUED,
        DELIVERED,
        FAILED
    }


    private static final String DEFAULT_GROUP = "Squad";

    /**
     * Stays "local" until setLocalNode supplies a real id, so messages created before that carry
     * this sender.
     */
    private NodeId localNode = new NodeId("local");

    private String callsign = "Operator";

    private final CopyOnWriteArrayList<ChatMessage> chatMessages = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<MapMarker> markers = new CopyOnWriteArrayList<>();

    private final Map<NodeId, Instant> lastHeard = new ConcurrentHashMap<>();

    private final Map<Long, DeliveryStatus> deliveryStatuses = new ConcurrentHashMap<>();

    /**
     * Copy-on-write lets a listener remove itself during a callback; each notification loop
     * iterates the list as it stood when the loop began.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null is ignored; adding the same listener twice gives it two callbacks per change.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public List<ChatMessage> chatSnapshot() {
        // The list never holds null, which List.copyOf requires; the copy is immutable.
        return List.copyOf(chatMessages);
    }

    public List<ChatMessage> chatSnapshot(String group) {
        // Only the single team channel exists; the requested group is ignored.
        List<ChatMessage> out = new ArrayList<>();
        // Every stored message has DEFAULT_GROUP, so this returns the whole log as a mutable list.
        for (ChatMessage message : chatMessages) {
            if (message.group().equalsIgnoreCase(DEFAULT_GROUP)) out.add(message);
        }
        return out;
    }

    public List<MapMarker> markerSnapshot() {
        return List.copyOf(markers);
    }

    public List<String> groupSnapshot() {
        return List.of(DEFAULT_GROUP);
    }

    public String activeGroup() {
        return DEFAULT_GROUP;
    }

    public void setActiveGroup(String groupName) {
        // No-op: the team channel is fixed.
    }

    public void addGroup(String name) {
        // No-op: single team channel only.
    }

    public boolean renameGroup(String oldName, String newName) {
        return false;
    }

    public boolean archiveGroup(String groupName) {
        return false;
    }

    public boolean deleteGroup(String groupName) {
        return false;
    }


    public Map<NodeId, Instant> lastHeardSnapshot() {
        return Map.copyOf(lastHeard);
    }

    /**
     * Nulls are dropped because ConcurrentHashMap rejects null keys and values; a later time for
     * the same node overwrites the earlier one.
     */
    public void updateLastHeard(NodeId nodeId, Instant time) {
        if (nodeId == null || time == null) return;
        lastHeard.put(nodeId, time);
    }

    public void setDeliveryStatus(long packetId, DeliveryStatus status) {
        // A null status is stored as UNKNOWN, since the map cannot hold null.
        deliveryStatuses.put(packetId, status == null ? DeliveryStatus.UNKNOWN : status);
    }

    public DeliveryStatus deliveryStatus(long packetId) {
        return deliveryStatuses.getOrDefault(packetId, DeliveryStatus.UNKNOWN);
    }


    public void setLocalNode(NodeId nodeId) {
        if (nodeId != null) {
            this.localNode = nodeId;
        }
    }

    public NodeId localNode() {
        return localNode;
    }



    /**
     * Null, empty or whitespace-only input keeps the previous callsign; " Bravo " is stored as
     * "Bravo".
     */
    public void setCallsign(String value) {
        if (value == null) return;
        String trimmed = value.trim();
        if (!trimmed.isEmpty()) callsign = trimmed;
    }

    public String callsign() {
        return callsign;
    }

    /**
     * Goes through the same duplicate checks as radio traffic, so sending identical text twice
     * within three seconds stores one message.
     */
    public void addChatMessage(String text) {
        ChatMessage msg = new ChatMessage(UUID.randomUUID().toString(), DEFAULT_GROUP, localNode, Instant.now(), text);
        appendChatMessage(msg);
    }

    public void addChatMessage(String text, String group) {
        // As in the one-argument form, the message is stored under the fixed team group.
        ChatMessage msg = new ChatMessage(UUID.randomUUID().toString(), DEFAULT_GROUP, localNode, Instant.now(), text);
        appendChatMessage(msg);
    }

    public void addMarker(GeoPoint point, String label, MarkerKind kind) {
        MapMarker mapMarker = new MapMarker(UUID.randomUUID().toString(), localNode, Instant.now(), point, label, kind, null, null, false);
        appendMarker(mapMarker);
    }

    /**
     * Synchronized so two concurrent appends cannot both pass the duplicate checks and store the
     * same message twice.
     */
    public synchronized void appendChatMessage(ChatMessage message) {
        if (message == null) return;

        // Deduplicate by message id first, then by normalized text and sender
        // within three seconds of each other.
        String incomingId = message.id() == null ? "" : message.id().trim();
        String incomingText = normalizeChatText(message.text());
        String incomingSender = normalizeSender(message.sender());
        // A missing timestamp counts as the current time for comparison only; the stored copy
        // keeps null.
        long incomingTs = message.timestamp() == null ? System.currentTimeMillis() : message.timestamp().toEpochMilli();

        // Blank ids skip the id check and rely on the text match below.
        if (!incomingId.isBlank()) {
            for (ChatMessage existing : chatMessages) {
                if (existing == null) continue;
                if (incomingId.equals(existing.id())) {
                    return;
                }
            }
        }

        // Example: stored " hi " from "Alpha" at 1000 ms; incoming "hi" from "alpha" at 3500 ms
        // differs by 2500 and is dropped, while the same at 4001 ms differs by 3001 and is kept.
        for (ChatMessage existing : chatMessages) {
            if (existing == null) continue;
            String existingText = normalizeChatText(existing.text());
            String existingSender = normalizeSender(existing.sender());
            // A stored message with no timestamp takes the incoming time, giving a difference of
            // zero, so text and sender alone decide.
            long existingTs = existing.timestamp() == null ? incomingTs : existing.timestamp().toEpochMilli();
            if (incomingText.equals(existingText)
                    && incomingSender.equals(existingSender)
                    && Math.abs(incomingTs - existingTs) <= 3_000L) {
                return;
            }
        }

        // Rebuilt with the fixed group so every stored message matches the group filter.
        ChatMessage stored = new ChatMessage(message.id(), DEFAULT_GROUP, message.sender(), message.timestamp(), message.text());
        chatMessages.add(stored);
        // Listeners run while this object's lock is still held.
        notifyChat();
    }

    private static String normalizeChatText(String text) {
        return text == null ? "" : text.trim();
    }

    private static String normalizeSender(NodeId sender) {
        // Example: sender " Alpha " becomes "alpha", so case and surrounding spaces do not defeat
        // deduplication.
        return sender == null || sender.value() == null ? "" : sender.value().trim().toLowerCase(Locale.US);
    }

    /**
     * Replacing in place keeps the marker's list position; listeners are notified even if the
     * purge removed the marker just added.
     */
    public synchronized void appendMarker(MapMarker marker) {
        if (marker == null) return;
        // Replace marker with the same id instead of duplicating stale entries.
        for (int i = 0; i < markers.size(); i++) {
            MapMarker existing = markers.get(i);
            if (existing != null && existing.id().equals(marker.id())) {
                markers.set(i, marker);
                purgeExpiredMarkers();
                notifyMarkers();
                return;
            }
        }
        markers.add(marker);
        purgeExpiredMarkers();
        notifyMarkers();
    }

    /**
     * Inserts or replaces like appendMarker, stopping at the first marker with a matching id.
     */
    public synchronized void updateMarker(MapMarker updatedMarker) {
        if (updatedMarker == null) return;

        boolean replaced = false;
        for (int i = 0; i < markers.size(); i++) {
            MapMarker marker = markers.get(i);
            if (marker.id().equals(updatedMarker.id())) {
                markers.set(i, updatedMarker);
                replaced = true;
                break;
            }
        }

        if (!replaced) {
            markers.add(updatedMarker);
        }

        purgeExpiredMarkers();
        notifyMarkers();
    }

    public synchronized void removeMarker(String markerId) {
        if (markerId == null || markerId.isBlank()) return;
        // Removes every marker with that id and notifies listeners even when none matched.
        markers.removeIf(marker -> markerId.equals(marker.id()));
        notifyMarkers();
    }

    public List<MapMarker> sortedMarkers() {
        // Works on a copy without the lock, so sorting never disturbs the live list; newest
        // timestamp comes first.
        List<MapMarker> result = new ArrayList<>(markers);
        result.sort(Comparator.comparing(MapMarker::timestamp).reversed());
        return result;
    }

    private void purgeExpiredMarkers() {
        // One instant is used for the whole pass so every marker is judged against the same time.
        Instant now = Instant.now();
        markers.removeIf(marker -> marker.isExpired(now));
    }

    /**
     * Notifies only when the purge actually removed something, judged by the size before and
     * after.
     */
    public synchronized void purgeExpiredMarkersAndNotifyIfChanged() {
        int before = markers.size();
        purgeExpiredMarkers();
        if (markers.size() != before) {
            notifyMarkers();
        }
    }

    private void notifyChat() {
        // One snapshot is built and shared by all listeners of this change.
        List<ChatMessage> snapshot = chatSnapshot();
        for (Listener listener : listeners) {
            listener.onChatUpdated(snapshot);
        }
    }

    private void notifyMarkers() {
        List<MapMarker> snapshot = markerSnapshot();
        for (Listener listener : listeners) {
            listener.onMarkersUpdated(snapshot);
        }
    }
}
