/*
 * Immutable chat message record. Its compact constructor throws IllegalArgumentException for a
 * null sender or timestamp, and for an id, group or text that is null, empty or only whitespace,
 * so every built instance has all five fields.
 */
package com.cylatra.core.chat;

import com.cylatra.core.model.NodeId;

import java.time.Instant;

public record ChatMessage(String id, String group, NodeId sender, Instant timestamp, String text) {
  public ChatMessage {
    if (id == null || id.trim().isEmpty()) {
      throw new IllegalArgumentException("id cannot be empty");
    }
    if (group == null || group.trim().isEmpty()) {
      throw new IllegalArgumentException("group cannot be empty");
    }
    if (sender == null) {
      throw new IllegalArgumentException("sender cannot be null");
    }
    if (timestamp == null) {
      throw new IllegalArgumentException("timestamp cannot be null");
    }
    if (text == null || text.trim().isEmpty()) {
      throw new IllegalArgumentException("text cannot be empty");
    }
  }
}
