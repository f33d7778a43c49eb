/*
 * An immutable marker record whose constructor rejects missing required fields. It also offers an
 * expiry check and two static helpers that build a record-style string and a hash from argument
 * arrays.
 */
package com.cylatra.core.map;

import com.cylatra.core.model.GeoPoint;
import com.cylatra.core.model.MarkerKind;
import com.cylatra.core.model.NodeId;

import java.time.Instant;
import java.util.Arrays;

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
    // A null expiry or a null now never counts as expired; an expiry equal to now is not expired,
    // because isBefore is strict.
    if (expiresAt == null || now == null) return false;
    return expiresAt.isBefore(now);
  }

  public static String recordToString(Object[] objectMethodArgs, Class clazz, String str) {
    int i;
    int length = str.length();
    // Names are split on semicolons and paired with args by index: "id;label" with a and b for
    // MapMarker.class gives MapMarker[id=a, label=b]. An empty name string gives MapMarker[], and
    // fewer args than names throws.
    String[] ss = length == 0 ? new String[0] : str.split(";");
    StringBuilder sb = new StringBuilder();
    sb.append(clazz.getSimpleName()).append("[");
    i = 0;
    while (i < ss.length) {
      sb.append(ss[i]).append("=").append(objectMethodArgs[i]);
      if (i != ss.length - 1) {
        sb.append(", ");
      }
      i++;
    }
    return sb.append("]").toString();
  }

  public static int combineHash(Class clazz, Object[] objectMethodArgs) {
    // The values' Arrays.hashCode is multiplied by 31 and the class hash is added; int overflow
    // wraps silently.
    return (Arrays.hashCode(objectMethodArgs) * 31) + clazz.hashCode();
  }
}
