package com.cylatra.core.cot;

/**
 * Sink de eventos CoT.
 */
public interface CoTRouter {
  /**
   * Takes one event, either a text or a marker implementation.
   */
  void route(CoTEvent event);
}
