/*
 * Immutable coordinate whose latitude and longitude are range-checked on construction, with an
 * optional altitude in meters that may be null.
 */
package com.cylatra.core.model;

public record GeoPoint(double latitude, double longitude, Double altitudeMeters) {
    public GeoPoint {
        if (latitude < -90.0 || latitude > 90.0) {
            throw new IllegalArgumentException("Latitude out of range: " + latitude);
        }
        if (longitude < -180.0 || longitude > 180.0) {
            throw new IllegalArgumentException("Longitude out of range: " + longitude);
        }
    }

    /**
     * Builds a point with no altitude; the range checks still run, so GeoPoint.of(91, 0) throws.
     */
    public static GeoPoint of(double latitude, double longitude) {
        return new GeoPoint(latitude, longitude, null);
    }
}
