/*
 * Delivers decoded CoT events to the chat or map side. A text event becomes a ChatMessage for the
 * chat sink, a marker event becomes a MapMarker for the map sink, and any other type throws.
 */
package com.cylatra.core.cot;

import com.cylatra.core.chat.ChatMessage;
import com.cylatra.core.chat.ChatSink;
import com.cylatra.core.map.MapMarker;
import com.cylatra.core.map.MapSink;

public final class DefaultCoTRouter implements CoTRouter {
  private final ChatSink chatSink;
  private final MapSink mapSink;

  public DefaultCoTRouter(ChatSink chatSink, MapSink mapSink) {
    if (chatSink == null) throw new IllegalArgumentException("chatSink cannot be null");
    if (mapSink == null) throw new IllegalArgumentException("mapSink cannot be null");
    this.chatSink = chatSink;
    this.mapSink = mapSink;
  }

  @Override
  public void route(CoTEvent event) {
    if (event == null) throw new IllegalArgumentException("event cannot be null");

    if (event instanceof CoTTextEvent textEvent) {
      // Every routed text event gets the literal All as its second ChatMessage argument, whatever
      // the XML held.
      var message = new ChatMessage(
        textEvent.id(),
        "All",
        textEvent.sender(),
        textEvent.time(),
        textEvent.text()
      );
      chatSink.accept(message);
      return;
    }

    if (event instanceof CoTMarkerEvent markerEvent) {
      // Notes and expiry are null and favorite is false; MapMarker's constructor still rejects a
      // blank id or label, and that exception propagates out of route.
      var marker = new MapMarker(
        markerEvent.id(),
        markerEvent.sender(),
        markerEvent.time(),
        markerEvent.point(),
        markerEvent.label(),
        markerEvent.kind(),
        null,
        null,
        false
      );
      mapSink.accept(marker);
      return;
    }

    throw new IllegalArgumentException("Unsupported CoT event type: " + event.getClass().getName());
  }
}
