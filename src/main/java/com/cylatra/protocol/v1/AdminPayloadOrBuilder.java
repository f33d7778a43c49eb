package com.cylatra.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by AdminPayload and its Builder, so code can accept either one.
 */
public interface AdminPayloadOrBuilder extends
        // @@protoc_insertion_point(interface_extends:com.cylatra.protocol.v1.AdminPayload)
        MessageOrBuilder {

    /**
     * <code>string command = 1;</code>
     *
     * @return The command.
     */
    String getCommand();

    /**
     * <code>string command = 1;</code>
     *
     * @return The bytes for command.
     */
    ByteString
    getCommandBytes();

    /**
     * <code>string args_json = 2;</code>
     *
     * @return The argsJson.
     */
    String getArgsJson();

    /**
     * <code>string args_json = 2;</code>
     *
     * @return The bytes for argsJson.
     */
    ByteString
    getArgsJsonBytes();
}
