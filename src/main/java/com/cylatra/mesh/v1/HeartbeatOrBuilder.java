/*
 * Read view of a message type declaring no fields of its own.
 */
package com.cylatra.mesh.v1;

import com.google.protobuf.MessageOrBuilder;

public interface HeartbeatOrBuilder extends
        MessageOrBuilder {
}
