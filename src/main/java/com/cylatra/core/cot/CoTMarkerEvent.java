/*
 * CoT event record that places a labelled marker of a given kind at a geographic point. Its
 * compact constructor throws IllegalArgumentException for any null component, and for an id or
 * label that is empty or only whitespace. Code that reads an instance therefore never sees a null
 * field or a blank label.
 */
package com.cylatra.core.cot;

import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;

public record CoTMarkerEvent(String id,
                             Instant time,
                             NodeId sender,
                             GeoPoint point,
                             String label,
                             MarkerKind kind) implements CoTEvent {
  public CoTMarkerEvent {
    if (id == null || id.trim().isEmpty()) {
      throw new IllegalArgumentException("id cannot be empty");
    }
    if (time == null) {
      throw new IllegalArgumentException("time cannot be null");
    }
    if (sender == null) {
      throw new IllegalArgumentException("sender cannot be null");
    }
    if (point == null) {
      throw new IllegalArgumentException("point cannot be null");
    }
    if (label == null || label.trim().isEmpty()) {
      throw new IllegalArgumentException("label cannot be empty");
    }
    if (kind == null) {
      throw new IllegalArgumentException("kind cannot be null");
    }
  }
}
