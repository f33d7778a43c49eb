/*
 * Converts between GeoPoint and MGRS grid text through the NGA MGRS library. normalize strips
 * whitespace and upper-cases the input before parse and looksLikeMgrs use it.
 */
package com.cylatra.core.geo;

import com.cylatra.core.model.GeoPoint;

import java.util.Locale;
import java.util.regex.Pattern;

import mil.nga.mgrs.MGRS;
import mil.nga.sf.Point;

/** MGRS formatting and parsing helpers backed by the NGA Java MGRS library. */
public final class MgrsCoordinate {
  private static final Pattern COMPACT_MGRS =
      Pattern.compile("^[0-9]{1,2}[C-HJ-NP-X][A-HJ-NP-Z]{2}[0-9]{2,10}$");

  private MgrsCoordinate() {}

  public static String format(GeoPoint point) {
    return format(point, 5);
  }

  public static String format(GeoPoint point, int precision) {
    if (point == null) return "";
    // Precision is clamped to 1..5, so 7 becomes 5 and 0 becomes 1.
    int boundedPrecision = Math.max(1, Math.min(5, precision));
    // The library takes longitude before latitude; parse reads longitude back as X and latitude as
    // Y.
    MGRS mgrs = MGRS.from(point.longitude(), point.latitude());
    return mgrs.coordinate(boundedPrecision);
  }

  public static GeoPoint parse(String mgrsText) {
    String normalized = normalize(mgrsText);
    if (normalized.isEmpty()) throw new IllegalArgumentException("MGRS is empty");
    try {
      Point point = MGRS.parse(normalized).toPoint();
      return new GeoPoint(point.getY(), point.getX(), null);
    } catch (Exception ex) {
      throw new IllegalArgumentException("Invalid MGRS: " + mgrsText, ex);
    }
  }

  public static boolean looksLikeMgrs(String value) {
    String normalized = normalize(value);
    return !normalized.isEmpty() && COMPACT_MGRS.matcher(normalized).matches();
  }

  public static String normalize(String value) {
    if (value == null) return "";
    // For example, " 18t wl 123 456 " becomes 18TWL123456; Locale.US keeps upper-casing
    // independent of the default locale.
    return value.trim().toUpperCase(Locale.US).replaceAll("\\s+", "");
  }
}
