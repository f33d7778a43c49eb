/*
 * Accessors shared by CoT event records: identifier, event time and sending node.
 */
package com.cylatra.core.cot;

import com.cylatra.core.model.NodeId;

import java.time.Instant;

public interface CoTEvent {
  String id();
  Instant time();
  NodeId sender();
}
