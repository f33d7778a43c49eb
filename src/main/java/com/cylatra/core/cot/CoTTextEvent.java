/*
 * CoT event record carrying free text. Construction throws IllegalArgumentException on a null time
 * or sender, or on an id or text that is null, empty or only whitespace.
 */
package com.cylatra.core.cot;

import com.cylatra.core.model.NodeId;

import java.time.Instant;

public record CoTTextEvent(String id,
                           Instant time,
                           NodeId sender,
                           String text) implements CoTEvent {
  public CoTTextEvent {
    if (id == null || id.trim().isEmpty()) {
      throw new IllegalArgumentException("id cannot be empty");
    }
    if (time == null) {
      throw new IllegalArgumentException("time cannot be null");
    }
    if (sender == null) {
      throw new IllegalArgumentException("sender cannot be null");
    }
    if (text == null || text.trim().isEmpty()) {
      throw new IllegalArgumentException("text cannot be empty");
    }
  }
}
