/*
 * Holds one message a radio sends to its client: an unsigned id plus at most one payload, chosen
 * from a mesh packet, node info, a config, a config-complete id, a rebooted flag, a channel or a
 * queue status. It serializes, parses, compares and hashes that message. The active payload is
 * kept as a case number and a single Object slot. Every accessor checks the case number first and
 * otherwise falls back to the member type's default instance, zero or false. Apart from the shared
 * default instance, messages are made only through the nested Builder or the static PARSER, which
 * feeds bytes into a Builder and then calls buildPartial. Sizes and hashes are cached on first
 * use, which relies on a built message no longer changing.
 */
package com.cylatra.mesh.v1;

import com.google.protobuf.RuntimeVersion;

/**
 * Protobuf type {@code com.cylatra.mesh.v1.FromRadio}
 */
public final class FromRadio extends
        com.google.protobuf.GeneratedMessage implements
        // @@protoc_insertion_point(message_implements:com.cylatra.mesh.v1.FromRadio)
        FromRadioOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use FromRadio.newBuilder() to construct.
    private FromRadio(com.google.protobuf.GeneratedMessage.Builder<?> builder) {
        // Hands the builder to the base class only; the field values are copied in afterwards by
        // Builder.buildPartial, not here.
        super(builder);
    }

    private FromRadio() {
        // Called only to create DEFAULT_INSTANCE; its payload case stays 0, so every has method on
        // that instance returns false.
        id_ = 0;
    }

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // Schema descriptor held in MeshCompat; hashCode also mixes its hash in, so every message
        // of this type starts from the same term.
        return MeshCompat.internal_static_tornado_mesh_v1_FromRadio_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the schema's fields to this class and its Builder for reflective access;
        // ensureFieldAccessorsInitialized fills the table on first use, so callers need no setup
        // step.
        return MeshCompat.internal_static_tornado_mesh_v1_FromRadio_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        com.cylatra.mesh.v1.FromRadio.class,
                        com.cylatra.mesh.v1.FromRadio.Builder.class);
    }

    /**
     * Field number of the active payload member, or 0 when none is set; in a built message it and
     * payloadVariant_ are assigned together, in buildPartialOneofs.
     */
    private int payloadVariantCase_ = 0;
    /**
     * Holds the active member's value: a message object for cases 2, 3, 5, 10 and 11, a boxed
     * Integer for 7 and a boxed Boolean for 8. The getters cast according to payloadVariantCase_,
     * so the two must always agree.
     */
    private Object payloadVariant_;

    /**
     * Names each payload member by its field number; PAYLOADVARIANT_NOT_SET stands for 0, the
     * state of a message whose payload was never set.
     */
    public enum PayloadVariantCase implements
            com.google.protobuf.Internal.EnumLite,
            com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
        PACKET(2),
        MY_INFO(3),
        CONFIG(5),
        CONFIG_COMPLETE_ID(7),
        REBOOTED(8),
        CHANNEL(10),
        QUEUE_STATUS(11),
        PAYLOADVARIANT_NOT_SET(0);

        private final int value;

        private PayloadVariantCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static PayloadVariantCase valueOf(int value) {
            // Kept for callers that use the older name; it returns exactly what forNumber returns,
            // including null for an unknown number.
            return forNumber(value);
        }

        @Override
        public int getNumber() {
            return value;
        }

        /**
         * Maps a field number back to its case; 1, 4, 6 and 9 have no entry because they are not
         * payload members, and 1 is the id field.
         */
        public static PayloadVariantCase forNumber(int value) {
            switch (value) {
                case 2:
                    return PACKET;
                case 3:
                    return MY_INFO;
                case 5:
                    return CONFIG;
                case 7:
                    return CONFIG_COMPLETE_ID;
                case 8:
                    return REBOOTED;
                case 10:
                    return CHANNEL;
                case 11:
                    return QUEUE_STATUS;
                case 0:
                    return PAYLOADVARIANT_NOT_SET;
                default:
                    // Any other number, such as 4, yields null rather than an exception, so code
                    // that switches on the result must handle null.
                    return null;
            }
        }
    }

    public PayloadVariantCase
    getPayloadVariantCase() {
        // Converts the stored number on each call; since the builder only ever stores one of the
        // listed numbers, a built message yields a real constant here.
        return PayloadVariantCase.forNumber(
                payloadVariantCase_);
    }

    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Plain uint32 with no presence tracking: 0 means unset, so writeTo and getSerializedSize skip
     * it and mergeFrom does not copy it.
     */
    private int id_ = 0;

    /**
     * <code>uint32 id = 1;</code>
     *
     * @return The id.
     */
    @Override
    public int getId() {
        // Returned as a Java int, so a uint32 above 2147483647 reads as negative;
        // Integer.toUnsignedLong recovers the unsigned value, e.g. -1 becomes 4294967295.
        return id_;
    }

    public static final int PACKET_FIELD_NUMBER = 2;

    /**
     * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
     *
     * @return Whether the packet field is set.
     */
    @Override
    public boolean hasPacket() {
        // Presence comes from the case number alone, so this is true even when the stored packet
        // equals the empty default instance.
        return payloadVariantCase_ == 2;
    }

    /**
     * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
     *
     * @return The packet.
     */
    @Override
    public com.cylatra.mesh.v1.MeshPacket getPacket() {
        if (payloadVariantCase_ == 2) {
            // The cast holds because payloadVariant_ holds a MeshPacket exactly while the case is
            // 2.
            return (com.cylatra.mesh.v1.MeshPacket) payloadVariant_;
        }
        // Never null: when another member is active, or none, callers get the empty default
        // packet, and only hasPacket tells that apart from a set one.
        return com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
    }

    /**
     * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
     */
    @Override
    public com.cylatra.mesh.v1.MeshPacketOrBuilder getPacketOrBuilder() {
        if (payloadVariantCase_ == 2) {
            // A built message has no live builder, so the stored packet itself serves as the
            // read-only view.
            return (com.cylatra.mesh.v1.MeshPacket) payloadVariant_;
        }
        return com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
    }

    public static final int MY_INFO_FIELD_NUMBER = 3;

    /**
     * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
     *
     * @return Whether the myInfo field is set.
     */
    @Override
    public boolean hasMyInfo() {
        // True only while my_info is the active member, whatever its contents.
        return payloadVariantCase_ == 3;
    }

    /**
     * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
     *
     * @return The myInfo.
     */
    @Override
    public com.cylatra.mesh.v1.MyNodeInfo getMyInfo() {
        if (payloadVariantCase_ == 3) {
            // Safe cast under the case check, because case 3 is only ever paired with a MyNodeInfo
            // value.
            return (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_;
        }
        // With another member active, the empty MyNodeInfo is returned instead of null.
        return com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
    }

    /**
     * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
     */
    @Override
    public com.cylatra.mesh.v1.MyNodeInfoOrBuilder getMyInfoOrBuilder() {
        if (payloadVariantCase_ == 3) {
            // Same object as getMyInfo returns; a built message has no separate builder view.
            return (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_;
        }
        return com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
    }

    public static final int CONFIG_FIELD_NUMBER = 5;

    /**
     * <code>.tornado.mesh.v1.Config config = 5;</code>
     *
     * @return Whether the config field is set.
     */
    @Override
    public boolean hasConfig() {
        // Presence again depends only on the case being 5.
        return payloadVariantCase_ == 5;
    }

    /**
     * <code>.tornado.mesh.v1.Config config = 5;</code>
     *
     * @return The config.
     */
    @Override
    public com.cylatra.mesh.v1.Config getConfig() {
        if (payloadVariantCase_ == 5) {
            // Case 5 guarantees the slot holds a Config, so the cast cannot fail.
            return (com.cylatra.mesh.v1.Config) payloadVariant_;
        }
        // Falls back to the empty Config when config is not the active member.
        return com.cylatra.mesh.v1.Config.getDefaultInstance();
    }

    /**
     * <code>.tornado.mesh.v1.Config config = 5;</code>
     */
    @Override
    public com.cylatra.mesh.v1.ConfigOrBuilder getConfigOrBuilder() {
        if (payloadVariantCase_ == 5) {
            // Returns the immutable Config itself as the read-only view.
            return (com.cylatra.mesh.v1.Config) payloadVariant_;
        }
        return com.cylatra.mesh.v1.Config.getDefaultInstance();
    }

    public static final int CONFIG_COMPLETE_ID_FIELD_NUMBER = 7;

    /**
     * <code>uint32 config_complete_id = 7;</code>
     *
     * @return Whether the configCompleteId field is set.
     */
    @Override
    public boolean hasConfigCompleteId() {
        // True whenever the case is 7, including when the stored value is 0; this is how a zero
        // config_complete_id stays distinct from an absent one.
        return payloadVariantCase_ == 7;
    }

    /**
     * <code>uint32 config_complete_id = 7;</code>
     *
     * @return The configCompleteId.
     */
    @Override
    public int getConfigCompleteId() {
        if (payloadVariantCase_ == 7) {
            // Unboxes the Integer the Builder stored; the case check keeps a Boolean or message
            // value from reaching this cast.
            return (Integer) payloadVariant_;
        }
        // 0 when another member is active, so only hasConfigCompleteId tells unset apart from a
        // real 0.
        return 0;
    }

    public static final int REBOOTED_FIELD_NUMBER = 8;

    /**
     * <code>bool rebooted = 8;</code>
     *
     * @return Whether the rebooted field is set.
     */
    @Override
    public boolean hasRebooted() {
        // A rebooted value of false still counts as present while the case is 8.
        return payloadVariantCase_ == 8;
    }

    /**
     * <code>bool rebooted = 8;</code>
     *
     * @return The rebooted.
     */
    @Override
    public boolean getRebooted() {
        if (payloadVariantCase_ == 8) {
            // Unboxes the Boolean stored for case 8.
            return (Boolean) payloadVariant_;
        }
        // false both when rebooted is set to false and when it is not set; use hasRebooted to tell
        // the two apart.
        return false;
    }

    public static final int CHANNEL_FIELD_NUMBER = 10;

    /**
     * <code>.tornado.mesh.v1.Channel channel = 10;</code>
     *
     * @return Whether the channel field is set.
     */
    @Override
    public boolean hasChannel() {
        // Presence of channel is decided by case 10 alone.
        return payloadVariantCase_ == 10;
    }

    /**
     * <code>.tornado.mesh.v1.Channel channel = 10;</code>
     *
     * @return The channel.
     */
    @Override
    public com.cylatra.mesh.v1.Channel getChannel() {
        if (payloadVariantCase_ == 10) {
            // Case 10 is only ever paired with a Channel value, so the cast holds.
            return (com.cylatra.mesh.v1.Channel) payloadVariant_;
        }
        // Empty Channel when a different member, or none, is active.
        return com.cylatra.mesh.v1.Channel.getDefaultInstance();
    }

    /**
     * <code>.tornado.mesh.v1.Channel channel = 10;</code>
     */
    @Override
    public com.cylatra.mesh.v1.ChannelOrBuilder getChannelOrBuilder() {
        if (payloadVariantCase_ == 10) {
            // The stored Channel doubles as its own read-only view.
            return (com.cylatra.mesh.v1.Channel) payloadVariant_;
        }
        return com.cylatra.mesh.v1.Channel.getDefaultInstance();
    }

    public static final int QUEUE_STATUS_FIELD_NUMBER = 11;

    /**
     * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
     *
     * @return Whether the queueStatus field is set.
     */
    @Override
    public boolean hasQueueStatus() {
        // Presence of queueStatus is decided by case 11 alone.
        return payloadVariantCase_ == 11;
    }

    /**
     * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
     *
     * @return The queueStatus.
     */
    @Override
    public com.cylatra.mesh.v1.QueueStatus getQueueStatus() {
        if (payloadVariantCase_ == 11) {
            // Case 11 guarantees a QueueStatus in the slot.
            return (com.cylatra.mesh.v1.QueueStatus) payloadVariant_;
        }
        // Empty QueueStatus when queueStatus is not the active member.
        return com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
    }

    /**
     * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
     */
    @Override
    public com.cylatra.mesh.v1.QueueStatusOrBuilder getQueueStatusOrBuilder() {
        if (payloadVariantCase_ == 11) {
            // The stored QueueStatus doubles as its own read-only view.
            return (com.cylatra.mesh.v1.QueueStatus) payloadVariant_;
        }
        return com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
    }

    /**
     * Caches the isInitialized answer: -1 means not yet computed, 1 initialized, 0 not
     * initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // No field of this type is required, so the first call records 1 and every later call
        // returns through the cached branch.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // id is written only when nonzero, so a message with id 0, no payload and no unknown
        // fields serializes to zero bytes.
        if (id_ != 0) {
            // Emits tag byte 08 followed by the varint of id_; for example, id 300 becomes the
            // bytes 08 AC 02.
            output.writeUInt32(1, id_);
        }
        // At most one of the member checks below can match, because the case holds a single
        // number; fields are written in field-number order.
        if (payloadVariantCase_ == 2) {
            output.writeMessage(2, (com.cylatra.mesh.v1.MeshPacket) payloadVariant_);
        }
        if (payloadVariantCase_ == 3) {
            output.writeMessage(3, (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_);
        }
        if (payloadVariantCase_ == 5) {
            output.writeMessage(5, (com.cylatra.mesh.v1.Config) payloadVariant_);
        }
        if (payloadVariantCase_ == 7) {
            // Unlike id, the payload scalar is written even when 0, since its presence is carried
            // by the case; config_complete_id 0 still emits the bytes 38 00.
            output.writeUInt32(
                    7, (Integer) payloadVariant_);
        }
        if (payloadVariantCase_ == 8) {
            // A set rebooted flag of false is still written, as tag 40 followed by a single 00
            // byte.
            output.writeBool(
                    8, (Boolean) payloadVariant_);
        }
        if (payloadVariantCase_ == 10) {
            output.writeMessage(10, (com.cylatra.mesh.v1.Channel) payloadVariant_);
        }
        if (payloadVariantCase_ == 11) {
            output.writeMessage(11, (com.cylatra.mesh.v1.QueueStatus) payloadVariant_);
        }
        // Unknown fields kept from parsing go out last, so fields this class does not know survive
        // a parse and re-serialize.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize comes from the base class, with -1 meaning not yet computed; caching is
        // valid because a built message does not change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        // These branches must mirror writeTo exactly, or length prefixes that enclosing messages
        // write from this size would not match the bytes produced.
        if (id_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(1, id_);
        }
        if (payloadVariantCase_ == 2) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(2, (com.cylatra.mesh.v1.MeshPacket) payloadVariant_);
        }
        if (payloadVariantCase_ == 3) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_);
        }
        if (payloadVariantCase_ == 5) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(5, (com.cylatra.mesh.v1.Config) payloadVariant_);
        }
        if (payloadVariantCase_ == 7) {
            // config_complete_id 0 costs 2 bytes here, one tag byte and a one-byte varint,
            // matching what writeTo emits.
            size += com.google.protobuf.CodedOutputStream
                    .computeUInt32Size(
                            7, (Integer) payloadVariant_);
        }
        if (payloadVariantCase_ == 8) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(
                            8, (Boolean) payloadVariant_);
        }
        if (payloadVariantCase_ == 10) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(10, (com.cylatra.mesh.v1.Channel) payloadVariant_);
        }
        if (payloadVariantCase_ == 11) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(11, (com.cylatra.mesh.v1.QueueStatus) payloadVariant_);
        }
        // Adds the unknown fields so the total matches writeTo's final step.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is equal without comparing any fields.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.cylatra.mesh.v1.FromRadio)) {
            // Objects of other types go to the base class comparison rather than being rejected
            // outright.
            return super.equals(obj);
        }
        com.cylatra.mesh.v1.FromRadio other = (com.cylatra.mesh.v1.FromRadio) obj;

        // Ids compare as ints, which is exact for uint32 because equal bit patterns mean equal
        // values.
        if (getId()
                != other.getId()) return false;
        // Different active members make messages unequal even when both values are defaults, e.g.
        // rebooted false against config_complete_id 0.
        if (!getPayloadVariantCase().equals(other.getPayloadVariantCase())) return false;
        // Only the active member is compared; the case check above guarantees both sides hold the
        // same kind of value.
        switch (payloadVariantCase_) {
            case 2:
                if (!getPacket()
                        .equals(other.getPacket())) return false;
                break;
            case 3:
                if (!getMyInfo()
                        .equals(other.getMyInfo())) return false;
                break;
            case 5:
                if (!getConfig()
                        .equals(other.getConfig())) return false;
                break;
            case 7:
                if (getConfigCompleteId()
                        != other.getConfigCompleteId()) return false;
                break;
            case 8:
                if (getRebooted()
                        != other.getRebooted()) return false;
                break;
            case 10:
                if (!getChannel()
                        .equals(other.getChannel())) return false;
                break;
            case 11:
                if (!getQueueStatus()
                        .equals(other.getQueueStatus())) return false;
                break;
            // Neither side has a payload, so nothing more is compared here.
            case 0:
            default:
        }
        // Unknown fields must match too, so messages that differ only in unrecognized data are
        // unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode from the base class caches the result, with 0 treated as not yet
        // computed.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41, mixes in the descriptor, then each field as its number times 37 followed
        // by its value times 53, with int overflow wrapping as Java defines.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // id is mixed in even when 0, matching equals, which compares it unconditionally.
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId();
        // Only the active member is hashed, which keeps hashCode consistent with equals, since
        // equals also ignores inactive members.
        switch (payloadVariantCase_) {
            case 2:
                hash = (37 * hash) + PACKET_FIELD_NUMBER;
                hash = (53 * hash) + getPacket().hashCode();
                break;
            case 3:
                hash = (37 * hash) + MY_INFO_FIELD_NUMBER;
                hash = (53 * hash) + getMyInfo().hashCode();
                break;
            case 5:
                hash = (37 * hash) + CONFIG_FIELD_NUMBER;
                hash = (53 * hash) + getConfig().hashCode();
                break;
            case 7:
                hash = (37 * hash) + CONFIG_COMPLETE_ID_FIELD_NUMBER;
                hash = (53 * hash) + getConfigCompleteId();
                break;
            case 8:
                hash = (37 * hash) + REBOOTED_FIELD_NUMBER;
                // hashBoolean turns the flag into an int so it can join the arithmetic.
                hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                        getRebooted());
                break;
            case 10:
                hash = (37 * hash) + CHANNEL_FIELD_NUMBER;
                hash = (53 * hash) + getChannel().hashCode();
                break;
            case 11:
                hash = (37 * hash) + QUEUE_STATUS_FIELD_NUMBER;
                hash = (53 * hash) + getQueueStatus().hashCode();
                break;
            case 0:
            default:
        }
        // Unknown fields join the hash, just as equals compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // Byte-based overloads let the parser report malformed input directly as
        // InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        // The registry is passed through to nested reads; this message's own fields need no
        // extensions.
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Stream overloads go through parseWithIOException so that an I/O failure surfaces as an
        // IOException instead of a parse error.
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.cylatra.mesh.v1.FromRadio parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix and then that many bytes, so several messages written one
        // after another can be read back in turn.
        return com.google.protobuf.GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static com.cylatra.mesh.v1.FromRadio parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        // Reads from the caller's CodedInputStream, leaving its position after this message.
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static com.cylatra.mesh.v1.FromRadio parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Same as the static newBuilder, so generic code can get a builder from any instance.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Every new builder starts from the default instance, which toBuilder turns into an empty
        // Builder without merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(com.cylatra.mesh.v1.FromRadio prototype) {
        // Copies the prototype's set fields through mergeFrom, so an id of 0 or a missing payload
        // in the prototype leaves the builder's defaults.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would change nothing, so it gets a bare Builder; any other
        // instance is copied in by mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is told when this builder changes, which lets a builder that owns this one
        // mark itself dirty.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code com.cylatra.mesh.v1.FromRadio}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessage.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.cylatra.mesh.v1.FromRadio)
            com.cylatra.mesh.v1.FromRadioOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            // Mirrors the message's getDescriptor so reflection on a builder sees the same schema.
            return MeshCompat.internal_static_tornado_mesh_v1_FromRadio_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Same accessor table as the message; binding both classes lets reflective setters
            // work on the builder.
            return MeshCompat.internal_static_tornado_mesh_v1_FromRadio_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.cylatra.mesh.v1.FromRadio.class,
                            com.cylatra.mesh.v1.FromRadio.Builder.class);
        }

        // Construct using com.cylatra.mesh.v1.FromRadio.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            // Attaches to the parent so later onChanged calls propagate to it.
            super(parent);

        }

        @Override
        public Builder clear() {
            // Resets the base class state, including unknown fields, before this class's own
            // fields.
            super.clear();
            // Clearing bitField0_ marks id as unset, so buildPartial leaves the result's id at 0.
            bitField0_ = 0;
            id_ = 0;
            // Nested field builders are emptied but kept, so a later switch back to that member
            // cannot bring back old content.
            if (packetBuilder_ != null) {
                packetBuilder_.clear();
            }
            if (myInfoBuilder_ != null) {
                myInfoBuilder_.clear();
            }
            if (configBuilder_ != null) {
                configBuilder_.clear();
            }
            if (channelBuilder_ != null) {
                channelBuilder_.clear();
            }
            if (queueStatusBuilder_ != null) {
                queueStatusBuilder_.clear();
            }
            // With the case set to 0, no member is active, whatever state the field builders keep.
            payloadVariantCase_ = 0;
            payloadVariant_ = null;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return MeshCompat.internal_static_tornado_mesh_v1_FromRadio_descriptor;
        }

        @Override
        public com.cylatra.mesh.v1.FromRadio getDefaultInstanceForType() {
            // The builder's default is the message's shared empty instance.
            return com.cylatra.mesh.v1.FromRadio.getDefaultInstance();
        }

        @Override
        public com.cylatra.mesh.v1.FromRadio build() {
            // buildPartial does the copying; the isInitialized check cannot fail for this type
            // because no field is required.
            com.cylatra.mesh.v1.FromRadio result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public com.cylatra.mesh.v1.FromRadio buildPartial() {
            // A new message is created on each call, so one builder can produce several
            // independent messages.
            com.cylatra.mesh.v1.FromRadio result = new com.cylatra.mesh.v1.FromRadio(this);
            // bitField0_ is 0 when id was never set, and then the copy is skipped and the result
            // keeps 0 from its field initializer.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // Payload members are always copied, because their presence is held by the case number
            // rather than by bitField0_.
            buildPartialOneofs(result);
            // Tells the base class a message has been built from the current state.
            onBuilt();
            return result;
        }

        private void buildPartial0(com.cylatra.mesh.v1.FromRadio result) {
            // Copies the bits to a local so the tests below read a single snapshot.
            int from_bitField0_ = bitField0_;
            // Bit 0x1 records that id was set by setId or by parsing.
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.id_ = id_;
            }
        }

        private void buildPartialOneofs(com.cylatra.mesh.v1.FromRadio result) {
            // Case and raw slot are copied first; for members 7 and 8 the boxed value in
            // payloadVariant_ is already the final value.
            result.payloadVariantCase_ = payloadVariantCase_;
            result.payloadVariant_ = this.payloadVariant_;
            // When a field builder exists, the live value sits there and the slot is null, so the
            // built value replaces the copied slot; e.g. edits made through getPacketBuilder reach
            // the result this way.
            if (payloadVariantCase_ == 2 &&
                    packetBuilder_ != null) {
                result.payloadVariant_ = packetBuilder_.build();
            }
            if (payloadVariantCase_ == 3 &&
                    myInfoBuilder_ != null) {
                result.payloadVariant_ = myInfoBuilder_.build();
            }
            if (payloadVariantCase_ == 5 &&
                    configBuilder_ != null) {
                result.payloadVariant_ = configBuilder_.build();
            }
            if (payloadVariantCase_ == 10 &&
                    channelBuilder_ != null) {
                result.payloadVariant_ = channelBuilder_.build();
            }
            if (payloadVariantCase_ == 11 &&
                    queueStatusBuilder_ != null) {
                result.payloadVariant_ = queueStatusBuilder_.build();
            }
        }

        /**
         * Bit 0x1 marks id as explicitly set; no other bit is read or written in this builder.
         */
        private int bitField0_;

        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // FromRadio gets the typed merge below; any other Message goes through the base
            // class's reflective merge.
            if (other instanceof com.cylatra.mesh.v1.FromRadio) {
                return mergeFrom((com.cylatra.mesh.v1.FromRadio) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(com.cylatra.mesh.v1.FromRadio other) {
            // Merging the default instance cannot change anything, so this returns at once.
            if (other == com.cylatra.mesh.v1.FromRadio.getDefaultInstance()) return this;
            // Only a nonzero id overwrites: merging a message with id 0 into a builder holding id
            // 5 keeps 5.
            if (other.getId()
                    != 0) {
                setId(other.getId());
            }
            // Only other's active member is applied: a message member merges into a value already
            // active here, and otherwise replaces whatever member was active.
            switch (other.getPayloadVariantCase()) {
                case PACKET: {
                    mergePacket(other.getPacket());
                    break;
                }
                case MY_INFO: {
                    mergeMyInfo(other.getMyInfo());
                    break;
                }
                case CONFIG: {
                    mergeConfig(other.getConfig());
                    break;
                }
                case CONFIG_COMPLETE_ID: {
                    // Scalar members are set outright, 0 included, which also makes
                    // config_complete_id the builder's active member.
                    setConfigCompleteId(other.getConfigCompleteId());
                    break;
                }
                case REBOOTED: {
                    // Copied even when false, since other had rebooted active.
                    setRebooted(other.getRebooted());
                    break;
                }
                case CHANNEL: {
                    mergeChannel(other.getChannel());
                    break;
                }
                case QUEUE_STATUS: {
                    mergeQueueStatus(other.getQueueStatus());
                    break;
                }
                // With no payload in other, this builder keeps whatever member it already had.
                case PAYLOADVARIANT_NOT_SET: {
                    break;
                }
            }
            // Unknown fields are merged too, so they survive a copy.
            this.mergeUnknownFields(other.getUnknownFields());
            // Notifies any parent once for the whole merge.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder can always be built.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Rejects a null registry up front, before any nested read would need it.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is the field number times 8 plus the wire type; e.g. 18 is field 2
                    // with wire type 2, a length-delimited message.
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of input, which ends the loop normally.
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // Tag 8 is field 1 as a varint; a repeated occurrence overwrites the
                            // earlier value.
                            id_ = input.readUInt32();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        case 18: {
                            // Reads the nested bytes straight into the packet's field builder,
                            // which getPacketFieldBuilder creates and makes active; a second
                            // packet on the wire merges into the first instead of replacing it.
                            input.readMessage(
                                    getPacketFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            payloadVariantCase_ = 2;
                            break;
                        } // case 18
                        case 26: {
                            // Tag 26 is field 3 (3 times 8 plus 2) and fills the my_info field
                            // builder the same way.
                            input.readMessage(
                                    getMyInfoFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            payloadVariantCase_ = 3;
                            break;
                        } // case 26
                        case 42: {
                            // Tag 42 is field 5 (5 times 8 plus 2); field numbers 4 and 6 have no
                            // case here, so they land in default as unknown fields.
                            input.readMessage(
                                    getConfigFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            payloadVariantCase_ = 5;
                            break;
                        } // case 42
                        case 56: {
                            // Tag 56 is field 7 as a varint; the boxed Integer replaces any
                            // earlier member, so when several payload fields arrive the last one
                            // wins.
                            payloadVariant_ = input.readUInt32();
                            payloadVariantCase_ = 7;
                            break;
                        } // case 56
                        case 64: {
                            // Tag 64 is field 8, a varint read as a bool.
                            payloadVariant_ = input.readBool();
                            payloadVariantCase_ = 8;
                            break;
                        } // case 64
                        case 82: {
                            // Tag 82 is field 10 (10 times 8 plus 2).
                            input.readMessage(
                                    getChannelFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            payloadVariantCase_ = 10;
                            break;
                        } // case 82
                        case 90: {
                            // Tag 90 is field 11 (11 times 8 plus 2).
                            input.readMessage(
                                    getQueueStatusFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            payloadVariantCase_ = 11;
                            break;
                        } // case 90
                        default: {
                            // Unrecognized tags are kept as unknown fields, including known
                            // numbers with an unexpected wire type, e.g. tag 10 is field 1 as
                            // length-delimited; false signals an end-group tag, which stops this
                            // message's parse.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // unwrapIOException rethrows the underlying IOException when the parse error only
                // wrapped one, so callers see the original I/O failure.
                throw e.unwrapIOException();
            } finally {
                // Runs even on failure, so a parent builder learns of a partly merged state.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Same encoding as the message's fields, except that a message member's value may live in
         * that member's field builder, leaving this slot null.
         */
        private int payloadVariantCase_ = 0;
        private Object payloadVariant_;

        public PayloadVariantCase
        getPayloadVariantCase() {
            // The builder never stores a number outside the enum, so this yields a real constant.
            return PayloadVariantCase.forNumber(
                    payloadVariantCase_);
        }

        public Builder clearPayloadVariant() {
            // Drops whichever member is active; field builders keep their contents but are ignored
            // until their member is made active again.
            payloadVariantCase_ = 0;
            payloadVariant_ = null;
            onChanged();
            return this;
        }

        private int id_;

        /**
         * <code>uint32 id = 1;</code>
         *
         * @return The id.
         */
        @Override
        public int getId() {
            // Reads the builder's pending value, which is 0 until set.
            return id_;
        }

        /**
         * <code>uint32 id = 1;</code>
         *
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(int value) {

            // Any int is accepted and kept as the uint32 bit pattern, so -1 goes out on the wire
            // as 4294967295.
            id_ = value;
            // Marks id as set so buildPartial copies it, even when the value is 0.
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>uint32 id = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearId() {
            // Clears the bit and zeroes the value, so the next build leaves id at 0.
            bitField0_ = (bitField0_ & ~0x00000001);
            id_ = 0;
            onChanged();
            return this;
        }

        /**
         * Created lazily by getPacketFieldBuilder; while it exists and the case is 2 it holds the
         * packet, and payloadVariant_ is null.
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.MeshPacket, com.cylatra.mesh.v1.MeshPacket.Builder, com.cylatra.mesh.v1.MeshPacketOrBuilder> packetBuilder_;

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         *
         * @return Whether the packet field is set.
         */
        @Override
        public boolean hasPacket() {
            // Reflects the case only, whether the packet sits in the slot or in the field builder.
            return payloadVariantCase_ == 2;
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         *
         * @return The packet.
         */
        @Override
        public com.cylatra.mesh.v1.MeshPacket getPacket() {
            // Reads from the slot until a field builder exists, and from the builder afterwards,
            // because that is where the value lives in each state.
            if (packetBuilder_ == null) {
                if (payloadVariantCase_ == 2) {
                    return (com.cylatra.mesh.v1.MeshPacket) payloadVariant_;
                }
                return com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
            } else {
                if (payloadVariantCase_ == 2) {
                    // getMessage builds the field builder's current contents.
                    return packetBuilder_.getMessage();
                }
                return com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        public Builder setPacket(com.cylatra.mesh.v1.MeshPacket value) {
            // Without a field builder the value goes into the slot and null is rejected here; with
            // one, the field builder takes the value.
            if (packetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                payloadVariant_ = value;
                onChanged();
            } else {
                packetBuilder_.setMessage(value);
            }
            // Setting the case last makes packet the active member, so any other member's value is
            // no longer read.
            payloadVariantCase_ = 2;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        public Builder setPacket(
                com.cylatra.mesh.v1.MeshPacket.Builder builderForValue) {
            if (packetBuilder_ == null) {
                // The given builder is built at once, so later changes to it do not reach this
                // message.
                payloadVariant_ = builderForValue.build();
                onChanged();
            } else {
                packetBuilder_.setMessage(builderForValue.build());
            }
            payloadVariantCase_ = 2;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        public Builder mergePacket(com.cylatra.mesh.v1.MeshPacket value) {
            if (packetBuilder_ == null) {
                // Merges only into an existing, non-default packet; the reference test against the
                // default instance avoids copying an empty value.
                if (payloadVariantCase_ == 2 &&
                        payloadVariant_ != com.cylatra.mesh.v1.MeshPacket.getDefaultInstance()) {
                    // Copy-merge: scalar fields set in value override, nested messages combine,
                    // and buildPartial skips the required-field check.
                    payloadVariant_ = com.cylatra.mesh.v1.MeshPacket.newBuilder((com.cylatra.mesh.v1.MeshPacket) payloadVariant_)
                            .mergeFrom(value).buildPartial();
                } else {
                    // With another member active, merging means replacing: a builder holding
                    // config_complete_id 42 ends up with just this packet.
                    payloadVariant_ = value;
                }
                onChanged();
            } else {
                // With a field builder present, merge into its contents only if packet is already
                // active; otherwise setMessage overwrites whatever stale content it held.
                if (payloadVariantCase_ == 2) {
                    packetBuilder_.mergeFrom(value);
                } else {
                    packetBuilder_.setMessage(value);
                }
            }
            payloadVariantCase_ = 2;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        public Builder clearPacket() {
            // Acts only while packet is active, so clearing it never removes a different member.
            if (packetBuilder_ == null) {
                if (payloadVariantCase_ == 2) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                    onChanged();
                }
            } else {
                if (payloadVariantCase_ == 2) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                }
                // The field builder is emptied in every case, so stale packet content cannot
                // return later.
                packetBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        public com.cylatra.mesh.v1.MeshPacket.Builder getPacketBuilder() {
            // Side effect: getting the builder makes packet the active member and discards any
            // other member that was set.
            return getPacketFieldBuilder().getBuilder();
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        @Override
        public com.cylatra.mesh.v1.MeshPacketOrBuilder getPacketOrBuilder() {
            // Returns the live field builder view when one exists, so reads see edits made through
            // getPacketBuilder without a build.
            if ((payloadVariantCase_ == 2) && (packetBuilder_ != null)) {
                return packetBuilder_.getMessageOrBuilder();
            } else {
                if (payloadVariantCase_ == 2) {
                    return (com.cylatra.mesh.v1.MeshPacket) payloadVariant_;
                }
                return com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.MeshPacket packet = 2;</code>
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.MeshPacket, com.cylatra.mesh.v1.MeshPacket.Builder, com.cylatra.mesh.v1.MeshPacketOrBuilder>
        getPacketFieldBuilder() {
            // The first call moves the packet from the slot into a new field builder, seeding it
            // with the empty packet when another member was active; the slot is then nulled
            // because the builder now owns the value.
            if (packetBuilder_ == null) {
                if (!(payloadVariantCase_ == 2)) {
                    payloadVariant_ = com.cylatra.mesh.v1.MeshPacket.getDefaultInstance();
                }
                packetBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                        com.cylatra.mesh.v1.MeshPacket, com.cylatra.mesh.v1.MeshPacket.Builder, com.cylatra.mesh.v1.MeshPacketOrBuilder>(
                        (com.cylatra.mesh.v1.MeshPacket) payloadVariant_,
                        getParentForChildren(),
                        isClean());
                payloadVariant_ = null;
            }
            // Making packet active here is what lets getPacketBuilder and parsing switch the
            // payload member.
            payloadVariantCase_ = 2;
            onChanged();
            return packetBuilder_;
        }

        /**
         * Lazily created holder for my_info; while it exists and the case is 3, the value lives
         * here rather than in the slot.
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.MyNodeInfo, com.cylatra.mesh.v1.MyNodeInfo.Builder, com.cylatra.mesh.v1.MyNodeInfoOrBuilder> myInfoBuilder_;

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         *
         * @return Whether the myInfo field is set.
         */
        @Override
        public boolean hasMyInfo() {
            // Case 3 alone decides presence.
            return payloadVariantCase_ == 3;
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         *
         * @return The myInfo.
         */
        @Override
        public com.cylatra.mesh.v1.MyNodeInfo getMyInfo() {
            // Picks the slot or the field builder as the source, depending on whether the builder
            // has been created.
            if (myInfoBuilder_ == null) {
                if (payloadVariantCase_ == 3) {
                    return (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_;
                }
                return com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
            } else {
                if (payloadVariantCase_ == 3) {
                    return myInfoBuilder_.getMessage();
                }
                return com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        public Builder setMyInfo(com.cylatra.mesh.v1.MyNodeInfo value) {
            // Null is rejected only on the slot path; the field builder handles its own input.
            if (myInfoBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                payloadVariant_ = value;
                onChanged();
            } else {
                myInfoBuilder_.setMessage(value);
            }
            // Makes my_info the active member, replacing any other payload member.
            payloadVariantCase_ = 3;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        public Builder setMyInfo(
                com.cylatra.mesh.v1.MyNodeInfo.Builder builderForValue) {
            if (myInfoBuilder_ == null) {
                // Builds the given builder now, so later changes to it are not seen here.
                payloadVariant_ = builderForValue.build();
                onChanged();
            } else {
                myInfoBuilder_.setMessage(builderForValue.build());
            }
            payloadVariantCase_ = 3;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        public Builder mergeMyInfo(com.cylatra.mesh.v1.MyNodeInfo value) {
            if (myInfoBuilder_ == null) {
                // Merges field by field into an existing, non-default my_info; otherwise the value
                // is simply stored.
                if (payloadVariantCase_ == 3 &&
                        payloadVariant_ != com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance()) {
                    payloadVariant_ = com.cylatra.mesh.v1.MyNodeInfo.newBuilder((com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_)
                            .mergeFrom(value).buildPartial();
                } else {
                    // With another member active, this replaces it: e.g. a set rebooted flag is
                    // dropped.
                    payloadVariant_ = value;
                }
                onChanged();
            } else {
                // Merges into the field builder only when my_info is already active; otherwise
                // setMessage overwrites its stale content.
                if (payloadVariantCase_ == 3) {
                    myInfoBuilder_.mergeFrom(value);
                } else {
                    myInfoBuilder_.setMessage(value);
                }
            }
            payloadVariantCase_ = 3;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        public Builder clearMyInfo() {
            // Does nothing unless my_info is the active member.
            if (myInfoBuilder_ == null) {
                if (payloadVariantCase_ == 3) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                    onChanged();
                }
            } else {
                if (payloadVariantCase_ == 3) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                }
                // Empties the field builder regardless of case, so old node info cannot come back.
                myInfoBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        public com.cylatra.mesh.v1.MyNodeInfo.Builder getMyInfoBuilder() {
            // Switches the active member to my_info as a side effect.
            return getMyInfoFieldBuilder().getBuilder();
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        @Override
        public com.cylatra.mesh.v1.MyNodeInfoOrBuilder getMyInfoOrBuilder() {
            // Prefers the live field builder view, so pending edits are visible without building.
            if ((payloadVariantCase_ == 3) && (myInfoBuilder_ != null)) {
                return myInfoBuilder_.getMessageOrBuilder();
            } else {
                if (payloadVariantCase_ == 3) {
                    return (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_;
                }
                return com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.MyNodeInfo my_info = 3;</code>
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.MyNodeInfo, com.cylatra.mesh.v1.MyNodeInfo.Builder, com.cylatra.mesh.v1.MyNodeInfoOrBuilder>
        getMyInfoFieldBuilder() {
            // On first use, moves any existing my_info into a new field builder, or seeds it with
            // the empty value, then nulls the slot.
            if (myInfoBuilder_ == null) {
                if (!(payloadVariantCase_ == 3)) {
                    payloadVariant_ = com.cylatra.mesh.v1.MyNodeInfo.getDefaultInstance();
                }
                myInfoBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                        com.cylatra.mesh.v1.MyNodeInfo, com.cylatra.mesh.v1.MyNodeInfo.Builder, com.cylatra.mesh.v1.MyNodeInfoOrBuilder>(
                        (com.cylatra.mesh.v1.MyNodeInfo) payloadVariant_,
                        getParentForChildren(),
                        isClean());
                payloadVariant_ = null;
            }
            // Activates my_info, which is how parsing tag 26 selects this member.
            payloadVariantCase_ = 3;
            onChanged();
            return myInfoBuilder_;
        }

        /**
         * Lazily created holder for config; owns the value while it exists and the case is 5.
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.Config, com.cylatra.mesh.v1.Config.Builder, com.cylatra.mesh.v1.ConfigOrBuilder> configBuilder_;

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         *
         * @return Whether the config field is set.
         */
        @Override
        public boolean hasConfig() {
            // Case 5 alone decides presence.
            return payloadVariantCase_ == 5;
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         *
         * @return The config.
         */
        @Override
        public com.cylatra.mesh.v1.Config getConfig() {
            // Slot or field builder is read depending on which currently holds the config.
            if (configBuilder_ == null) {
                if (payloadVariantCase_ == 5) {
                    return (com.cylatra.mesh.v1.Config) payloadVariant_;
                }
                return com.cylatra.mesh.v1.Config.getDefaultInstance();
            } else {
                if (payloadVariantCase_ == 5) {
                    return configBuilder_.getMessage();
                }
                return com.cylatra.mesh.v1.Config.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        public Builder setConfig(com.cylatra.mesh.v1.Config value) {
            // On the slot path a null config is rejected before anything changes.
            if (configBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                payloadVariant_ = value;
                onChanged();
            } else {
                configBuilder_.setMessage(value);
            }
            // Makes config the active member.
            payloadVariantCase_ = 5;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        public Builder setConfig(
                com.cylatra.mesh.v1.Config.Builder builderForValue) {
            if (configBuilder_ == null) {
                // The builder argument is built immediately and the result is stored.
                payloadVariant_ = builderForValue.build();
                onChanged();
            } else {
                configBuilder_.setMessage(builderForValue.build());
            }
            payloadVariantCase_ = 5;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        public Builder mergeConfig(com.cylatra.mesh.v1.Config value) {
            if (configBuilder_ == null) {
                // Existing non-default config is combined with value; anything else is replaced by
                // it.
                if (payloadVariantCase_ == 5 &&
                        payloadVariant_ != com.cylatra.mesh.v1.Config.getDefaultInstance()) {
                    payloadVariant_ = com.cylatra.mesh.v1.Config.newBuilder((com.cylatra.mesh.v1.Config) payloadVariant_)
                            .mergeFrom(value).buildPartial();
                } else {
                    // Replacing covers both an empty current config and a different active member.
                    payloadVariant_ = value;
                }
                onChanged();
            } else {
                // Merges into the field builder only while config is active; otherwise it
                // overwrites the stale content.
                if (payloadVariantCase_ == 5) {
                    configBuilder_.mergeFrom(value);
                } else {
                    configBuilder_.setMessage(value);
                }
            }
            payloadVariantCase_ = 5;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        public Builder clearConfig() {
            // Only clears while config is active, leaving other members untouched.
            if (configBuilder_ == null) {
                if (payloadVariantCase_ == 5) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                    onChanged();
                }
            } else {
                if (payloadVariantCase_ == 5) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                }
                // Emptied every time, so old config cannot return if config becomes active again.
                configBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        public com.cylatra.mesh.v1.Config.Builder getConfigBuilder() {
            // Returns a mutable config builder and makes config active, discarding any other
            // member.
            return getConfigFieldBuilder().getBuilder();
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        @Override
        public com.cylatra.mesh.v1.ConfigOrBuilder getConfigOrBuilder() {
            // Uses the field builder view when present, so reads reflect pending edits.
            if ((payloadVariantCase_ == 5) && (configBuilder_ != null)) {
                return configBuilder_.getMessageOrBuilder();
            } else {
                if (payloadVariantCase_ == 5) {
                    return (com.cylatra.mesh.v1.Config) payloadVariant_;
                }
                return com.cylatra.mesh.v1.Config.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.Config config = 5;</code>
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.Config, com.cylatra.mesh.v1.Config.Builder, com.cylatra.mesh.v1.ConfigOrBuilder>
        getConfigFieldBuilder() {
            // First call moves the stored config, or the empty one, into a new field builder and
            // nulls the slot.
            if (configBuilder_ == null) {
                if (!(payloadVariantCase_ == 5)) {
                    payloadVariant_ = com.cylatra.mesh.v1.Config.getDefaultInstance();
                }
                configBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                        com.cylatra.mesh.v1.Config, com.cylatra.mesh.v1.Config.Builder, com.cylatra.mesh.v1.ConfigOrBuilder>(
                        (com.cylatra.mesh.v1.Config) payloadVariant_,
                        getParentForChildren(),
                        isClean());
                payloadVariant_ = null;
            }
            // Activates config; parsing tag 42 relies on this.
            payloadVariantCase_ = 5;
            onChanged();
            return configBuilder_;
        }

        /**
         * <code>uint32 config_complete_id = 7;</code>
         *
         * @return Whether the configCompleteId field is set.
         */
        @Override
        public boolean hasConfigCompleteId() {
            // True while the case is 7, even for a stored 0.
            return payloadVariantCase_ == 7;
        }

        /**
         * <code>uint32 config_complete_id = 7;</code>
         *
         * @return The configCompleteId.
         */
        @Override
        public int getConfigCompleteId() {
            // The case check guarantees the slot holds an Integer here.
            if (payloadVariantCase_ == 7) {
                return (Integer) payloadVariant_;
            }
            // 0 when config_complete_id is not the active member.
            return 0;
        }

        /**
         * <code>uint32 config_complete_id = 7;</code>
         *
         * @param value The configCompleteId to set.
         * @return This builder for chaining.
         */
        public Builder setConfigCompleteId(int value) {
            // Sets case and value together, replacing any member value in the slot; a field
            // builder of another member keeps its contents but becomes inactive.
            payloadVariantCase_ = 7;
            payloadVariant_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>uint32 config_complete_id = 7;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearConfigCompleteId() {
            // Does nothing unless config_complete_id is the active member.
            if (payloadVariantCase_ == 7) {
                payloadVariantCase_ = 0;
                payloadVariant_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * <code>bool rebooted = 8;</code>
         *
         * @return Whether the rebooted field is set.
         */
        @Override
        public boolean hasRebooted() {
            // True while the case is 8, even when the flag is false.
            return payloadVariantCase_ == 8;
        }

        /**
         * <code>bool rebooted = 8;</code>
         *
         * @return The rebooted.
         */
        @Override
        public boolean getRebooted() {
            // The case check guarantees a Boolean in the slot.
            if (payloadVariantCase_ == 8) {
                return (Boolean) payloadVariant_;
            }
            // false when rebooted is not the active member.
            return false;
        }

        /**
         * <code>bool rebooted = 8;</code>
         *
         * @param value The rebooted to set.
         * @return This builder for chaining.
         */
        public Builder setRebooted(boolean value) {

            // Case and value are set together, so rebooted replaces any other active member.
            payloadVariantCase_ = 8;
            payloadVariant_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>bool rebooted = 8;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearRebooted() {
            // Only clears while rebooted is active.
            if (payloadVariantCase_ == 8) {
                payloadVariantCase_ = 0;
                payloadVariant_ = null;
                onChanged();
            }
            return this;
        }

        /**
         * Lazily created holder for channel; owns the value while it exists and the case is 10.
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.Channel, com.cylatra.mesh.v1.Channel.Builder, com.cylatra.mesh.v1.ChannelOrBuilder> channelBuilder_;

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         *
         * @return Whether the channel field is set.
         */
        @Override
        public boolean hasChannel() {
            // Case 10 alone decides presence.
            return payloadVariantCase_ == 10;
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         *
         * @return The channel.
         */
        @Override
        public com.cylatra.mesh.v1.Channel getChannel() {
            // Reads from the slot or from the field builder, whichever holds the channel.
            if (channelBuilder_ == null) {
                if (payloadVariantCase_ == 10) {
                    return (com.cylatra.mesh.v1.Channel) payloadVariant_;
                }
                return com.cylatra.mesh.v1.Channel.getDefaultInstance();
            } else {
                if (payloadVariantCase_ == 10) {
                    return channelBuilder_.getMessage();
                }
                return com.cylatra.mesh.v1.Channel.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        public Builder setChannel(com.cylatra.mesh.v1.Channel value) {
            // Rejects null on the slot path; the field builder path hands the value over.
            if (channelBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                payloadVariant_ = value;
                onChanged();
            } else {
                channelBuilder_.setMessage(value);
            }
            // Makes channel the active member.
            payloadVariantCase_ = 10;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        public Builder setChannel(
                com.cylatra.mesh.v1.Channel.Builder builderForValue) {
            if (channelBuilder_ == null) {
                // Stores a built snapshot of the given builder.
                payloadVariant_ = builderForValue.build();
                onChanged();
            } else {
                channelBuilder_.setMessage(builderForValue.build());
            }
            payloadVariantCase_ = 10;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        public Builder mergeChannel(com.cylatra.mesh.v1.Channel value) {
            if (channelBuilder_ == null) {
                // Combines with an existing non-default channel; otherwise the value replaces what
                // is there.
                if (payloadVariantCase_ == 10 &&
                        payloadVariant_ != com.cylatra.mesh.v1.Channel.getDefaultInstance()) {
                    payloadVariant_ = com.cylatra.mesh.v1.Channel.newBuilder((com.cylatra.mesh.v1.Channel) payloadVariant_)
                            .mergeFrom(value).buildPartial();
                } else {
                    payloadVariant_ = value;
                }
                onChanged();
            } else {
                // Merges into the field builder only while channel is active; otherwise setMessage
                // replaces its stale content.
                if (payloadVariantCase_ == 10) {
                    channelBuilder_.mergeFrom(value);
                } else {
                    channelBuilder_.setMessage(value);
                }
            }
            payloadVariantCase_ = 10;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        public Builder clearChannel() {
            // Leaves other members alone; only an active channel is cleared.
            if (channelBuilder_ == null) {
                if (payloadVariantCase_ == 10) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                    onChanged();
                }
            } else {
                if (payloadVariantCase_ == 10) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                }
                // Always empties the field builder so old channel data cannot return.
                channelBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        public com.cylatra.mesh.v1.Channel.Builder getChannelBuilder() {
            // Makes channel active and returns its mutable builder, discarding any other member.
            return getChannelFieldBuilder().getBuilder();
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        @Override
        public com.cylatra.mesh.v1.ChannelOrBuilder getChannelOrBuilder() {
            // Uses the live builder view when present so pending edits are visible.
            if ((payloadVariantCase_ == 10) && (channelBuilder_ != null)) {
                return channelBuilder_.getMessageOrBuilder();
            } else {
                if (payloadVariantCase_ == 10) {
                    return (com.cylatra.mesh.v1.Channel) payloadVariant_;
                }
                return com.cylatra.mesh.v1.Channel.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.Channel channel = 10;</code>
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.Channel, com.cylatra.mesh.v1.Channel.Builder, com.cylatra.mesh.v1.ChannelOrBuilder>
        getChannelFieldBuilder() {
            // First call moves the channel, or an empty one, into a new field builder and nulls
            // the slot.
            if (channelBuilder_ == null) {
                if (!(payloadVariantCase_ == 10)) {
                    payloadVariant_ = com.cylatra.mesh.v1.Channel.getDefaultInstance();
                }
                channelBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                        com.cylatra.mesh.v1.Channel, com.cylatra.mesh.v1.Channel.Builder, com.cylatra.mesh.v1.ChannelOrBuilder>(
                        (com.cylatra.mesh.v1.Channel) payloadVariant_,
                        getParentForChildren(),
                        isClean());
                payloadVariant_ = null;
            }
            // Activates channel, as parsing tag 82 needs.
            payloadVariantCase_ = 10;
            onChanged();
            return channelBuilder_;
        }

        /**
         * Lazily created holder for queueStatus; owns the value while it exists and the case is
         * 11.
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.QueueStatus, com.cylatra.mesh.v1.QueueStatus.Builder, com.cylatra.mesh.v1.QueueStatusOrBuilder> queueStatusBuilder_;

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         *
         * @return Whether the queueStatus field is set.
         */
        @Override
        public boolean hasQueueStatus() {
            // Case 11 alone decides presence.
            return payloadVariantCase_ == 11;
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         *
         * @return The queueStatus.
         */
        @Override
        public com.cylatra.mesh.v1.QueueStatus getQueueStatus() {
            // Reads from whichever of slot or field builder holds the queue status.
            if (queueStatusBuilder_ == null) {
                if (payloadVariantCase_ == 11) {
                    return (com.cylatra.mesh.v1.QueueStatus) payloadVariant_;
                }
                return com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
            } else {
                if (payloadVariantCase_ == 11) {
                    return queueStatusBuilder_.getMessage();
                }
                return com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        public Builder setQueueStatus(com.cylatra.mesh.v1.QueueStatus value) {
            // Rejects null on the slot path before changing state.
            if (queueStatusBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                payloadVariant_ = value;
                onChanged();
            } else {
                queueStatusBuilder_.setMessage(value);
            }
            // Makes queueStatus the active member.
            payloadVariantCase_ = 11;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        public Builder setQueueStatus(
                com.cylatra.mesh.v1.QueueStatus.Builder builderForValue) {
            if (queueStatusBuilder_ == null) {
                // Stores a built snapshot, detached from the given builder.
                payloadVariant_ = builderForValue.build();
                onChanged();
            } else {
                queueStatusBuilder_.setMessage(builderForValue.build());
            }
            payloadVariantCase_ = 11;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        public Builder mergeQueueStatus(com.cylatra.mesh.v1.QueueStatus value) {
            if (queueStatusBuilder_ == null) {
                // Combines with an existing non-default queue status; otherwise stores value as
                // is.
                if (payloadVariantCase_ == 11 &&
                        payloadVariant_ != com.cylatra.mesh.v1.QueueStatus.getDefaultInstance()) {
                    payloadVariant_ = com.cylatra.mesh.v1.QueueStatus.newBuilder((com.cylatra.mesh.v1.QueueStatus) payloadVariant_)
                            .mergeFrom(value).buildPartial();
                } else {
                    payloadVariant_ = value;
                }
                onChanged();
            } else {
                // Merges into the field builder only while queueStatus is active; otherwise
                // replaces its content.
                if (payloadVariantCase_ == 11) {
                    queueStatusBuilder_.mergeFrom(value);
                } else {
                    queueStatusBuilder_.setMessage(value);
                }
            }
            payloadVariantCase_ = 11;
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        public Builder clearQueueStatus() {
            // Only an active queueStatus is cleared.
            if (queueStatusBuilder_ == null) {
                if (payloadVariantCase_ == 11) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                    onChanged();
                }
            } else {
                if (payloadVariantCase_ == 11) {
                    payloadVariantCase_ = 0;
                    payloadVariant_ = null;
                }
                // Empties the field builder regardless, so old queue status cannot return.
                queueStatusBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        public com.cylatra.mesh.v1.QueueStatus.Builder getQueueStatusBuilder() {
            // Makes queueStatus active as a side effect, discarding any other member.
            return getQueueStatusFieldBuilder().getBuilder();
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        @Override
        public com.cylatra.mesh.v1.QueueStatusOrBuilder getQueueStatusOrBuilder() {
            // Prefers the live builder view so pending edits are visible.
            if ((payloadVariantCase_ == 11) && (queueStatusBuilder_ != null)) {
                return queueStatusBuilder_.getMessageOrBuilder();
            } else {
                if (payloadVariantCase_ == 11) {
                    return (com.cylatra.mesh.v1.QueueStatus) payloadVariant_;
                }
                return com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
            }
        }

        /**
         * <code>.tornado.mesh.v1.QueueStatus queueStatus = 11;</code>
         */
        private com.google.protobuf.SingleFieldBuilder<
                com.cylatra.mesh.v1.QueueStatus, com.cylatra.mesh.v1.QueueStatus.Builder, com.cylatra.mesh.v1.QueueStatusOrBuilder>
        getQueueStatusFieldBuilder() {
            // First call moves the queue status, or an empty one, into a new field builder and
            // nulls the slot.
            if (queueStatusBuilder_ == null) {
                if (!(payloadVariantCase_ == 11)) {
                    payloadVariant_ = com.cylatra.mesh.v1.QueueStatus.getDefaultInstance();
                }
                queueStatusBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                        com.cylatra.mesh.v1.QueueStatus, com.cylatra.mesh.v1.QueueStatus.Builder, com.cylatra.mesh.v1.QueueStatusOrBuilder>(
                        (com.cylatra.mesh.v1.QueueStatus) payloadVariant_,
                        getParentForChildren(),
                        isClean());
                payloadVariant_ = null;
            }
            // Activates queueStatus, as parsing tag 90 needs.
            payloadVariantCase_ = 11;
            onChanged();
            return queueStatusBuilder_;
        }

        // @@protoc_insertion_point(builder_scope:com.cylatra.mesh.v1.FromRadio)
    }

    // @@protoc_insertion_point(class_scope:com.cylatra.mesh.v1.FromRadio)
    private static final com.cylatra.mesh.v1.FromRadio DEFAULT_INSTANCE;

    static {
        // Checks at class load that the protobuf runtime in use is compatible with this class,
        // failing class initialization otherwise, before DEFAULT_INSTANCE exists.
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 27, 2, "",
                FromRadio.class.getName());
        // The shared empty instance; newBuilder and the default checks in toBuilder and mergeFrom
        // depend on it.
        DEFAULT_INSTANCE = new com.cylatra.mesh.v1.FromRadio();
    }

    public static com.cylatra.mesh.v1.FromRadio getDefaultInstance() {
        // Always the same object, which is why toBuilder and mergeFrom can test for it with ==.
        return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<FromRadio>
            PARSER = new com.google.protobuf.AbstractParser<FromRadio>() {
        @Override
        public FromRadio parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Each parse starts from a fresh empty builder, so no state carries over between
            // calls.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // The partly read message is attached to the exception, so callers can inspect
                // what was parsed before the error.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.google.protobuf.UninitializedMessageException e) {
                // A missing-required-field error is reported as a parse error, still carrying the
                // partial message.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                // Other I/O failures are wrapped so this method throws only
                // InvalidProtocolBufferException.
                throw new com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; for this type no field is required
            // anyway.
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<FromRadio> parser() {
        // The one shared parser; it keeps no per-parse state, so a single instance serves every
        // call.
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<FromRadio> getParserForType() {
        // Same shared parser, reached through an instance for generic code.
        return PARSER;
    }

    @Override
    public com.cylatra.mesh.v1.FromRadio getDefaultInstanceForType() {
        // Same shared empty instance that getDefaultInstance returns.
        return DEFAULT_INSTANCE;
    }

}
