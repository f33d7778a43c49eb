/*
 * Holds one message sent toward the radio, whose payload is exactly one of four alternatives: a
 * nested MeshPacket, a uint32 config request id, a disconnect flag, or a nested Heartbeat. The
 * immutable message stores the chosen alternative as a case number in payloadVariantCase_ and its
 * value in the untyped payloadVariant_. Every accessor, writeTo, getSerializedSize, equals and
 * hashCode switches on that number. Builder keeps the same pair, but for the two message
 * alternatives it may instead hold a lazily created nested field builder, and buildPartialOneofs
 * folds whichever form is live into a new ToRadio. PARSER reads wire bytes by driving
 * Builder.mergeFrom over a CodedInputStream, so every parseFrom overload ends in that loop.
 */
package com.cylatra.mesh.v1;

import com.google.protobuf.AbstractParser;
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

/**
 * Protobuf type {@code com.cylatra.mesh.v1.ToRadio}
 */
public final class ToRadio extends
		GeneratedMessage implements
		// @@protoc_insertion_point(message_implements:com.cylatra.mesh.v1.ToRadio)
		ToRadioOrBuilder {
	private static final long serialVersionUID = 0L;

	// Use ToRadio.newBuilder() to construct.
	private ToRadio(GeneratedMessage.Builder<?> builder) {
		super(builder);
	}

	private ToRadio() {
	}

	static {
		// Runs once at class load and fails class initialization if the linked protobuf runtime
		// does not accept the version triple given here, so a mismatch surfaces before any message
		// is built.
		RuntimeVersion.validateProtobufGencodeVersion(
				RuntimeVersion.RuntimeDomain.PUBLIC,
				/* major= */ 4,
				/* minor= */ 27,
				/* patch= */ 2,
				/* suffix= */ "",
				ToRadio.class.getName());
	}

	public static final Descriptors.Descriptor getDescriptor() {
		// The descriptor lives in MeshCompat's static tables; the reflective field accessors and
		// the hashCode seed below both depend on it.
		return MeshCompat.internal_static_tornado_mesh_v1_ToRadio_descriptor;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		// ensureFieldAccessorsInitialized binds the reflective accessors to ToRadio and its
		// Builder on first use, and later calls return the same table.
		return MeshCompat.internal_static_tornado_mesh_v1_ToRadio_fieldAccessorTable
				.ensureFieldAccessorsInitialized(
						ToRadio.class, ToRadio.Builder.class);
	}

	/**
	 * Protobuf enum {@code com.cylatra.mesh.v1.ToRadio.PayloadVariantCase}
	 */
	public enum PayloadVariantCase
			implements
			com.google.protobuf.Internal.EnumLite,
			com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
		/**
		 * Each constant's number equals its proto field number, so case 3 means want_config_id is
		 * held; NOT_SET uses 0 because no field has number 0.
		 */
		PACKET(1),
		WANT_CONFIG_ID(3),
		DISCONNECT(4),
		HEARTBEAT(7),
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
			return forNumber(value);
		}

		/**
		 * Maps a stored case number back to a constant. Numbers outside 0, 1, 3, 4 and 7, such as
		 * 2, give null, so callers passing raw numbers must handle null.
		 */
		public static PayloadVariantCase forNumber(int value) {
			switch (value) {
				case 1: return PACKET;
				case 3: return WANT_CONFIG_ID;
				case 4: return DISCONNECT;
				case 7: return HEARTBEAT;
				case 0: return PAYLOADVARIANT_NOT_SET;
				default: return null;
			}
		}

		@Override
		public int getNumber() {
			return this.value;
		}
	};

	@Override
	public PayloadVariantCase getPayloadVariantCase() {
		// The shown setters and the parse loop store only 0, 1, 3, 4 or 7 in payloadVariantCase_,
		// so this lookup yields a constant for those messages.
		return PayloadVariantCase.forNumber(payloadVariantCase_);
	}

	public static final int PACKET_FIELD_NUMBER = 1;

	/**
	 * <pre>
	 * 发送到 Mesh 网络的数据包
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
	 * 
	 * @return Whether the packet field is set.
	 */
	@Override
	public boolean hasPacket() {
		// Presence depends on the case number alone, so a packet equal to the default MeshPacket
		// still counts as set once it was chosen.
		return payloadVariantCase_ == 1;
	}

	/**
	 * <pre>
	 * 发送到 Mesh 网络的数据包
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
	 * 
	 * @return The packet.
	 */
	@Override
	public MeshPacket getPacket() {
		if (payloadVariantCase_ == 1) {
			return (MeshPacket) payloadVariant_;
		}
		// When another alternative or none is held, the shared default instance is returned
		// instead of null, so callers need hasPacket to tell an unset packet from an empty one.
		return MeshPacket.getDefaultInstance();
	}

	/**
	 * <pre>
	 * 发送到 Mesh 网络的数据包
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
	 */
	@Override
	public MeshPacketOrBuilder getPacketOrBuilder() {
		// On the immutable message the held value is already a finished MeshPacket, so the same
		// object serves as the read-only view.
		if (payloadVariantCase_ == 1) {
			return (MeshPacket) payloadVariant_;
		}
		return MeshPacket.getDefaultInstance();
	}

	public static final int WANT_CONFIG_ID_FIELD_NUMBER = 3;

	/**
	 * <pre>
	 * 请求 Radio 重新发送配置
	 * </pre>
	 *
	 * <code>uint32 want_config_id = 3;</code>
	 * 
	 * @return Whether the wantConfigId field is set.
	 */
	@Override
	public boolean hasWantConfigId() {
		return payloadVariantCase_ == 3;
	}

	/**
	 * <pre>
	 * 请求 Radio 重新发送配置
	 * </pre>
	 *
	 * <code>uint32 want_config_id = 3;</code>
	 * 
	 * @return The wantConfigId.
	 */
	@Override
	public int getWantConfigId() {
		if (payloadVariantCase_ == 3) {
			// uint32 is carried in a Java int, so values above 2147483647 come back negative; for
			// example, 4294967295 on the wire reads as -1.
			return (Integer) payloadVariant_;
		}
		// Returns 0 when this alternative is not held, which is also a legal value, so only
		// hasWantConfigId separates 0 from unset.
		return 0;
	}

	public static final int DISCONNECT_FIELD_NUMBER = 4;

	/**
	 * <pre>
	 * 请求断开连接
	 * </pre>
	 *
	 * <code>bool disconnect = 4;</code>
	 * 
	 * @return Whether the disconnect field is set.
	 */
	@Override
	public boolean hasDisconnect() {
		return payloadVariantCase_ == 4;
	}

	/**
	 * <pre>
	 * 请求断开连接
	 * </pre>
	 *
	 * <code>bool disconnect = 4;</code>
	 * 
	 * @return The disconnect.
	 */
	@Override
	public boolean getDisconnect() {
		if (payloadVariantCase_ == 4) {
			return (Boolean) payloadVariant_;
		}
		// false is returned when unset; hasDisconnect separates an explicit false from no value.
		return false;
	}

	public static final int HEARTBEAT_FIELD_NUMBER = 7;

	/**
	 * <pre>
	 * 心跳包（保持连接）
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
	 * 
	 * @return Whether the heartbeat field is set.
	 */
	@Override
	public boolean hasHeartbeat() {
		return payloadVariantCase_ == 7;
	}

	/**
	 * <pre>
	 * 心跳包（保持连接）
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
	 * 
	 * @return The heartbeat.
	 */
	@Override
	public Heartbeat getHeartbeat() {
		if (payloadVariantCase_ == 7) {
			return (Heartbeat) payloadVariant_;
		}
		// The default Heartbeat stands in for an unset heartbeat, so check hasHeartbeat before
		// treating the result as received.
		return Heartbeat.getDefaultInstance();
	}

	/**
	 * <pre>
	 * 心跳包（保持连接）
	 * </pre>
	 *
	 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
	 */
	@Override
	public HeartbeatOrBuilder getHeartbeatOrBuilder() {
		if (payloadVariantCase_ == 7) {
			return (Heartbeat) payloadVariant_;
		}
		return Heartbeat.getDefaultInstance();
	}

	/**
	 * Tag of the oneof: 0 means nothing is set, otherwise it is the field number of the held
	 * alternative. payloadVariant_ is meaningful only together with it and holds a MeshPacket,
	 * Integer, Boolean or Heartbeat to match, because each getter casts on the strength of the
	 * case number.
	 */
	private int payloadVariantCase_ = 0;
	@SuppressWarnings("serial")
	private Object payloadVariant_;

	/**
	 * Cache for isInitialized: -1 means unknown and 1 means true. ToRadio declares no required
	 * fields, so the first call stores 1, and nothing shown here stores 0.
	 */
	private byte memoizedIsInitialized = -1;

	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output)
			throws IOException {
		// At most one branch matches because the case holds a single number, so the output is one
		// field in field-number order followed by any unknown fields kept from parsing.
		if (payloadVariantCase_ == 1) {
			output.writeMessage(1, (MeshPacket) payloadVariant_);
		}
		if (payloadVariantCase_ == 3) {
			// writeUInt32 encodes the int as unsigned, so -1 goes out as the five-byte varint for
			// 4294967295.
			output.writeUInt32(
					3, (int) ((Integer) payloadVariant_));
		}
		if (payloadVariantCase_ == 4) {
			output.writeBool(
					4, (boolean) ((Boolean) payloadVariant_));
		}
		if (payloadVariantCase_ == 7) {
			output.writeMessage(7, (Heartbeat) payloadVariant_);
		}
		getUnknownFields().writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// -1 marks the size as not yet computed; the message is immutable, so the first result is
		// cached and returned on later calls.
		int size = memoizedSize;
		if (size != -1)
			return size;

		size = 0;
		if (payloadVariantCase_ == 1) {
			// computeMessageSize counts the one-byte tag for field 1, the length prefix and the
			// nested packet's own serialized size.
			size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(1, (MeshPacket) payloadVariant_);
		}
		if (payloadVariantCase_ == 3) {
			size += com.google.protobuf.CodedOutputStream
					.computeUInt32Size(
							3, (int) ((Integer) payloadVariant_));
		}
		if (payloadVariantCase_ == 4) {
			size += com.google.protobuf.CodedOutputStream
					.computeBoolSize(
							4, (boolean) ((Boolean) payloadVariant_));
		}
		if (payloadVariantCase_ == 7) {
			size += com.google.protobuf.CodedOutputStream
					.computeMessageSize(7, (Heartbeat) payloadVariant_);
		}
		// Unknown fields are counted so that a parsed message carrying extra fields reports the
		// same length that writeTo produces.
		size += getUnknownFields().getSerializedSize();
		memoizedSize = size;
		return size;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		// An object of another type falls back to the superclass comparison instead of returning
		// false outright.
		if (!(obj instanceof ToRadio)) {
			return super.equals(obj);
		}
		ToRadio other = (ToRadio) obj;

		// Messages holding different alternatives are unequal even when both values are defaults,
		// for example disconnect=false against want_config_id=0.
		if (!getPayloadVariantCase().equals(other.getPayloadVariantCase()))
			return false;
		switch (payloadVariantCase_) {
			case 1:
				if (!getPacket()
						.equals(other.getPacket()))
					return false;
				break;
			case 3:
				if (getWantConfigId() != other.getWantConfigId())
					return false;
				break;
			case 4:
				if (getDisconnect() != other.getDisconnect())
					return false;
				break;
			case 7:
				if (!getHeartbeat()
						.equals(other.getHeartbeat()))
					return false;
				break;
			case 0:
			default:
		}
		// Unknown fields also take part, so two messages with the same payload but different
		// preserved unknown fields are not equal.
		if (!getUnknownFields().equals(other.getUnknownFields()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// 0 doubles as the not-computed marker, so a hash that comes out as 0 is recomputed on
		// each call, with the same result.
		if (memoizedHashCode != 0) {
			return memoizedHashCode;
		}
		// Seeds with 41 and the descriptor hash, then mixes in the held alternative's field number
		// with 37 and its value with 53. For want_config_id=5 the steps are hash=37*hash+3, then
		// hash=53*hash+5.
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		switch (payloadVariantCase_) {
			case 1:
				hash = (37 * hash) + PACKET_FIELD_NUMBER;
				hash = (53 * hash) + getPacket().hashCode();
				break;
			case 3:
				hash = (37 * hash) + WANT_CONFIG_ID_FIELD_NUMBER;
				hash = (53 * hash) + getWantConfigId();
				break;
			case 4:
				hash = (37 * hash) + DISCONNECT_FIELD_NUMBER;
				hash = (53 * hash) + Internal.hashBoolean(
						getDisconnect());
				break;
			case 7:
				hash = (37 * hash) + HEARTBEAT_FIELD_NUMBER;
				hash = (53 * hash) + getHeartbeat().hashCode();
				break;
			case 0:
			default:
		}
		// Unknown fields are mixed in last with 29, which keeps hashCode consistent with equals,
		// since equals compares them too.
		hash = (29 * hash) + getUnknownFields().hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	public static ToRadio parseFrom(
			java.nio.ByteBuffer data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		// The byte-array, buffer and ByteString overloads hand the data straight to PARSER, which
		// throws InvalidProtocolBufferException on malformed input. The stream overloads go
		// through parseWithIOException, so I/O failures from the stream reach the caller as
		// IOException.
		return PARSER.parseFrom(data);
	}

	public static ToRadio parseFrom(
			java.nio.ByteBuffer data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static ToRadio parseFrom(
			com.google.protobuf.ByteString data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ToRadio parseFrom(
			com.google.protobuf.ByteString data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static ToRadio parseFrom(byte[] data)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return PARSER.parseFrom(data);
	}

	public static ToRadio parseFrom(
			byte[] data,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws com.google.protobuf.InvalidProtocolBufferException {
		return PARSER.parseFrom(data, extensionRegistry);
	}

	public static ToRadio parseFrom(java.io.InputStream input)
			throws IOException {
		return GeneratedMessage
				.parseWithIOException(PARSER, input);
	}

	public static ToRadio parseFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessage
				.parseWithIOException(PARSER, input, extensionRegistry);
	}

	public static ToRadio parseDelimitedFrom(java.io.InputStream input)
			throws IOException {
		// Delimited parsing first reads a varint length, then parses exactly that many bytes,
		// which lets several messages sit one after another on one stream.
		return GeneratedMessage
				.parseDelimitedWithIOException(PARSER, input);
	}

	public static ToRadio parseDelimitedFrom(
			java.io.InputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessage
				.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
	}

	public static ToRadio parseFrom(
			com.google.protobuf.CodedInputStream input)
			throws IOException {
		return GeneratedMessage
				.parseWithIOException(PARSER, input);
	}

	public static ToRadio parseFrom(
			com.google.protobuf.CodedInputStream input,
			com.google.protobuf.ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return GeneratedMessage
				.parseWithIOException(PARSER, input, extensionRegistry);
	}

	@Override
	public Builder newBuilderForType() {
		return newBuilder();
	}

	public static Builder newBuilder() {
		// Every new builder starts from the default instance; newBuilder(prototype) then copies
		// the prototype's payload and unknown fields through mergeFrom.
		return DEFAULT_INSTANCE.toBuilder();
	}

	public static Builder newBuilder(ToRadio prototype) {
		return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
	}

	@Override
	public Builder toBuilder() {
		// The default instance has nothing to copy, so it gets a fresh Builder without running a
		// merge.
		return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
	}

	@Override
	protected Builder newBuilderForType(BuilderParent parent) {
		// Used when a ToRadio is edited inside an enclosing builder; changes are reported to that
		// parent through onChanged.
		Builder builder = new Builder(parent);
		return builder;
	}

	/**
	 * Protobuf type {@code com.cylatra.mesh.v1.ToRadio}
	 */
	public static final class Builder extends
			GeneratedMessage.Builder<Builder> implements
			// @@protoc_insertion_point(builder_implements:com.cylatra.mesh.v1.ToRadio)
			ToRadioOrBuilder {
		public static final Descriptors.Descriptor getDescriptor() {
			return MeshCompat.internal_static_tornado_mesh_v1_ToRadio_descriptor;
		}

		@SuppressWarnings({ "rawtypes" })
		@Override
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return MeshCompat.internal_static_tornado_mesh_v1_ToRadio_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							ToRadio.class, ToRadio.Builder.class);
		}

		// Construct using com.cylatra.mesh.v1.ToRadio.newBuilder()
		private Builder() {

		}

		private Builder(BuilderParent parent) {
			super(parent);
		}

		@Override
		public Builder clear() {
			// Nested field builders are emptied but kept, so later calls to getPacketBuilder or
			// getHeartbeatBuilder reuse those objects. Setting the case to 0 makes the result read
			// as having no payload.
			super.clear();
			bitField0_ = 0;
			if (packetBuilder_ != null) {
				packetBuilder_.clear();
			}
			if (heartbeatBuilder_ != null) {
				heartbeatBuilder_.clear();
			}
			payloadVariantCase_ = 0;
			payloadVariant_ = null;
			return this;
		}

		@Override
		public Descriptors.Descriptor getDescriptorForType() {
			return MeshCompat.internal_static_tornado_mesh_v1_ToRadio_descriptor;
		}

		@Override
		public ToRadio getDefaultInstanceForType() {
			return ToRadio.getDefaultInstance();
		}

		@Override
		public ToRadio build() {
			// buildPartial does not fail here, and isInitialized is always true for ToRadio, so
			// build returns the same message buildPartial would.
			ToRadio result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public ToRadio buildPartial() {
			// The payload pair is not copied by the constructor; buildPartialOneofs fills it in
			// afterwards.
			ToRadio result = new ToRadio(this);
			if (bitField0_ != 0) {
				buildPartial0(result);
			}
			buildPartialOneofs(result);
			onBuilt();
			return result;
		}

		private void buildPartial0(ToRadio result) {
			int from_bitField0_ = bitField0_;
		}

		private void buildPartialOneofs(ToRadio result) {
			// The raw value is copied first. For cases 1 and 7 a live nested builder overrides it,
			// because while such a builder exists payloadVariant_ is null and the content sits in
			// the builder.
			result.payloadVariantCase_ = payloadVariantCase_;
			result.payloadVariant_ = this.payloadVariant_;
			if (payloadVariantCase_ == 1 &&
					packetBuilder_ != null) {
				// Only the builder matching the current case is built, so a packet builder left
				// over after switching to disconnect is ignored.
				result.payloadVariant_ = packetBuilder_.build();
			}
			if (payloadVariantCase_ == 7 &&
					heartbeatBuilder_ != null) {
				result.payloadVariant_ = heartbeatBuilder_.build();
			}
		}

		@Override
		public Builder mergeFrom(Message other) {
			// A message of another type goes to the reflective merge in the superclass, while a
			// ToRadio takes the typed path below.
			if (other instanceof ToRadio) {
				return mergeFrom((ToRadio) other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		public Builder mergeFrom(ToRadio other) {
			// Merging the default instance is skipped by identity, which also skips the switch and
			// the onChanged call.
			if (other == ToRadio.getDefaultInstance())
				return this;
			// Message alternatives merge into a packet or heartbeat already held here, while the
			// scalar ones overwrite. An alternative set in other replaces a different one held
			// here.
			switch (other.getPayloadVariantCase()) {
				case PACKET: {
					mergePacket(other.getPacket());
					break;
				}
				case WANT_CONFIG_ID: {
					setWantConfigId(other.getWantConfigId());
					break;
				}
				case DISCONNECT: {
					setDisconnect(other.getDisconnect());
					break;
				}
				case HEARTBEAT: {
					mergeHeartbeat(other.getHeartbeat());
					break;
				}
				case PAYLOADVARIANT_NOT_SET: {
					break;
				}
			}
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
				com.google.protobuf.CodedInputStream input,
				com.google.protobuf.ExtensionRegistryLite extensionRegistry)
				throws IOException {
			// A null registry is rejected up front instead of surfacing later inside a nested
			// readMessage.
			if (extensionRegistry == null) {
				throw new NullPointerException();
			}
			try {
				boolean done = false;
				while (!done) {
					// Each tag is (field number << 3) | wire type, and readTag returns 0 at end of
					// input, which ends the loop.
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						// 10 = (1 << 3) | 2: field 1 as a length-delimited message. It is read
						// into the nested packet builder, so repeated occurrences of field 1 merge
						// instead of replacing each other.
						case 10: {
							input.readMessage(
									getPacketFieldBuilder().getBuilder(),
									extensionRegistry);
							// getPacketFieldBuilder has already switched the case to 1 and, if
							// another alternative was held, started from the default packet, so no
							// earlier value leaks in.
							payloadVariantCase_ = 1;
							break;
						} // case 10
						// 32 = (4 << 3) | 0: field 4 as a varint bool. The boxed value replaces
						// whatever alternative was held.
						case 32: {
							payloadVariant_ = input.readBool();
							payloadVariantCase_ = 4;
							break;
						} // case 32
						// 58 = (7 << 3) | 2: field 7 as a length-delimited heartbeat, merged into
						// the nested heartbeat builder just as the packet is.
						case 58: {
							input.readMessage(
									getHeartbeatFieldBuilder().getBuilder(),
									extensionRegistry);
							payloadVariantCase_ = 7;
							break;
						} // case 58
						// 24 = (3 << 3) | 0: field 3 as a varint. readUInt32 keeps the low 32 bits
						// in an int, so values above 2147483647 become negative.
						case 24: {
							payloadVariant_ = input.readUInt32();
							payloadVariantCase_ = 3;
							break;
						} // case 24
						// Any other tag is kept as an unknown field, including a known field
						// number with an unexpected wire type such as 26 for field 3.
						// parseUnknownField returns false only for an end-group tag, which ends
						// this message.
						default: {
							if (!super.parseUnknownField(input, extensionRegistry, tag)) {
								done = true; // was an endgroup tag
							}
							break;
						} // default:
					} // switch (tag)
				} // while (!done)
			} catch (com.google.protobuf.InvalidProtocolBufferException e) {
				// unwrapIOException rethrows the underlying IOException when the parse error wraps
				// one, so stream failures keep their own type.
				throw e.unwrapIOException();
			} finally {
				// onChanged runs even when parsing fails, so a parent builder still learns about
				// fields merged before the error.
				onChanged();
			} // finally
			return this;
		}

		/**
		 * The builder's own oneof pair has the same meaning as in the message. For cases 1 and 7,
		 * though, the value may live in packetBuilder_ or heartbeatBuilder_ while payloadVariant_
		 * stays null.
		 */
		private int payloadVariantCase_ = 0;
		private Object payloadVariant_;

		@Override
		public PayloadVariantCase getPayloadVariantCase() {
			return PayloadVariantCase.forNumber(payloadVariantCase_);
		}

		/**
		 * Resets only the case and the raw value; nested field builders are left as they are.
		 */
		public Builder clearPayloadVariant() {
			payloadVariantCase_ = 0;
			payloadVariant_ = null;
			onChanged();
			return this;
		}

		private int bitField0_;

		/**
		 * Created lazily by getPacketFieldBuilder. Once it exists, it owns the packet content, and
		 * every packet accessor routes through it.
		 */
		private com.google.protobuf.SingleFieldBuilder
				<MeshPacket, MeshPacket.Builder, MeshPacketOrBuilder> packetBuilder_;

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 * 
		 * @return Whether the packet field is set.
		 */
		@Override
		public boolean hasPacket() {
			return payloadVariantCase_ == 1;
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 * 
		 * @return The packet.
		 */
		@Override
		public MeshPacket getPacket() {
			// The packet is held either directly in payloadVariant_ or in packetBuilder_,
			// depending on whether the nested builder was ever created. Both paths fall back to
			// the default when the case is not 1.
			if (packetBuilder_ == null) {
				if (payloadVariantCase_ == 1) {
					return (MeshPacket) payloadVariant_;
				}
				return MeshPacket.getDefaultInstance();
			} else {
				if (payloadVariantCase_ == 1) {
					return packetBuilder_.getMessage();
				}
				return MeshPacket.getDefaultInstance();
			}
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		public Builder setPacket(MeshPacket value) {
			// On the direct path a null value throws NullPointerException before any state
			// changes.
			if (packetBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				payloadVariant_ = value;
				onChanged();
			} else {
				packetBuilder_.setMessage(value);
			}
			// The case is set last, so choosing the packet drops any want_config_id, disconnect or
			// heartbeat previously held from the next build.
			payloadVariantCase_ = 1;
			return this;
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		public Builder setPacket(
				MeshPacket.Builder builderForValue) {
			if (packetBuilder_ == null) {
				// The given builder is built right away, so later edits to it do not reach this
				// message.
				payloadVariant_ = builderForValue.build();
				onChanged();
			} else {
				packetBuilder_.setMessage(builderForValue.build());
			}
			payloadVariantCase_ = 1;
			return this;
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		public Builder mergePacket(MeshPacket value) {
			if (packetBuilder_ == null) {
				// An existing non-default packet is merged with value into a new MeshPacket;
				// otherwise value is taken as is. The identity check against the default skips a
				// pointless copy.
				if (payloadVariantCase_ == 1 &&
						payloadVariant_ != MeshPacket.getDefaultInstance()) {
					payloadVariant_ = MeshPacket.newBuilder((MeshPacket) payloadVariant_)
							.mergeFrom(value).buildPartial();
				} else {
					payloadVariant_ = value;
				}
				onChanged();
			} else {
				// A nested builder merges only if a packet is already the chosen alternative.
				// Otherwise its content is replaced, so data from an earlier, deselected packet
				// cannot mix into the result.
				if (payloadVariantCase_ == 1) {
					packetBuilder_.mergeFrom(value);
				} else {
					packetBuilder_.setMessage(value);
				}
			}
			payloadVariantCase_ = 1;
			return this;
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		public Builder clearPacket() {
			// Acts on the case only when the packet is the chosen alternative, so clearing an
			// unset packet leaves another alternative intact. The nested builder, if any, is
			// emptied in either case.
			if (packetBuilder_ == null) {
				if (payloadVariantCase_ == 1) {
					payloadVariantCase_ = 0;
					payloadVariant_ = null;
					onChanged();
				}
			} else {
				if (payloadVariantCase_ == 1) {
					payloadVariantCase_ = 0;
					payloadVariant_ = null;
				}
				packetBuilder_.clear();
			}
			return this;
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		public MeshPacket.Builder getPacketBuilder() {
			// Returns a mutable builder whose edits flow back here. Calling it selects the packet
			// alternative even if nothing is changed afterwards, so hasPacket becomes true.
			return getPacketFieldBuilder().getBuilder();
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		@Override
		public MeshPacketOrBuilder getPacketOrBuilder() {
			// The live nested builder is preferred because it reflects edits made through
			// getPacketBuilder that payloadVariant_ does not hold.
			if ((payloadVariantCase_ == 1) && (packetBuilder_ != null)) {
				return packetBuilder_.getMessageOrBuilder();
			} else {
				if (payloadVariantCase_ == 1) {
					return (MeshPacket) payloadVariant_;
				}
				return MeshPacket.getDefaultInstance();
			}
		}

		/**
		 * <pre>
		 * 发送到 Mesh 网络的数据包
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.MeshPacket packet = 1;</code>
		 */
		private com.google.protobuf.SingleFieldBuilder
				<MeshPacket, MeshPacket.Builder, MeshPacketOrBuilder> getPacketFieldBuilder() {
			// On first use the current packet, or the default packet when another alternative is
			// held, seeds the field builder. payloadVariant_ is then nulled because the field
			// builder owns the content from here on.
			if (packetBuilder_ == null) {
				if (!(payloadVariantCase_ == 1)) {
					payloadVariant_ = MeshPacket.getDefaultInstance();
				}
				packetBuilder_ = new com.google.protobuf.SingleFieldBuilder<>(
						(MeshPacket) payloadVariant_,
						getParentForChildren(),
						isClean());
				payloadVariant_ = null;
			}
			// Forced to 1 on every call, including when the field builder already existed.
			payloadVariantCase_ = 1;
			onChanged();
			return packetBuilder_;
		}

		/**
		 * <pre>
		 * 请求 Radio 重新发送配置
		 * </pre>
		 *
		 * <code>uint32 want_config_id = 3;</code>
		 * 
		 * @return Whether the wantConfigId field is set.
		 */
		@Override
		public boolean hasWantConfigId() {
			return payloadVariantCase_ == 3;
		}

		/**
		 * <pre>
		 * 请求 Radio 重新发送配置
		 * </pre>
		 *
		 * <code>uint32 want_config_id = 3;</code>
		 * 
		 * @return The wantConfigId.
		 */
		@Override
		public int getWantConfigId() {
			if (payloadVariantCase_ == 3) {
				return (Integer) payloadVariant_;
			}
			return 0;
		}

		/**
		 * <pre>
		 * 请求 Radio 重新发送配置
		 * </pre>
		 *
		 * <code>uint32 want_config_id = 3;</code>
		 * 
		 * @param value The wantConfigId to set.
		 * @return This builder for chaining.
		 */
		public Builder setWantConfigId(int value) {

			// Any int is accepted, with negatives standing for uint32 values above 2147483647.
			// Setting it replaces whatever alternative was held.
			payloadVariantCase_ = 3;
			payloadVariant_ = value;
			onChanged();
			return this;
		}

		/**
		 * <pre>
		 * 请求 Radio 重新发送配置
		 * </pre>
		 *
		 * <code>uint32 want_config_id = 3;</code>
		 * 
		 * @return This builder for chaining.
		 */
		public Builder clearWantConfigId() {
			// Acts only when want_config_id is the held alternative, so calling it while a packet
			// is held changes nothing.
			if (payloadVariantCase_ == 3) {
				payloadVariantCase_ = 0;
				payloadVariant_ = null;
				onChanged();
			}
			return this;
		}

		/**
		 * <pre>
		 * 请求断开连接
		 * </pre>
		 *
		 * <code>bool disconnect = 4;</code>
		 * 
		 * @return Whether the disconnect field is set.
		 */
		@Override
		public boolean hasDisconnect() {
			return payloadVariantCase_ == 4;
		}

		/**
		 * <pre>
		 * 请求断开连接
		 * </pre>
		 *
		 * <code>bool disconnect = 4;</code>
		 * 
		 * @return The disconnect.
		 */
		@Override
		public boolean getDisconnect() {
			if (payloadVariantCase_ == 4) {
				return (Boolean) payloadVariant_;
			}
			return false;
		}

		/**
		 * <pre>
		 * 请求断开连接
		 * </pre>
		 *
		 * <code>bool disconnect = 4;</code>
		 * 
		 * @param value The disconnect to set.
		 * @return This builder for chaining.
		 */
		public Builder setDisconnect(boolean value) {

			// false is stored and marked as set, so hasDisconnect turns true and writeTo emits
			// field 4 even though false is the default.
			payloadVariantCase_ = 4;
			payloadVariant_ = value;
			onChanged();
			return this;
		}

		/**
		 * <pre>
		 * 请求断开连接
		 * </pre>
		 *
		 * <code>bool disconnect = 4;</code>
		 * 
		 * @return This builder for chaining.
		 */
		public Builder clearDisconnect() {
			// As with clearWantConfigId, another held alternative is left untouched.
			if (payloadVariantCase_ == 4) {
				payloadVariantCase_ = 0;
				payloadVariant_ = null;
				onChanged();
			}
			return this;
		}

		/**
		 * Heartbeat counterpart of packetBuilder_: created lazily by getHeartbeatFieldBuilder and,
		 * once present, owner of the heartbeat content.
		 */
		private com.google.protobuf.SingleFieldBuilder
				<Heartbeat, Heartbeat.Builder, HeartbeatOrBuilder> heartbeatBuilder_;

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 * 
		 * @return Whether the heartbeat field is set.
		 */
		@Override
		public boolean hasHeartbeat() {
			return payloadVariantCase_ == 7;
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 * 
		 * @return The heartbeat.
		 */
		@Override
		public Heartbeat getHeartbeat() {
			// Mirrors getPacket: the value comes from payloadVariant_ or from the nested builder,
			// with the default Heartbeat when the case is not 7.
			if (heartbeatBuilder_ == null) {
				if (payloadVariantCase_ == 7) {
					return (Heartbeat) payloadVariant_;
				}
				return Heartbeat.getDefaultInstance();
			} else {
				if (payloadVariantCase_ == 7) {
					return heartbeatBuilder_.getMessage();
				}
				return Heartbeat.getDefaultInstance();
			}
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		public Builder setHeartbeat(Heartbeat value) {
			// A null value throws only on the direct path; after the case is set to 7, any
			// previous alternative is dropped from the next build.
			if (heartbeatBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				payloadVariant_ = value;
				onChanged();
			} else {
				heartbeatBuilder_.setMessage(value);
			}
			payloadVariantCase_ = 7;
			return this;
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		public Builder setHeartbeat(
				Heartbeat.Builder builderForValue) {
			if (heartbeatBuilder_ == null) {
				payloadVariant_ = builderForValue.build();
				onChanged();
			} else {
				heartbeatBuilder_.setMessage(builderForValue.build());
			}
			payloadVariantCase_ = 7;
			return this;
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		public Builder mergeHeartbeat(Heartbeat value) {
			if (heartbeatBuilder_ == null) {
				// Same merge rules as mergePacket: an existing non-default heartbeat is combined
				// with value, and otherwise value is taken as is.
				if (payloadVariantCase_ == 7 &&
						payloadVariant_ != Heartbeat.getDefaultInstance()) {
					payloadVariant_ = Heartbeat.newBuilder((Heartbeat) payloadVariant_)
							.mergeFrom(value).buildPartial();
				} else {
					payloadVariant_ = value;
				}
				onChanged();
			} else {
				// A nested builder merges only into a heartbeat that is already chosen; otherwise
				// its stale content is replaced by value.
				if (payloadVariantCase_ == 7) {
					heartbeatBuilder_.mergeFrom(value);
				} else {
					heartbeatBuilder_.setMessage(value);
				}
			}
			payloadVariantCase_ = 7;
			return this;
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		public Builder clearHeartbeat() {
			// Leaves the case alone unless the heartbeat is chosen, but always empties an existing
			// nested builder.
			if (heartbeatBuilder_ == null) {
				if (payloadVariantCase_ == 7) {
					payloadVariantCase_ = 0;
					payloadVariant_ = null;
					onChanged();
				}
			} else {
				if (payloadVariantCase_ == 7) {
					payloadVariantCase_ = 0;
					payloadVariant_ = null;
				}
				heartbeatBuilder_.clear();
			}
			return this;
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		public Heartbeat.Builder getHeartbeatBuilder() {
			// Selects the heartbeat alternative as a side effect, even if the returned builder is
			// never edited.
			return getHeartbeatFieldBuilder().getBuilder();
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		@Override
		public HeartbeatOrBuilder getHeartbeatOrBuilder() {
			if ((payloadVariantCase_ == 7) && (heartbeatBuilder_ != null)) {
				return heartbeatBuilder_.getMessageOrBuilder();
			} else {
				if (payloadVariantCase_ == 7) {
					return (Heartbeat) payloadVariant_;
				}
				return Heartbeat.getDefaultInstance();
			}
		}

		/**
		 * <pre>
		 * 心跳包（保持连接）
		 * </pre>
		 *
		 * <code>.tornado.mesh.v1.Heartbeat heartbeat = 7;</code>
		 */
		private com.google.protobuf.SingleFieldBuilder
				<Heartbeat, Heartbeat.Builder, HeartbeatOrBuilder> getHeartbeatFieldBuilder() {
			// Seeds the field builder from the held heartbeat or the default one, then hands
			// ownership to it by nulling payloadVariant_.
			if (heartbeatBuilder_ == null) {
				if (!(payloadVariantCase_ == 7)) {
					payloadVariant_ = Heartbeat.getDefaultInstance();
				}
				heartbeatBuilder_ = new com.google.protobuf.SingleFieldBuilder<>(
						(Heartbeat) payloadVariant_,
						getParentForChildren(),
						isClean());
				payloadVariant_ = null;
			}
			payloadVariantCase_ = 7;
			onChanged();
			return heartbeatBuilder_;
		}
	}

	// @@protoc_insertion_point(class_scope:com.cylatra.mesh.v1.ToRadio)
	private static final ToRadio DEFAULT_INSTANCE;
	static {
		// The default instance has case 0 and no payload. It is shared by newBuilder, the equality
		// shortcut in mergeFrom and every getter that needs an empty ToRadio.
		DEFAULT_INSTANCE = new ToRadio();
	}

	public static ToRadio getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Parses through a fresh builder and returns buildPartial. On failure the exception carries
	 * the partly read message, so callers can inspect what was decoded before the error.
	 */
	private static final Parser<ToRadio> PARSER = new AbstractParser<ToRadio>() {
		@Override
		public ToRadio parsePartialFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			Builder builder = newBuilder();
			try {
				builder.mergeFrom(input, extensionRegistry);
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(builder.buildPartial());
			} catch (UninitializedMessageException e) {
				// An UninitializedMessageException is converted into the parse exception type, so
				// callers have one kind to catch; a plain IOException is wrapped the same way
				// below.
				throw e.asInvalidProtocolBufferException()
						.setUnfinishedMessage(builder.buildPartial());
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e)
						.setUnfinishedMessage(builder.buildPartial());
			}
			return builder.buildPartial();
		}
	};

	/**
	 * Exposes the single shared parser, which keeps no state between calls because each parse uses
	 * its own builder.
	 */
	public static Parser<ToRadio> parser() {
		return PARSER;
	}

	@Override
	public Parser<ToRadio> getParserForType() {
		return PARSER;
	}

	@Override
	public ToRadio getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

}
