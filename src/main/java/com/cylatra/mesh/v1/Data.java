/*
 * Holds one message of seven scalar fields (an enum port number, a byte payload, a response flag
 * and four 32-bit identifiers) and converts it to and from the protobuf wire format. Values enter
 * only through the nested Builder, by its setters or by reading tagged fields from a
 * CodedInputStream, and buildPartial copies each field whose presence bit is set into a new Data.
 * writeTo and getSerializedSize skip any field still at its default, and they, equals and hashCode
 * walk the same seven fields in field-number order. A static default instance, created after a
 * runtime version check, seeds every builder and backs the shared PARSER that all parseFrom
 * overloads use.
 */
package com.cylatra.mesh.v1;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code com.cylatra.mesh.v1.Data}
 */
public final class Data extends
        GeneratedMessage implements
        DataOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use Data.newBuilder() to construct.
    private Data(GeneratedMessage.Builder<?> builder) {
        // The base constructor keeps the builder's unknown fields; the field initializers below
        // run after this call, and buildPartial then overwrites only the fields marked in its
        // presence bits.
        super(builder);
    }

    /**
     * Used only to create DEFAULT_INSTANCE; the assignments repeat the field initializers, so
     * every field is at its proto3 default.
     */
    private Data() {
        portnum_ = 0;
        payload_ = ByteString.EMPTY;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // Held by MeshCompat; the hash below mixes it in, and the base equals fallback works
        // through it.
        return MeshCompat.internal_static_tornado_mesh_v1_Data_descriptor;
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the table to this class and its Builder on first
        // use, so reflective get and set by descriptor work for both.
        return MeshCompat.internal_static_tornado_mesh_v1_Data_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        Data.class, Data.Builder.class);
    }

    public static final int PORTNUM_FIELD_NUMBER = 1;
    /**
     * Stored as the raw wire number rather than a PortNum, so a number that PortNum lacks survives
     * a parse and re-serialize unchanged.
     */
    private int portnum_ = 0;

    /**
     * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
     *
     * @return The enum numeric value on the wire for portnum.
     */
    @Override
    public int getPortnumValue() {
        return portnum_;
    }

    /**
     * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
     *
     * @return The portnum.
     */
    @Override
    public PortNum getPortnum() {
        // forNumber returns null for a number PortNum lacks; that case maps to UNRECOGNIZED here,
        // while getPortnumValue still returns the raw number.
        PortNum result = PortNum.forNumber(portnum_);
        return result == null ? PortNum.UNRECOGNIZED : result;
    }

    public static final int PAYLOAD_FIELD_NUMBER = 2;
    /**
     * Never null: it starts as ByteString.EMPTY and Builder.setPayload rejects null.
     */
    private ByteString payload_ = ByteString.EMPTY;

    /**
     * <code>bytes payload = 2;</code>
     *
     * @return The payload.
     */
    @Override
    public ByteString getPayload() {
        return payload_;
    }

    public static final int WANT_RESPONSE_FIELD_NUMBER = 3;
    private boolean wantResponse_ = false;

    /**
     * <code>bool want_response = 3;</code>
     *
     * @return The wantResponse.
     */
    @Override
    public boolean getWantResponse() {
        return wantResponse_;
    }

    public static final int DEST_FIELD_NUMBER = 4;
    /**
     * fixed32 is unsigned on the wire but held in a signed int, so identifiers at or above 2^31
     * read back negative here and in the three id fields below; Integer.toUnsignedLong recovers
     * the unsigned value.
     */
    private int dest_ = 0;

    /**
     * <code>fixed32 dest = 4;</code>
     *
     * @return The dest.
     */
    @Override
    public int getDest() {
        return dest_;
    }

    public static final int SOURCE_FIELD_NUMBER = 5;
    private int source_ = 0;
    /**
     * <code>fixed32 source = 5;</code>
     *
     * @return The source.
     */
    @Override
    public int getSource() {
        return source_;
    }

    public static final int REQUEST_ID_FIELD_NUMBER = 6;
    private int requestId_ = 0;
    /**
     * <code>fixed32 request_id = 6;</code>
     *
     * @return The requestId.
     */
    @Override
    public int getRequestId() {
        return requestId_;
    }

    public static final int REPLY_ID_FIELD_NUMBER = 7;
    private int replyId_ = 0;

    /**
     * <code>fixed32 reply_id = 7;</code>
     *
     * @return The replyId.
     */
    @Override
    public int getReplyId() {
        return replyId_;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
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

        // No field is required, so the first call stores 1 and every later call returns from the
        // cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Each field at its default is omitted, as proto3 requires, and a reader sees the default
        // again; an all-default message writes only its unknown fields.
        if (portnum_ != PortNum.PORTNUM_UNSPECIFIED.getNumber()) {
            output.writeEnum(1, portnum_);
        }
        if (!payload_.isEmpty()) {
            // A 3-byte payload is written as tag byte 18, a length byte 3, then the 3 bytes.
            output.writeBytes(2, payload_);
        }
        if (wantResponse_ != false) {
            output.writeBool(3, wantResponse_);
        }
        if (dest_ != 0) {
            // writeFixed32 always uses 4 little-endian bytes after the tag, e.g. dest 1 becomes
            // tag 37 then 01 00 00 00.
            output.writeFixed32(4, dest_);
        }
        if (source_ != 0) {
            output.writeFixed32(5, source_);
        }
        if (requestId_ != 0) {
            output.writeFixed32(6, requestId_);
        }
        if (replyId_ != 0) {
            output.writeFixed32(7, replyId_);
        }
        // Fields read with unrecognized tags are written back last, so a parse and re-serialize
        // keeps them.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; caching holds because no method changes a
        // Data's fields after buildPartial returns it.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each condition mirrors writeTo; if the two disagreed, length-prefixed framing of this
        // message would not match the bytes written.
        if (portnum_ != PortNum.PORTNUM_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, portnum_);
        }
        if (!payload_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(2, payload_);
        }
        if (wantResponse_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, wantResponse_);
        }
        if (dest_ != 0) {
            // Worked sizes: dest 5 adds 1 tag byte plus 4 data bytes, giving 5; a 3-byte payload
            // adds 1 + 1 + 3, also 5; a message holding only those two is 10 bytes.
            size += CodedOutputStream
                    .computeFixed32Size(4, dest_);
        }
        if (source_ != 0) {
            size += CodedOutputStream
                    .computeFixed32Size(5, source_);
        }
        if (requestId_ != 0) {
            size += CodedOutputStream
                    .computeFixed32Size(6, requestId_);
        }
        if (replyId_ != 0) {
            size += CodedOutputStream
                    .computeFixed32Size(7, replyId_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // A non-Data argument goes to the base equals, which compares through descriptors and
        // field values instead of returning false here.
        if (!(obj instanceof Data)) {
            return super.equals(obj);
        }
        Data other = (Data) obj;

        // Compares the raw enum number, so two different unrecognized numbers are unequal even
        // though getPortnum gives UNRECOGNIZED for both.
        if (portnum_ != other.portnum_) return false;
        if (!getPayload()
                .equals(other.getPayload())) return false;
        if (getWantResponse() != other.getWantResponse()) return false;
        if (getDest()
                != other.getDest()) return false;
        if (getSource()
                != other.getSource()) return false;
        if (getRequestId()
                != other.getRequestId()) return false;
        if (getReplyId()
                != other.getReplyId()) return false;
        // Unknown fields count too: equal values in all seven fields with different unrecognized
        // wire data still make the messages unequal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero doubles as "not computed", so a message whose hash is 0 recomputes on every call,
        // with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixing in the descriptor's hash makes equal values in different message types unlikely
        // to collide; each field then adds its number times 37 and its value times 53, over the
        // same fields equals compares, so equal messages hash equally.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + PORTNUM_FIELD_NUMBER;
        hash = (53 * hash) + portnum_;
        hash = (37 * hash) + PAYLOAD_FIELD_NUMBER;
        hash = (53 * hash) + getPayload().hashCode();
        hash = (37 * hash) + WANT_RESPONSE_FIELD_NUMBER;
        // hashBoolean maps true and false to two fixed ints so the flag can join the sum.
        hash = (53 * hash) + Internal.hashBoolean(
                getWantResponse());
        hash = (37 * hash) + DEST_FIELD_NUMBER;
        hash = (53 * hash) + getDest();
        hash = (37 * hash) + SOURCE_FIELD_NUMBER;
        hash = (53 * hash) + getSource();
        hash = (37 * hash) + REQUEST_ID_FIELD_NUMBER;
        hash = (53 * hash) + getRequestId();
        hash = (37 * hash) + REPLY_ID_FIELD_NUMBER;
        hash = (53 * hash) + getReplyId();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }


    /**
     * Every parseFrom overload delegates to PARSER; the in-memory overloads report malformed input
     * as InvalidProtocolBufferException.
     */
    public static Data parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Data parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Data parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Data parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Data parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Data parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Data parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException unwraps an InvalidProtocolBufferException that wraps a stream
        // failure, so callers see the stream's own IOException.
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static Data parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Data parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and parses only that many bytes, so several messages can
        // share one stream; at end of stream before any prefix it returns null.
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static Data parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static Data parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static Data parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // DEFAULT_INSTANCE.toBuilder returns a new empty Builder without any merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(Data prototype) {
        // Copies each non-default field of prototype into a fresh builder; fields of prototype at
        // their default are left unmarked.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would copy nothing, so this identity check skips that work.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            AbstractMessage.BuilderParent parent) {
        // The parent is told through onChanged when this builder changes, which lets a containing
        // builder track edits to a nested Data.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code com.cylatra.mesh.v1.Data}
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            DataOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MeshCompat.internal_static_tornado_mesh_v1_Data_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MeshCompat.internal_static_tornado_mesh_v1_Data_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Data.class, Data.Builder.class);
        }

        // Construct using com.cylatra.mesh.v1.Data.newBuilder()
        private Builder() {

        }

        private Builder(
                AbstractMessage.BuilderParent parent) {
            super(parent);

        }

        @Override
        public Builder clear() {
            super.clear();
            // Resetting presence means buildPartial copies nothing until a setter or parse marks a
            // field again.
            bitField0_ = 0;
            portnum_ = 0;
            payload_ = ByteString.EMPTY;
            wantResponse_ = false;
            dest_ = 0;
            source_ = 0;
            requestId_ = 0;
            replyId_ = 0;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MeshCompat.internal_static_tornado_mesh_v1_Data_descriptor;
        }

        @Override
        public Data getDefaultInstanceForType() {
            return Data.getDefaultInstance();
        }

        @Override
        public Data build() {
            // Data.isInitialized always returns true, so this throw never fires for this type.
            Data result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public Data buildPartial() {
            // new Data(this) starts with every field at its default; only fields whose bit is set
            // are overwritten below.
            Data result = new Data(this);
            // With no bits set, for example right after clear(), the copy step is skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // onBuilt marks this builder clean so the next change is reported to a parent builder
            // again.
            onBuilt();
            return result;
        }

        private void buildPartial0(Data result) {
            // Bit layout: 0x01 portnum, 0x02 payload, 0x04 wantResponse, 0x08 dest, 0x10 source,
            // 0x20 requestId, 0x40 replyId; e.g. bitField0_ 0x09 copies only portnum and dest.
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.portnum_ = portnum_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                // The reference is shared; ByteString content cannot be modified, so later builder
                // edits replace it rather than alter it.
                result.payload_ = payload_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.wantResponse_ = wantResponse_;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.dest_ = dest_;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.source_ = source_;
            }
            if (((from_bitField0_ & 0x00000020) != 0)) {
                result.requestId_ = requestId_;
            }
            if (((from_bitField0_ & 0x00000040) != 0)) {
                result.replyId_ = replyId_;
            }
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Another Data takes the typed path; any other Message goes to the base merge, which
            // works through descriptors.
            if (other instanceof Data) {
                return mergeFrom((Data) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(Data other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == Data.getDefaultInstance()) return this;
            // Only values other than the default overwrite this builder, so a merge can set a
            // field but never clear one back to zero, false or empty.
            if (other.portnum_ != 0) {
                setPortnumValue(other.getPortnumValue());
            }
            // Compares by reference to ByteString.EMPTY; an empty payload held in a different
            // instance still passes through setPayload and leaves the same empty content.
            if (other.getPayload() != ByteString.EMPTY) {
                setPayload(other.getPayload());
            }
            if (other.getWantResponse() != false) {
                setWantResponse(other.getWantResponse());
            }
            if (other.getDest() != 0) {
                setDest(other.getDest());
            }
            if (other.getSource() != 0) {
                setSource(other.getSource());
            }
            if (other.getRequestId() != 0) {
                setRequestId(other.getRequestId());
            }
            if (other.getReplyId() != 0) {
                setReplyId(other.getReplyId());
            }
            // Unknown fields are merged, not replaced, so unknown data from both sides is kept.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Data has no required fields, so a builder is always complete.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected up front even though this message declares no
            // extensions.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Each tag packs field number and wire type as (number << 3) | type; readTag
                // returns 0 at end of input, which ends the loop.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 8 = (1 << 3) | 0: field 1, varint.
                        case 8: {
                            // A field that occurs more than once overwrites the earlier value, so
                            // the last one on the wire wins.
                            portnum_ = input.readEnum();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        // 18 = (2 << 3) | 2: field 2, length-delimited.
                        case 18: {
                            payload_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        // 24 = (3 << 3) | 0: field 3, varint.
                        case 24: {
                            wantResponse_ = input.readBool();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 24
                        // 37 = (4 << 3) | 5, the fixed 32-bit wire type; 45, 53 and 61 follow the
                        // same pattern for fields 5 to 7.
                        case 37: {
                            dest_ = input.readFixed32();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 37
                        case 45: {
                            source_ = input.readFixed32();
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 45
                        case 53: {
                            requestId_ = input.readFixed32();
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 53
                        case 61: {
                            replyId_ = input.readFixed32();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 61
                        default: {
                            // An unknown field number, or a known number with an unexpected wire
                            // type, is kept in the unknown field set so writeTo can emit it again.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                // parseUnknownField returns false only for an end-group tag, which
                                // ends this message.
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException turns a wrapped stream IOException back into that exception; a
                // format error is rethrown as it is.
                throw e.unwrapIOException();
            } finally {
                // Runs on success and on failure, so fields already read are reported as changed
                // even when parsing stops midway.
                onChanged();
            } // finally
            return this;
        }

        /**
         * One presence bit per field, set by setters and parsing and cleared by clear and the
         * clear methods; buildPartial copies only marked fields.
         */
        private int bitField0_;

        private int portnum_ = 0;

        /**
         * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
         *
         * @return The enum numeric value on the wire for portnum.
         */
        @Override
        public int getPortnumValue() {
            return portnum_;
        }

        /**
         * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
         *
         * @param value The enum numeric value on the wire for portnum to set.
         * @return This builder, allowing chaining.
         */
        public Builder setPortnumValue(int value) {
            // No range check: any int is stored, including numbers PortNum lacks.
            portnum_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
         *
         * @return The portnum.
         */
        @Override
        public PortNum getPortnum() {
            PortNum result = PortNum.forNumber(portnum_);
            return result == null ? PortNum.UNRECOGNIZED : result;
        }

        /**
         * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
         *
         * @param value Enum type for portnum to set.
         * @return This builder, allowing chaining.
         */
        public Builder setPortnum(PortNum value) {
            // Null is rejected; a raw number PortNum lacks can be set only through
            // setPortnumValue.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            portnum_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <code>.tornado.mesh.v1.PortNum portnum = 1;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearPortnum() {
            // Clearing both the bit and the value leaves the message default in place on the next
            // build.
            bitField0_ = (bitField0_ & ~0x00000001);
            portnum_ = 0;
            onChanged();
            return this;
        }

        private ByteString payload_ = ByteString.EMPTY;

        /**
         * <code>bytes payload = 2;</code>
         *
         * @return The payload.
         */
        @Override
        public ByteString getPayload() {
            return payload_;
        }

        /**
         * <code>bytes payload = 2;</code>
         *
         * @param value The payload to set.
         * @return This builder, allowing chaining.
         */
        public Builder setPayload(ByteString value) {
            // Rejecting null keeps payload_ non-null for getPayload and for the isEmpty checks
            // during serialization.
            if (value == null) {
                throw new NullPointerException();
            }
            payload_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>bytes payload = 2;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearPayload() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // The default instance's payload is ByteString.EMPTY, the value the field starts with.
            payload_ = getDefaultInstance().getPayload();
            onChanged();
            return this;
        }

        private boolean wantResponse_;

        /**
         * <code>bool want_response = 3;</code>
         *
         * @return The wantResponse.
         */
        @Override
        public boolean getWantResponse() {
            return wantResponse_;
        }

        /**
         * <code>bool want_response = 3;</code>
         *
         * @param value The wantResponse to set.
         * @return This builder, allowing chaining.
         */
        public Builder setWantResponse(boolean value) {

            // Setting false still marks the field in the builder, but the built message writes
            // nothing for it, since writeTo looks only at the value.
            wantResponse_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * <code>bool want_response = 3;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearWantResponse() {
            bitField0_ = (bitField0_ & ~0x00000004);
            wantResponse_ = false;
            onChanged();
            return this;
        }

        private int dest_;

        /**
         * <code>fixed32 dest = 4;</code>
         *
         * @return The dest.
         */
        @Override
        public int getDest() {
            return dest_;
        }

        /**
         * <code>fixed32 dest = 4;</code>
         *
         * @param value The dest to set.
         * @return This builder, allowing chaining.
         */
        public Builder setDest(int value) {

            // Any int is accepted; 0 marks the bit, yet the built message writes nothing for dest
            // because writeTo skips zero.
            dest_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * <code>fixed32 dest = 4;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearDest() {
            bitField0_ = (bitField0_ & ~0x00000008);
            dest_ = 0;
            onChanged();
            return this;
        }

        private int source_;

        /**
         * <code>fixed32 source = 5;</code>
         *
         * @return The source.
         */
        @Override
        public int getSource() {
            return source_;
        }

        /**
         * <code>fixed32 source = 5;</code>
         *
         * @param value The source to set.
         * @return This builder, allowing chaining.
         */
        public Builder setSource(int value) {

            // Negative ints stand for unsigned ids of 2^31 and above, e.g. -1 is written as ff ff
            // ff ff, that is 4294967295.
            source_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * <code>fixed32 source = 5;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearSource() {
            bitField0_ = (bitField0_ & ~0x00000010);
            source_ = 0;
            onChanged();
            return this;
        }

        private int requestId_;

        /**
         * <code>fixed32 request_id = 6;</code>
         *
         * @return The requestId.
         */
        @Override
        public int getRequestId() {
            return requestId_;
        }

        /**
         * <code>fixed32 request_id = 6;</code>
         *
         * @param value The requestId to set.
         * @return This builder, allowing chaining.
         */
        public Builder setRequestId(int value) {

            // Same rules as setDest: any int, and 0 is omitted on the wire.
            requestId_ = value;
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * <code>fixed32 request_id = 6;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearRequestId() {
            bitField0_ = (bitField0_ & ~0x00000020);
            requestId_ = 0;
            onChanged();
            return this;
        }

        private int replyId_;

        /**
         * <code>fixed32 reply_id = 7;</code>
         *
         * @return The replyId.
         */
        @Override
        public int getReplyId() {
            return replyId_;
        }

        /**
         * <code>fixed32 reply_id = 7;</code>
         *
         * @param value The replyId to set.
         * @return This builder, allowing chaining.
         */
        public Builder setReplyId(int value) {

            // Same rules as setDest: any int, and 0 is omitted on the wire.
            replyId_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        /**
         * <code>fixed32 reply_id = 7;</code>
         *
         * @return This builder, allowing chaining.
         */
        public Builder clearReplyId() {
            bitField0_ = (bitField0_ & ~0x00000040);
            replyId_ = 0;
            onChanged();
            return this;
        }
    }

    /**
     * Shared by newBuilder, getDefaultInstance and the early returns in toBuilder and
     * mergeFrom(Data), which compare against it by reference.
     */
    @SuppressWarnings("serial")
    private static final Data DEFAULT_INSTANCE;

    static {
        // Checks the protobuf runtime on the classpath against the version this class declares; a
        // mismatch throws during class initialization, before DEFAULT_INSTANCE exists.
        RuntimeVersion.validateProtobufGencodeVersion(
                RuntimeVersion.RuntimeDomain.PUBLIC,
                4,
                27,
                2,
                "",
                Data.class.getName());
        DEFAULT_INSTANCE = new Data();
    }

    public static Data getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<Data>
            PARSER = new AbstractParser<Data>() {
        @Override
        public Data parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Parses into a fresh builder; on any failure the thrown exception carries whatever
            // was read so far through buildPartial.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted so every failure leaves as InvalidProtocolBufferException, the only
                // checked type this method declares.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // A plain IOException from the stream is wrapped the same way.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; AbstractParser's non-partial parseFrom
            // methods apply that check afterwards.
            return builder.buildPartial();
        }
    };

    /**
     * Exposes the shared PARSER that every parseFrom method uses.
     */
    public static Parser<Data> parser() {
        return PARSER;
    }

    @Override
    public Parser<Data> getParserForType() {
        // Returns the static parser, so every Data instance reports the same one.
        return PARSER;
    }

    @Override
    public Data getDefaultInstanceForType() {
        // Instance counterpart of getDefaultInstance, reached through the Message interface where
        // the concrete type is not known.
        return DEFAULT_INSTANCE;
    }

}
