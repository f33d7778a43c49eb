package com.cylatra.core.map;

import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;

/** A geographic annotation observed on the map. */
public record MapMarker(
  String id,
  NodeId sender,
  Instant timestamp,
  GeoPoint point,
  String label,
  MarkerKind kind,
  /** Optional longer text/details. */
  String notes,
  /** Optional expiration time. Null means no expiry. */
  Instant expiresAt,
  /** Whether the marker is marked as a favorite/star. */
  boolean favorite
) {
  public MapMarker {
    if (id == null || id.trim().isEmpty()) throw new IllegalArgumentException("id cannot be empty");
    if (sender == null) throw new IllegalArgumentException("sender cannot be null");
    if (timestamp == null) throw new IllegalArgumentException("timestamp cannot be null");
    if (point == null) throw new IllegalArgumentException("point cannot be null");
    if (label == null || label.trim().isEmpty()) throw new IllegalArgumentException("label cannot be empty");
    if (kind == null) throw new IllegalArgumentException("kind cannot be null");
  }

  public boolean isExpired(Instant now) {
    // A marker with no expiry, or checked with a null time, never counts as expired.
    if (expiresAt == null || now == null) return false;
    // A marker whose expiry equals now is not yet expired.
    return expiresAt.isBefore(now);
  }
}
