package com.cylatra.core.map;

/** Sink for map markers. */
public interface MapSink {
  /**
   * Takes one marker per call; each marker has already passed the MapMarker checks.
   */
  void accept(MapMarker marker);
}
