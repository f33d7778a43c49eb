/*
 * Immutable protobuf message with two UTF-8 string fields, command (field 1) and argsJson (field
 * 2), together with its mutable Builder and a static PARSER. Values enter either through the
 * Builder setters or through PARSER, which runs Builder.mergeFrom over a CodedInputStream;
 * buildPartial then copies only the fields whose bits are set in bitField0_ into a new message.
 * writeTo and getSerializedSize emit each non-empty field under its field number, followed by any
 * unknown fields kept from parsing. Each string field is held as an Object that is either a String
 * or a ByteString, and it is swapped lazily to whichever form was last requested. Descriptor and
 * reflection tables are looked up on the Tornado class.
 */
package com.cylatra.protocol.v1;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * 控制命令
 * </pre>
 *
 * Protobuf type {@code com.cylatra.protocol.v1.AdminPayload}
 */
public final class AdminPayload extends
        GeneratedMessage implements
        // @@protoc_insertion_point(message_implements:com.cylatra.protocol.v1.AdminPayload)
        AdminPayloadOrBuilder {

    private static final long serialVersionUID = 0L;

    static {
        // Runs once when the class is initialized: the protobuf runtime checks the version numbers
        // passed here against itself and throws if they are incompatible, so the class fails to
        // load instead of misbehaving later.
        RuntimeVersion.validateProtobufGencodeVersion(
                RuntimeVersion.RuntimeDomain.PUBLIC,
                4,
                27,
                2,
                "",
                AdminPayload.class.getName());
    }

    // Use AdminPayload.newBuilder() to construct.
    private AdminPayload(GeneratedMessage.Builder<?> builder) {
        // Only unknown fields are taken from the builder by the superclass; command_ and argsJson_
        // keep their "" initializers until Builder.buildPartial0 copies in the fields that were
        // set.
        super(builder);
    }

    /**
     * Used only to create DEFAULT_INSTANCE; both fields start as "", the proto3 default that
     * writeTo treats as absent.
     */
    private AdminPayload() {
        command_ = "";
        argsJson_ = "";
    }

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return Tornado.internal_static_tornado_protocol_v1_AdminPayload_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared reflection table to this class and
        // Builder on first use, so reflective getField and setField calls work.
        return Tornado.internal_static_tornado_protocol_v1_AdminPayload_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AdminPayload.class, AdminPayload.Builder.class);
    }

    /**
     * On the wire this field's tag is (1 << 3) | 2 = 10, with 2 being the length-delimited wire
     * type; Builder.mergeFrom matches on that value.
     */
    public static final int COMMAND_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString with the same text. It is volatile so a lazy
     * conversion done by one thread is visible to others; a race only repeats the conversion and
     * never changes the value.
     */
    @SuppressWarnings("serial")
    private volatile Object command_ = "";

    /**
     * <code>string command = 1;</code>
     *
     * @return The command.
     */
    public String getCommand() {
        // Read once into a local so the type check and the cast see the same object even if
        // another thread swaps the field in between.
        Object ref = command_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes the UTF-8 bytes, for example 0x68 0x69 to "hi", and caches the String so
            // later calls skip decoding.
            String s = bs.toStringUtf8();
            command_ = s;
            return s;
        }
    }

    /**
     * <code>string command = 1;</code>
     *
     * @return The bytes for command.
     */
    public ByteString
    getCommandBytes() {
        Object ref = command_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes; later calls return the same ByteString until
            // getCommand swaps it back to a String.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            command_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tag on the wire is (2 << 3) | 2 = 18, the case Builder.mergeFrom looks for.
     */
    public static final int ARGS_JSON_FIELD_NUMBER = 2;
    @SuppressWarnings("serial")
    private volatile Object argsJson_ = "";

    /**
     * <code>string args_json = 2;</code>
     *
     * @return The argsJson.
     */
    public String getArgsJson() {
        Object ref = argsJson_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            argsJson_ = s;
            return s;
        }
    }

    /**
     * <code>string args_json = 2;</code>
     *
     * @return The bytes for argsJson.
     */
    public ByteString
    getArgsJsonBytes() {
        Object ref = argsJson_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            argsJson_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true. With no required fields the first call
     * always stores 1, so 0 is never reached here.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Empty strings are skipped because proto3 strings have no presence: "" and unset both
        // encode to zero bytes and both parse back as "".
        if (!GeneratedMessage.isStringEmpty(command_)) {
            GeneratedMessage.writeString(output, 1, command_);
        }
        if (!GeneratedMessage.isStringEmpty(argsJson_)) {
            GeneratedMessage.writeString(output, 2, argsJson_);
        }
        // Unknown fields saved during parsing are written after the known ones, so relaying a
        // message keeps fields this class does not declare.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize of -1 means not computed yet; the cached value stays valid because fields
        // do not change after build. Example: command "ping" and empty argsJson gives 1 tag byte +
        // 1 length byte + 4 data bytes = 6.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!GeneratedMessage.isStringEmpty(command_)) {
            size += GeneratedMessage.computeStringSize(1, command_);
        }
        if (!GeneratedMessage.isStringEmpty(argsJson_)) {
            size += GeneratedMessage.computeStringSize(2, argsJson_);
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
        // Other message types fall back to the superclass's reflective comparison.
        if (!(obj instanceof AdminPayload)) {
            return super.equals(obj);
        }
        AdminPayload other = (AdminPayload) obj;

        // Compares decoded Strings, so one side holding a String and the other a ByteString with
        // the same text still count as equal.
        if (!getCommand()
                .equals(other.getCommand())) return false;
        if (!getArgsJson()
                .equals(other.getArgsJson())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that really comes out as 0 is recomputed on every call
        // but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes the descriptor, then each field number with its decoded value, then unknown
        // fields, so equal messages (by equals) get equal hashes whatever form their fields are
        // held in.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + COMMAND_FIELD_NUMBER;
        hash = (53 * hash) + getCommand().hashCode();
        hash = (37 * hash) + ARGS_JSON_FIELD_NUMBER;
        hash = (53 * hash) + getArgsJson().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER; byte-based inputs report bad data as
     * InvalidProtocolBufferException.
     */
    public static AdminPayload parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AdminPayload parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AdminPayload parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AdminPayload parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AdminPayload parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AdminPayload parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream inputs go through parseWithIOException, which rethrows an underlying I/O failure as a
     * plain IOException instead of the wrapping protobuf exception.
     */
    public static AdminPayload parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static AdminPayload parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; returns null when the stream is already at its end.
     */
    public static AdminPayload parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static AdminPayload parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AdminPayload parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static AdminPayload parseFrom(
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
        // The default instance's toBuilder returns a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AdminPayload prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Skipping mergeFrom for the default instance avoids a merge that would change nothing.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Builder attached to a parent, used when this message sits inside an enclosing builder,
        // so onChanged notifies that parent.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * 控制命令
     * </pre>
     * <p>
     * Protobuf type {@code com.cylatra.protocol.v1.AdminPayload}
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.cylatra.protocol.v1.AdminPayload)
            AdminPayloadOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return Tornado.internal_static_tornado_protocol_v1_AdminPayload_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return Tornado.internal_static_tornado_protocol_v1_AdminPayload_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AdminPayload.class, Builder.class);
        }

        // Construct using com.cylatra.protocol.v1.AdminPayload.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            super.clear();
            // bitField0_ records which fields were set; clearing it means buildPartial leaves the
            // result's fields at "".
            bitField0_ = 0;
            command_ = "";
            argsJson_ = "";
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return Tornado.internal_static_tornado_protocol_v1_AdminPayload_descriptor;
        }

        @Override
        public AdminPayload getDefaultInstanceForType() {
            return AdminPayload.getDefaultInstance();
        }

        @Override
        public AdminPayload build() {
            // isInitialized is always true for this type, so build behaves like buildPartial and
            // never throws here.
            AdminPayload result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AdminPayload buildPartial() {
            AdminPayload result = new AdminPayload(this);
            // With no bits set nothing is copied and the new message keeps "" in both fields.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // onBuilt marks the builder clean, so an attached parent is notified again only after
            // the next change.
            onBuilt();
            return result;
        }

        private void buildPartial0(AdminPayload result) {
            int from_bitField0_ = bitField0_;
            // Bit 0x1 stands for command and bit 0x2 for argsJson; the Object reference is shared,
            // which works because String and ByteString are both immutable.
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.command_ = command_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.argsJson_ = argsJson_;
            }
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Messages of any other type go through the superclass's reflective field-by-field
            // merge.
            if (other instanceof AdminPayload) {
                return mergeFrom((AdminPayload) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AdminPayload other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == AdminPayload.getDefaultInstance()) return this;
            // Only non-empty values overwrite: a builder with command "a" keeps "a" when merged
            // with command "" and becomes "b" when merged with "b".
            if (!other.getCommand().isEmpty()) {
                command_ = other.command_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (!other.getArgsJson().isEmpty()) {
                argsJson_ = other.argsJson_;
                bitField0_ |= 0x00000002;
                onChanged();
            }
            // Unknown fields from other are merged into this builder's own unknown-field set.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input or at the current limit, which ends
                    // the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes
                            // that are not valid UTF-8; if the field appears more than once, the
                            // last value wins.
                            command_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 18: {
                            argsJson_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        default: {
                            // Unrecognized tags are stored as unknown fields; parseUnknownField
                            // returns false only for an end-group tag, which stops this message's
                            // loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps an underlying IOException, that original
                // exception is thrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so an attached parent still sees the partly merged
                // state.
                onChanged();
            } // finally
            return this;
        }

        /**
         * Bit 0x1 marks command as set and bit 0x2 marks argsJson; buildPartial0 reads these bits.
         */
        private int bitField0_;

        /**
         * Same String-or-ByteString convention as the message field, but not volatile, because a
         * builder is used from one thread.
         */
        private Object command_ = "";

        /**
         * <code>string command = 1;</code>
         *
         * @return The command.
         */
        public String getCommand() {
            Object ref = command_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                command_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string command = 1;</code>
         *
         * @return The bytes for command.
         */
        public ByteString
        getCommandBytes() {
            Object ref = command_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                command_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string command = 1;</code>
         *
         * @param value The command to set.
         * @return This builder for chaining.
         */
        public Builder setCommand(
                String value) {
            // null is rejected; clearCommand is the way to reset the field.
            if (value == null) {
                throw new NullPointerException();
            }
            command_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * <code>string command = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCommand() {
            // Restores "" from the default instance and drops the bit, so a following build leaves
            // command empty.
            command_ = getDefaultInstance().getCommand();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * <code>string command = 1;</code>
         *
         * @param value The bytes for command to set.
         * @return This builder for chaining.
         */
        public Builder setCommandBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException for bytes that are not valid UTF-8, so the field
            // always decodes cleanly and the receiving side's readStringRequireUtf8 accepts it.
            checkByteStringIsUtf8(value);
            command_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Uses the same String-or-ByteString convention as command_, with bit 0x2 in bitField0_.
         */
        private Object argsJson_ = "";

        /**
         * <code>string args_json = 2;</code>
         *
         * @return The argsJson.
         */
        public String getArgsJson() {
            Object ref = argsJson_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                argsJson_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string args_json = 2;</code>
         *
         * @return The bytes for argsJson.
         */
        public ByteString
        getArgsJsonBytes() {
            Object ref = argsJson_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                argsJson_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string args_json = 2;</code>
         *
         * @param value The argsJson to set.
         * @return This builder for chaining.
         */
        public Builder setArgsJson(
                String value) {
            // null is rejected; clearArgsJson resets the field to "".
            if (value == null) {
                throw new NullPointerException();
            }
            argsJson_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>string args_json = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearArgsJson() {
            // Restores "" and clears bit 0x2, so a following build leaves argsJson empty.
            argsJson_ = getDefaultInstance().getArgsJson();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        /**
         * <code>string args_json = 2;</code>
         *
         * @param value The bytes for argsJson to set.
         * @return This builder for chaining.
         */
        public Builder setArgsJsonBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Same UTF-8 check as setCommandBytes, keeping argsJson decodable.
            checkByteStringIsUtf8(value);
            argsJson_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
    }

    // @@protoc_insertion_point(class_scope:com.cylatra.protocol.v1.AdminPayload)
    private static final AdminPayload DEFAULT_INSTANCE;

    static {
        // Shared immutable instance with both fields "", returned by getDefaultInstance and used
        // as the starting point for newBuilder.
        DEFAULT_INSTANCE = new AdminPayload();
    }

    public static AdminPayload getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<AdminPayload>
            PARSER = new AbstractParser<AdminPayload>() {
        @Override
        public AdminPayload parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each failure path below attaches the fields parsed so far as the unfinished message,
            // so callers can inspect the partial result.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // An initialization failure is turned into an InvalidProtocolBufferException so
                // callers only have to catch one exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped the same way, with the partial result attached.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; AbstractParser's parseFrom methods run
            // that check after this returns.
            return builder.buildPartial();
        }
    };

    /**
     * Exposes the single shared parser, the same instance getParserForType returns.
     */
    public static Parser<AdminPayload> parser() {
        return PARSER;
    }

    @Override
    public Parser<AdminPayload> getParserForType() {
        return PARSER;
    }

    @Override
    public AdminPayload getDefaultInstanceForType() {
        // The instance method returns the same shared default instance as the static
        // getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
