package com.cylatra.protocol.v1;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by Envelope and its Builder; the message payloads sit in one oneof whose
 * active member getPayloadCase reports.
 */
public interface EnvelopeOrBuilder extends
        // @@protoc_insertion_point(interface_extends:tornado.protocol.v1.Envelope)
        MessageOrBuilder {

    /**
     * <pre>
     * 协议版本
     * </pre>
     *
     * @return The version.
     */
    int getVersion();

    /**
     * @return The packetId.
     */
    long getPacketId();

    /**
     * @return The from.
     */
    String getFrom();

    /**
     * @return The bytes for from.
     */
    ByteString
    getFromBytes();

    /**
     * @return The to.
     */
    String getTo();

    /**
     * @return The bytes for to.
     */
    ByteString
    getToBytes();

    /**
     * <pre>
     * 信道索引
     * </pre>
     *
     * @return The channel.
     */
    int getChannel();

    /**
     * @return Whether the text field is set.
     */
    boolean hasText();

    /**
     * @return The text.
     */
    TextPayload getText();

    /**
     * Returns a view of the text payload that avoids building a separate message when called on a
     * builder.
     */
    TextPayloadOrBuilder getTextOrBuilder();

    /**
     * @return Whether the position field is set.
     */
    boolean hasPosition();

    /**
     * @return The position.
     */
    PositionPayload getPosition();

    PositionPayloadOrBuilder getPositionOrBuilder();

    /**
     * @return Whether the stateSync field is set.
     */
    boolean hasStateSync();

    /**
     * @return The stateSync.
     */
    StateSyncPayload getStateSync();

    StateSyncPayloadOrBuilder getStateSyncOrBuilder();

    /**
     * @return Whether the marker field is set.
     */
    boolean hasMarker();

    /**
     * @return The marker.
     */
    MarkerPayload getMarker();

    MarkerPayloadOrBuilder getMarkerOrBuilder();

    /**
     * @return Whether the admin field is set.
     */
    boolean hasAdmin();

    /**
     * @return The admin.
     */
    AdminPayload getAdmin();

    /**
     * Returns a view of the admin payload that avoids building a separate message when called on a
     * builder.
     */
    AdminPayloadOrBuilder getAdminOrBuilder();

    /**
     * @return Whether the heartbeat field is set.
     */
    boolean hasHeartbeat();

    /**
     * @return The heartbeat.
     */
    HeartbeatPayload getHeartbeat();

    HeartbeatPayloadOrBuilder getHeartbeatOrBuilder();

    /**
     * <pre>
     * ACK 载荷
     * </pre>
     *
     * @return Whether the ack field is set.
     */
    boolean hasAck();

    /**
     * <pre>
     * ACK 载荷
     * </pre>
     *
     * @return The ack.
     */
    AckPayload getAck();

    /**
     * <pre>
     * ACK 载荷
     * </pre>
     */
    AckPayloadOrBuilder getAckOrBuilder();

    /**
     * @return Whether the routing field is set.
     */
    boolean hasRouting();

    /**
     * @return The routing.
     */
    Routing getRouting();

    /**
     * Routing is not listed in getPayloadCase, so it is not one of the payload choices reported
     * there.
     */
    RoutingOrBuilder getRoutingOrBuilder();

    /**
     * <pre>
     * 剩余跳数
     * </pre>
     *
     * @return The hopLimit.
     */
    int getHopLimit();

    /**
     * @return The ackRequested.
     */
    boolean getAckRequested();

    /**
     * Tells which one payload is set; setting another payload replaces the current one.
     */
    Envelope.PayloadCase getPayloadCase();
}
