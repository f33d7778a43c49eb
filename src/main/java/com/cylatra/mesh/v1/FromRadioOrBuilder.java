package com.cylatra.mesh.v1;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by FromRadio and its builder. The message-typed accessors belong to one
 * variant, reported by getPayloadVariantCase.
 */
public interface FromRadioOrBuilder extends
        MessageOrBuilder {

    /**
     * @return The id.
     */
    int getId();

    /**
     * @return Whether the myInfo field is set.
     */
    boolean hasMyInfo();

    /**
     * @return The myInfo.
     */
    MyNodeInfo getMyInfo();

    /**
     * Gives the field without forcing a build, whether it comes from a message or from an open
     * nested builder.
     */
    MyNodeInfoOrBuilder getMyInfoOrBuilder();

    /**
     * @return Whether the config field is set.
     */
    boolean hasConfig();

    /**
     * @return The config.
     */
    Config getConfig();

    ConfigOrBuilder getConfigOrBuilder();

    /**
     * @return Whether the channel field is set.
     */
    boolean hasChannel();

    /**
     * @return The channel.
     */
    Channel getChannel();

    ChannelOrBuilder getChannelOrBuilder();

    /**
     * @return Whether the packet field is set.
     */
    boolean hasPacket();

    /**
     * @return The packet.
     */
    MeshPacket getPacket();

    MeshPacketOrBuilder getPacketOrBuilder();

    /**
     * @return Whether the rebooted field is set.
     */
    boolean hasRebooted();

    /**
     * @return The rebooted.
     */
    boolean getRebooted();

    /**
     * @return Whether the queueStatus field is set.
     */
    boolean hasQueueStatus();

    /**
     * @return The queueStatus.
     */
    QueueStatus getQueueStatus();

    QueueStatusOrBuilder getQueueStatusOrBuilder();

    /**
     * @return Whether the configCompleteId field is set.
     */
    boolean hasConfigCompleteId();

    /**
     * @return The configCompleteId.
     */
    int getConfigCompleteId();

    /**
     * Tells which variant field is set. At most one can be set at a time, and setting another
     * replaces it.
     */
    FromRadio.PayloadVariantCase getPayloadVariantCase();
}
