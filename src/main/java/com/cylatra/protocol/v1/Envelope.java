/*
 * Holds one protocol packet as an immutable protobuf message: seven scalar header fields (version,
 * packet id, sender and recipient strings, channel, hop limit, ack flag), an optional nested
 * Routing message, and a payload oneof that carries at most one of seven message types under field
 * numbers 10 to 16. Instances come from the nested Builder, which records touched header fields in
 * a bit mask and keeps each nested payload either as a finished message or as a live field
 * builder; buildPartial copies that state into a new Envelope. Bytes become an Envelope through
 * PARSER, which runs Builder.mergeFrom over a CodedInputStream. They go back out through writeTo
 * and getSerializedSize, which emit only non-default scalars, a present routing and the active
 * oneof member. The immutable message caches its size and hash code, and its string fields switch
 * lazily between String and UTF-8 ByteString forms.
 */
package com.cylatra.protocol.v1;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

/**
 * <pre>
 * Envelope — общая обёртка для всех пакетов Tornado.
 * Каждый Envelope содержит версию протокола, packet_id, hop_limit и payload.
 * </pre>
 *
 * Protobuf type {@code com.cylatra.protocol.v1.Envelope}
 */
public final class Envelope extends
    GeneratedMessage implements
    // @@protoc_insertion_point(message_implements:com.cylatra.protocol.v1.Envelope)
    EnvelopeOrBuilder {

private static final long serialVersionUID = 0L;
  static {
    // Runs once when the class loads: the protobuf runtime compares its own version with the
    // 4.27.2 numbers given here and throws if it cannot serve this class, so a mismatched library
    // fails at the first use of Envelope rather than later inside parsing or writing.
    RuntimeVersion.validateProtobufGencodeVersion(
      RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 27,
      /* patch= */ 2,
      /* suffix= */ "",
      Envelope.class.getName());
  }
  // Use Envelope.newBuilder() to construct.
  private Envelope(GeneratedMessage.Builder<?> builder) {
    // Called only from Builder.buildPartial; the superclass constructor takes the builder's
    // unknown fields, and buildPartial then copies the known field values and the oneof itself.
    super(builder);
  }
  /**
   * Builds the all-default message kept in DEFAULT_INSTANCE; numeric fields rely on their
   * initializers and both strings start as empty String objects, so getFrom and getTo never meet a
   * null reference.
   */
  private Envelope() {
    from_ = "";
    to_ = "";
  }

/**
 * Returns the descriptor held by the Tornado class; reflective access goes through it, and
 * hashCode mixes its hash into every Envelope hash.
 */
public static final Descriptors.Descriptor
    getDescriptor() {
    return Tornado.internal_static_tornado_protocol_v1_Envelope_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the shared reflective accessor table to this class and its Builder on the first call;
    // later calls find it already bound, so the setup cost is paid once.
    return Tornado.internal_static_tornado_protocol_v1_Envelope_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Envelope.class, Envelope.Builder.class);
  }

  /**
   * Presence bits for the immutable message: only bit 0x1 is used, and it records whether routing
   * was set, because the scalars here carry no presence and are tested against their defaults
   * instead.
   */
  private int bitField0_;
  /**
   * Field number of the active oneof member, 10 to 16, or 0 when none is set; every reader checks
   * this number before it casts payload_, so payload_ is never read as the wrong type.
   */
  private int payloadCase_ = 0;
  /**
   * Typed as Object because it can hold any of the seven payload classes; it is null when no
   * member is set.
   */
  @SuppressWarnings("serial")
  private Object payload_;
  /**
   * Enum declaring the possible values for the oneof discriminator field {@code payload}.
   * Each case corresponds to one of the message fields below, plus a
   * {@code PAYLOAD_NOT_SET} entry when no field is populated.
   */
  public static enum PayloadCase
      implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
    /**
     * Each constant's number equals the field number of its oneof member, so a stored case number
     * maps straight back through forNumber; PAYLOAD_NOT_SET uses 0, which no field can carry.
     */
    TEXT(10),
    MARKER(11),
    POSITION(12),
    ACK(13),
    ADMIN(14),
    HEARTBEAT(15),
    STATE_SYNC(16),
    PAYLOAD_NOT_SET(0);
    private final int value;
    private PayloadCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static PayloadCase valueOf(int value) {
      // Kept as a deprecated alias; it returns exactly what forNumber returns, including null for
      // numbers that match no case.
      return forNumber(value);
    }

    /**
     * Maps a stored case number to its constant; a number outside 0 and 10 to 16 yields null
     * rather than an exception, for example forNumber(9) is null.
     */
    public static PayloadCase forNumber(int value) {
      switch (value) {
        case 10: return TEXT;
        case 11: return MARKER;
        case 12: return POSITION;
        case 13: return ACK;
        case 14: return ADMIN;
        case 15: return HEARTBEAT;
        case 16: return STATE_SYNC;
        case 0: return PAYLOAD_NOT_SET;
        default: return null;
      }
    }
    @Override
    public int getNumber() {
      return this.value;
    }
  };

  /**
   * Decodes payloadCase_ through forNumber; payloadCase_ is only ever assigned 0 or 10 to 16 in
   * this class, so the result is never null here.
   */
  public PayloadCase
  getPayloadCase() {
    return PayloadCase.forNumber(
        payloadCase_);
  }

  public static final int VERSION_FIELD_NUMBER = 1;
/**
 * Zero doubles as "not set": writeTo skips the field when it is 0, so a version of 0 never appears
 * on the wire.
 */
private int version_ = 0;
/**
 * <pre>
 * Версия протокола
 * </pre>
 *
 * <code>uint32 version = 1;</code>
 * @return The version.
 */
@Override
public int getVersion() {
  return version_;
}

  public static final int PACKET_ID_FIELD_NUMBER = 2;
/**
 * Held as a signed long but written as fixed64, so negative ids are valid and always take eight
 * bytes on the wire.
 */
private long packetId_ = 0L;
/**
 * <pre>
 * ID пакета
 * </pre>
 *
 * <code>fixed64 packet_id = 2;</code>
 * @return The packetId.
 */
@Override
public long getPacketId() {
  return packetId_;
}

  public static final int FROM_FIELD_NUMBER = 3;
/**
 * Holds either a String or a UTF-8 ByteString, depending on what the builder stored; the getters
 * below swap in the other form on demand, and volatile lets a converted value cached by one thread
 * be seen whole by others reading the same message.
 */
@SuppressWarnings("serial")
private volatile Object from_ = "";
/**
 * <pre>
 * Отправитель пакета
 * </pre>
 *
 * <code>string from = 3;</code>
 * @return The from.
 */
@Override
public String getFrom() {
  // Reads the field once into a local so the type check and the cast act on the same reference
  // even if another thread swaps the cached form meanwhile.
  Object ref = from_;
  if (ref instanceof String) {
    return (String) ref;
  } else {
    com.google.protobuf.ByteString bs =
        (com.google.protobuf.ByteString) ref;
    // Decodes once and caches the String in place of the bytes; bytes only reach this field after
    // a UTF-8 check in the builder or parser, so the decode loses nothing.
    String s = bs.toStringUtf8();
    from_ = s;
    return s;
  }
}
/**
 * <pre>
 * Отправитель пакета
 * </pre>
 *
 * <code>string from = 3;</code>
 * @return The bytes for from.
 */
@Override
public com.google.protobuf.ByteString
    getFromBytes() {
  Object ref = from_;
  if (ref instanceof String) {
    // Encodes and caches the ByteString form in place of the String; a later getFrom decodes it
    // again and swaps back, so alternating calls keep converting.
    com.google.protobuf.ByteString b =
        com.google.protobuf.ByteString.copyFromUtf8(
            (String) ref);
    from_ = b;
    return b;
  } else {
    return (com.google.protobuf.ByteString) ref;
  }
}

  public static final int TO_FIELD_NUMBER = 4;
/**
 * Same dual String or ByteString storage as from_, for the recipient.
 */
@SuppressWarnings("serial")
private volatile Object to_ = "";
/**
 * <pre>
 * Получатель пакета
 * </pre>
 *
 * <code>string to = 4;</code>
 * @return The to.
 */
@Override
public String getTo() {
  // Local copy keeps the check and the cast on one reference, as in getFrom.
  Object ref = to_;
  if (ref instanceof String) {
    return (String) ref;
  } else {
    com.google.protobuf.ByteString bs =
        (com.google.protobuf.ByteString) ref;
    // Caches the decoded String so later calls skip the decode.
    String s = bs.toStringUtf8();
    to_ = s;
    return s;
  }
}
/**
 * <pre>
 * Получатель пакета
 * </pre>
 *
 * <code>string to = 4;</code>
 * @return The bytes for to.
 */
@Override
public com.google.protobuf.ByteString
    getToBytes() {
  Object ref = to_;
  // Caches the encoded bytes, which writeTo and getSerializedSize can then use without
  // re-encoding.
  if (ref instanceof String) {
    com.google.protobuf.ByteString b =
        com.google.protobuf.ByteString.copyFromUtf8(
            (String) ref);
    to_ = b;
    return b;
  } else {
    return (com.google.protobuf.ByteString) ref;
  }
}

  public static final int CHANNEL_FIELD_NUMBER = 5;
/**
 * Unsigned on the wire but stored in an int: values above Integer.MAX_VALUE read back as negative,
 * for example the wire value 4294967295 appears here as -1.
 */
private int channel_ = 0;
/**
 * <pre>
 * Номер канала
 * </pre>
 *
 * <code>uint32 channel = 5;</code>
 * @return The channel.
 */
@Override
public int getChannel() {
  return channel_;
}

  public static final int HOP_LIMIT_FIELD_NUMBER = 6;
/**
 * Also a uint32 held in an int; 0 is both the default and the value writeTo omits, so an envelope
 * with no hops left looks on the wire just like one that never set the field.
 */
private int hopLimit_ = 0;
/**
 * <pre>
 * Оставшееся число хопов
 * </pre>
 *
 * <code>uint32 hop_limit = 6;</code>
 * @return The hopLimit.
 */
@Override
public int getHopLimit() {
  return hopLimit_;
}

  public static final int ACK_REQUESTED_FIELD_NUMBER = 7;
/**
 * Only true is ever written; false is the default and adds no bytes.
 */
private boolean ackRequested_ = false;
/**
 * <pre>
 * Нужен ли ACK
 * </pre>
 *
 * <code>bool ack_requested = 7;</code>
 * @return The ackRequested.
 */
@Override
public boolean getAckRequested() {
  return ackRequested_;
}

  public static final int ROUTING_FIELD_NUMBER = 8;
/**
 * Null until a routing value is built in; the getters substitute Routing's default instance, and
 * presence is read from bitField0_ rather than from this reference.
 */
private Routing routing_;
/**
 * <pre>
 * Опциональный routing payload
 * </pre>
 *
 * <code>.tornado.protocol.v1.Routing routing = 8;</code>
 * @return Whether the routing field is set.
 */
@Override
public boolean hasRouting() {
  // Bit 0x1 is set only by buildPartial0, which translates the builder's own routing bit 0x80 into
  // it.
  return ((bitField0_ & 0x00000001) != 0);
}
/**
 * <pre>
 * Опциональный routing payload
 * </pre>
 *
 * <code>.tornado.protocol.v1.Routing routing = 8;</code>
 * @return The routing.
 */
@Override
public Routing getRouting() {
  // Returns the shared default Routing when unset, so callers must ask hasRouting to tell an
  // absent routing from one set with all default values.
  return routing_ == null ? Routing.getDefaultInstance() : routing_;
}
/**
 * <pre>
 * Опциональный routing payload
 * </pre>
 *
 * <code>.tornado.protocol.v1.Routing routing = 8;</code>
 */
@Override
public RoutingOrBuilder getRoutingOrBuilder() {
  // Same fallback as getRouting; the immutable message has no builder, so the view is always the
  // stored or default message.
  return routing_ == null ? Routing.getDefaultInstance() : routing_;
}

  public static final int TEXT_FIELD_NUMBER = 10;
/**
 * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
 * @return Whether the text field is set.
 */
@Override
public boolean hasText() {
  // Text counts as set only while the case number is 10; setting any other member overwrites
  // payloadCase_, so at most one has method of the oneof is true.
  return payloadCase_ == 10;
}
/**
 * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
 * @return The text.
 */
@Override
public TextPayload getText() {
  // The case check guards the cast: payload_ may hold another payload type, and with text inactive
  // the default TextPayload is returned instead.
  if (payloadCase_ == 10) {
     return (TextPayload) payload_;
  }
  return TextPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
 */
@Override
public TextPayloadOrBuilder getTextOrBuilder() {
  // Same guarded cast as getText; the returned view is the immutable payload itself.
  if (payloadCase_ == 10) {
     return (TextPayload) payload_;
  }
  return TextPayload.getDefaultInstance();
}

  public static final int MARKER_FIELD_NUMBER = 11;
/**
 * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
 * @return Whether the marker field is set.
 */
@Override
public boolean hasMarker() {
  // True only while case 11 is stored.
  return payloadCase_ == 11;
}
/**
 * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
 * @return The marker.
 */
@Override
public MarkerPayload getMarker() {
  // Casts payload_ only under case 11, otherwise returns the default marker.
  if (payloadCase_ == 11) {
     return (MarkerPayload) payload_;
  }
  return MarkerPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
 */
@Override
public MarkerPayloadOrBuilder getMarkerOrBuilder() {
  // Same guard as getMarker.
  if (payloadCase_ == 11) {
     return (MarkerPayload) payload_;
  }
  return MarkerPayload.getDefaultInstance();
}

  public static final int POSITION_FIELD_NUMBER = 12;
/**
 * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
 * @return Whether the position field is set.
 */
@Override
public boolean hasPosition() {
  // True only while case 12 is stored.
  return payloadCase_ == 12;
}
/**
 * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
 * @return The position.
 */
@Override
public PositionPayload getPosition() {
  // Casts payload_ only under case 12, otherwise returns the default position.
  if (payloadCase_ == 12) {
     return (PositionPayload) payload_;
  }
  return PositionPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
 */
@Override
public PositionPayloadOrBuilder getPositionOrBuilder() {
  // Same guard as getPosition.
  if (payloadCase_ == 12) {
     return (PositionPayload) payload_;
  }
  return PositionPayload.getDefaultInstance();
}

  public static final int ACK_FIELD_NUMBER = 13;
/**
 * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
 * @return Whether the ack field is set.
 */
@Override
public boolean hasAck() {
  // True only while case 13 is stored.
  return payloadCase_ == 13;
}
/**
 * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
 * @return The ack.
 */
@Override
public AckPayload getAck() {
  // Casts payload_ only under case 13, otherwise returns the default ack payload.
  if (payloadCase_ == 13) {
     return (AckPayload) payload_;
  }
  return AckPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
 */
@Override
public AckPayloadOrBuilder getAckOrBuilder() {
  // Same guard as getAck.
  if (payloadCase_ == 13) {
     return (AckPayload) payload_;
  }
  return AckPayload.getDefaultInstance();
}

  public static final int ADMIN_FIELD_NUMBER = 14;
/**
 * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
 * @return Whether the admin field is set.
 */
@Override
public boolean hasAdmin() {
  // True only while case 14 is stored.
  return payloadCase_ == 14;
}
/**
 * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
 * @return The admin.
 */
@Override
public AdminPayload getAdmin() {
  // Casts payload_ only under case 14, otherwise returns the default admin payload.
  if (payloadCase_ == 14) {
     return (AdminPayload) payload_;
  }
  return AdminPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
 */
@Override
public AdminPayloadOrBuilder getAdminOrBuilder() {
  // Same guard as getAdmin.
  if (payloadCase_ == 14) {
     return (AdminPayload) payload_;
  }
  return AdminPayload.getDefaultInstance();
}

  public static final int HEARTBEAT_FIELD_NUMBER = 15;
/**
 * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
 * @return Whether the heartbeat field is set.
 */
@Override
public boolean hasHeartbeat() {
  // True only while case 15 is stored.
  return payloadCase_ == 15;
}
/**
 * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
 * @return The heartbeat.
 */
@Override
public HeartbeatPayload getHeartbeat() {
  // Casts payload_ only under case 15, otherwise returns the default heartbeat.
  if (payloadCase_ == 15) {
     return (HeartbeatPayload) payload_;
  }
  return HeartbeatPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
 */
@Override
public HeartbeatPayloadOrBuilder getHeartbeatOrBuilder() {
  // Same guard as getHeartbeat.
  if (payloadCase_ == 15) {
     return (HeartbeatPayload) payload_;
  }
  return HeartbeatPayload.getDefaultInstance();
}

  public static final int STATE_SYNC_FIELD_NUMBER = 16;
/**
 * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
 * @return Whether the stateSync field is set.
 */
@Override
public boolean hasStateSync() {
  // True only while case 16 is stored.
  return payloadCase_ == 16;
}
/**
 * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
 * @return The stateSync.
 */
@Override
public StateSyncPayload getStateSync() {
  // Casts payload_ only under case 16, otherwise returns the default state sync payload.
  if (payloadCase_ == 16) {
     return (StateSyncPayload) payload_;
  }
  return StateSyncPayload.getDefaultInstance();
}
/**
 * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
 */
@Override
public StateSyncPayloadOrBuilder getStateSyncOrBuilder() {
  // Same guard as getStateSync.
  if (payloadCase_ == 16) {
     return (StateSyncPayload) payload_;
  }
  return StateSyncPayload.getDefaultInstance();
}

  /**
   * Caches validation as -1 unknown, 0 invalid, 1 valid; this message has no required fields to
   * check, so the first call stores 1 and every call returns true.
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
                      throws java.io.IOException {
    // Fields go out in ascending field-number order, and each scalar is skipped when it equals its
    // default, which keeps defaults off the wire.
    if (version_ != 0) {
      output.writeUInt32(1, version_);
    }
    if (packetId_ != 0L) {
      // Fixed64 costs one tag byte plus eight value bytes whatever the value, unlike the varint
      // fields around it.
      output.writeFixed64(2, packetId_);
    }
    // isStringEmpty accepts either cached form, so no conversion happens just to test for
    // emptiness.
    if (!GeneratedMessage.isStringEmpty(from_)) {
      GeneratedMessage.writeString(output, 3, from_);
    }
    if (!GeneratedMessage.isStringEmpty(to_)) {
      GeneratedMessage.writeString(output, 4, to_);
    }
    if (channel_ != 0) {
      output.writeUInt32(5, channel_);
    }
    if (hopLimit_ != 0) {
      output.writeUInt32(6, hopLimit_);
    }
    if (ackRequested_ != false) {
      output.writeBool(7, ackRequested_);
    }
    // Routing is written from its presence bit, not its contents, so a set but all-default Routing
    // still produces a zero-length field 8.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(8, getRouting());
    }
    // At most one of the payload branches below matches payloadCase_, so zero or one oneof member
    // reaches the output.
    if (payloadCase_ == 10) {
      output.writeMessage(10, (TextPayload) payload_);
    }
    if (payloadCase_ == 11) {
      output.writeMessage(11, (MarkerPayload) payload_);
    }
    if (payloadCase_ == 12) {
      output.writeMessage(12, (PositionPayload) payload_);
    }
    if (payloadCase_ == 13) {
      output.writeMessage(13, (AckPayload) payload_);
    }
    if (payloadCase_ == 14) {
      output.writeMessage(14, (AdminPayload) payload_);
    }
    if (payloadCase_ == 15) {
      output.writeMessage(15, (HeartbeatPayload) payload_);
    }
    if (payloadCase_ == 16) {
      output.writeMessage(16, (StateSyncPayload) payload_);
    }
    // Fields read during parsing but not recognized are written back last, so re-serializing keeps
    // data this class does not know.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1, meaning not computed; the message never changes, so the first
    // total is cached and returned directly afterwards.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each test here mirrors the matching test in writeTo; if one changes without the other, the
    // cached size would no longer match the bytes written.
    if (version_ != 0) {
      // Example: version 300 costs one tag byte plus a two-byte varint, 3 bytes in all, while
      // version 1 costs 2 bytes.
      size += CodedOutputStream.computeUInt32Size(1, version_);
    }
    if (packetId_ != 0L) {
      size += CodedOutputStream.computeFixed64Size(2, packetId_);
    }
    if (!GeneratedMessage.isStringEmpty(from_)) {
      size += GeneratedMessage.computeStringSize(3, from_);
    }
    if (!GeneratedMessage.isStringEmpty(to_)) {
      size += GeneratedMessage.computeStringSize(4, to_);
    }
    if (channel_ != 0) {
      size += CodedOutputStream.computeUInt32Size(5, channel_);
    }
    if (hopLimit_ != 0) {
      size += CodedOutputStream.computeUInt32Size(6, hopLimit_);
    }
    if (ackRequested_ != false) {
      size += CodedOutputStream.computeBoolSize(7, ackRequested_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // Counts tag, length prefix and nested size; an all-default Routing still adds 2 bytes, one
      // for the tag and one for a zero length.
      size += CodedOutputStream.computeMessageSize(8, getRouting());
    }
    if (payloadCase_ == 10) {
      size += CodedOutputStream.computeMessageSize(10, (TextPayload) payload_);
    }
    if (payloadCase_ == 11) {
      size += CodedOutputStream.computeMessageSize(11, (MarkerPayload) payload_);
    }
    if (payloadCase_ == 12) {
      size += CodedOutputStream.computeMessageSize(12, (PositionPayload) payload_);
    }
    if (payloadCase_ == 13) {
      size += CodedOutputStream.computeMessageSize(13, (AckPayload) payload_);
    }
    if (payloadCase_ == 14) {
      size += CodedOutputStream.computeMessageSize(14, (AdminPayload) payload_);
    }
    if (payloadCase_ == 15) {
      size += CodedOutputStream.computeMessageSize(15, (HeartbeatPayload) payload_);
    }
    if (payloadCase_ == 16) {
      size += CodedOutputStream.computeMessageSize(16, (StateSyncPayload) payload_);
    }
    // Unknown fields are added last, matching their place at the end of writeTo.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // Identity shortcut; also makes the default instance equal to itself without comparing fields.
    if (obj == this) {
     return true;
    }
    // Objects that are not Envelopes go to the superclass comparison.
    if (!(obj instanceof Envelope)) {
      return super.equals(obj);
    }
    Envelope other = (Envelope) obj;

    // Scalars and strings compare by value, so a ByteString-cached field and a String-cached field
    // holding the same text are equal.
    if (getVersion()
        != other.getVersion()) return false;
    if (getPacketId()
        != other.getPacketId()) return false;
    if (!getFrom()
        .equals(other.getFrom())) return false;
    if (!getTo()
        .equals(other.getTo())) return false;
    if (getChannel()
        != other.getChannel()) return false;
    if (getHopLimit()
        != other.getHopLimit()) return false;
    if (getAckRequested()
        != other.getAckRequested()) return false;
    // Presence must match first: an unset routing and a set all-default routing are unequal even
    // though getRouting returns equal values for both.
    if (hasRouting() != other.hasRouting()) return false;
    if (hasRouting()) {
      if (!getRouting()
          .equals(other.getRouting())) return false;
    }
    // The case must match before values are compared, since getters of inactive members return
    // defaults that would otherwise compare equal.
    if (!getPayloadCase().equals(other.getPayloadCase())) return false;
    switch (payloadCase_) {
      case 10:
        if (!getText()
            .equals(other.getText())) return false;
        break;
      case 11:
        if (!getMarker()
            .equals(other.getMarker())) return false;
        break;
      case 12:
        if (!getPosition()
            .equals(other.getPosition())) return false;
        break;
      case 13:
        if (!getAck()
            .equals(other.getAck())) return false;
        break;
      case 14:
        if (!getAdmin()
            .equals(other.getAdmin())) return false;
        break;
      case 15:
        if (!getHeartbeat()
            .equals(other.getHeartbeat())) return false;
        break;
      case 16:
        if (!getStateSync()
            .equals(other.getStateSync())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields take part, so two envelopes with identical known fields but different
    // unrecognized data are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero means not computed yet; a hash that happens to come out as 0 is recomputed on each call
    // but stays correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field adds its field number through a factor of 37 and its value through a factor of
    // 53; for example version 2 turns a running h into 37*h + 1, then 53 times that plus 2.
    int hash = 41;
    // Mixing in the descriptor hash separates Envelope hashes from those of other message types
    // with the same field values.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + VERSION_FIELD_NUMBER;
    hash = (53 * hash) + getVersion();
    hash = (37 * hash) + PACKET_ID_FIELD_NUMBER;
    // hashLong folds the 64-bit id into an int by XORing its high and low halves.
    hash = (53 * hash) + Internal.hashLong(
        getPacketId());
    hash = (37 * hash) + FROM_FIELD_NUMBER;
    hash = (53 * hash) + getFrom().hashCode();
    hash = (37 * hash) + TO_FIELD_NUMBER;
    hash = (53 * hash) + getTo().hashCode();
    hash = (37 * hash) + CHANNEL_FIELD_NUMBER;
    hash = (53 * hash) + getChannel();
    hash = (37 * hash) + HOP_LIMIT_FIELD_NUMBER;
    hash = (53 * hash) + getHopLimit();
    hash = (37 * hash) + ACK_REQUESTED_FIELD_NUMBER;
    // hashBoolean maps true and false to the two fixed values 1231 and 1237.
    hash = (53 * hash) + Internal.hashBoolean(
        getAckRequested());
    // Routing is mixed in only when present, matching equals, which does not compare routing
    // values when both sides lack one.
    if (hasRouting()) {
      hash = (37 * hash) + ROUTING_FIELD_NUMBER;
      hash = (53 * hash) + getRouting().hashCode();
    }
    // Only the active payload member contributes; case 0 adds nothing.
    switch (payloadCase_) {
      case 10:
        hash = (37 * hash) + TEXT_FIELD_NUMBER;
        hash = (53 * hash) + getText().hashCode();
        break;
      case 11:
        hash = (37 * hash) + MARKER_FIELD_NUMBER;
        hash = (53 * hash) + getMarker().hashCode();
        break;
      case 12:
        hash = (37 * hash) + POSITION_FIELD_NUMBER;
        hash = (53 * hash) + getPosition().hashCode();
        break;
      case 13:
        hash = (37 * hash) + ACK_FIELD_NUMBER;
        hash = (53 * hash) + getAck().hashCode();
        break;
      case 14:
        hash = (37 * hash) + ADMIN_FIELD_NUMBER;
        hash = (53 * hash) + getAdmin().hashCode();
        break;
      case 15:
        hash = (37 * hash) + HEARTBEAT_FIELD_NUMBER;
        hash = (53 * hash) + getHeartbeat().hashCode();
        break;
      case 16:
        hash = (37 * hash) + STATE_SYNC_FIELD_NUMBER;
        hash = (53 * hash) + getStateSync().hashCode();
        break;
      case 0:
      default:
    }
    // Unknown fields go in last with factor 29, mirroring their part in equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static Envelope parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Parses one complete message from the buffer; failures surface as
    // InvalidProtocolBufferException carrying the partial envelope.
    return PARSER.parseFrom(data);
  }
  public static Envelope parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // The registry is forwarded to each nested readMessage call during parsing.
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Envelope parseFrom(
      com.google.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Envelope parseFrom(
      com.google.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Envelope parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Envelope parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Envelope parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // parseWithIOException unwraps an IOException carried inside InvalidProtocolBufferException,
    // so stream errors surface with their own type.
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static Envelope parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static Envelope parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix and then exactly that many bytes, so envelopes written with
    // writeDelimitedTo can follow one another on one stream; it returns null when the stream ends
    // before the first byte.
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static Envelope parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Envelope parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    // Reads from the caller's coded stream, whose position and limits carry on after this message.
    return GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static Envelope parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the default instance, which toBuilder turns into a fresh empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Envelope prototype) {
    // Copies the prototype's non-default fields into a new builder through mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance needs no merge, since an empty Builder already matches it; any other
    // message is copied in with mergeFrom, which skips default-valued fields.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Used when this envelope is built as a nested field of a parent builder; changes are then
    // reported to that parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * Envelope — общая обёртка для всех пакетов Tornado.
   * Каждый Envelope содержит версию протокола, packet_id, hop_limit и payload.
   * </pre>
   *
   * Protobuf type {@code com.cylatra.protocol.v1.Envelope}
   */
  public static final class Builder extends
      GeneratedMessage.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.cylatra.protocol.v1.Envelope)
      EnvelopeOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return Tornado.internal_static_tornado_protocol_v1_Envelope_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return Tornado.internal_static_tornado_protocol_v1_Envelope_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Envelope.class, Builder.class);
    }

    // Construct using Envelope.newBuilder()
    private Builder() {
      // The flag check below may create the routing field builder up front.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the library's alwaysUseFieldBuilders flag is on, the routing field builder is created
      // at once instead of on first access; the payload field builders stay lazy either way.
      if (GeneratedMessage.alwaysUseFieldBuilders) {
        getRoutingFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Resets state kept in the superclass, such as unknown fields, before the fields below.
      super.clear();
      // Dropping every presence bit makes buildPartial skip buildPartial0 until something is set
      // again.
      bitField0_ = 0;
      version_ = 0;
      packetId_ = 0L;
      from_ = "";
      to_ = "";
      channel_ = 0;
      hopLimit_ = 0;
      ackRequested_ = false;
      // The routing field builder is disposed and dropped, unlike the payload field builders
      // below, which are emptied but kept for reuse.
      routing_ = null;
      if (routingBuilder_ != null) {
        routingBuilder_.dispose();
        routingBuilder_ = null;
      }
      if (textBuilder_ != null) {
        textBuilder_.clear();
      }
      if (markerBuilder_ != null) {
        markerBuilder_.clear();
      }
      if (positionBuilder_ != null) {
        positionBuilder_.clear();
      }
      if (ackBuilder_ != null) {
        ackBuilder_.clear();
      }
      if (adminBuilder_ != null) {
        adminBuilder_.clear();
      }
      if (heartbeatBuilder_ != null) {
        heartbeatBuilder_.clear();
      }
      if (stateSyncBuilder_ != null) {
        stateSyncBuilder_.clear();
      }
      // Resetting the case ensures no old payload survives, even though the emptied payload field
      // builders still exist.
      payloadCase_ = 0;
      payload_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return Tornado.internal_static_tornado_protocol_v1_Envelope_descriptor;
    }

    @Override
    public Envelope getDefaultInstanceForType() {
      return Envelope.getDefaultInstance();
    }

    @Override
    public Envelope build() {
      // Envelope.isInitialized always returns true, so this check never throws for an Envelope.
      Envelope result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Envelope buildPartial() {
      // The constructor takes unknown fields; the two helpers below copy known fields and the
      // oneof, and onBuilt tells nested builders a message was taken from them.
      Envelope result = new Envelope(this);
      // Skipped when nothing was set, leaving every field of result at its initializer default.
      if (bitField0_ != 0) { buildPartial0(result); }
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartial0(Envelope result) {
      // Copies only fields whose builder bit is set; an untouched field keeps the message default,
      // which equals the builder's default anyway.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.version_ = version_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.packetId_ = packetId_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.from_ = from_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.to_ = to_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.channel_ = channel_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.hopLimit_ = hopLimit_;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.ackRequested_ = ackRequested_;
      }
      // The builder tracks routing with bit 0x80 but the message keeps routing presence in bit
      // 0x1; for example builder mask 0x81, version and routing set, yields message mask 0x1.
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000080) != 0)) {
        // Takes the built message from the field builder when one exists, since routing_ is then
        // null.
        result.routing_ = routingBuilder_ == null
            ? routing_ : routingBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      result.bitField0_ |= to_bitField0_;
    }

    private void buildPartialOneofs(Envelope result) {
      // Case and raw payload are copied first; when a field builder owns the active member,
      // payload_ is null here and is replaced by that builder's built message.
      result.payloadCase_ = payloadCase_;
      result.payload_ = this.payload_;
      // Only the field builder matching the active case is read; builders for inactive members may
      // still hold old data and are ignored.
      if (payloadCase_ == 10 &&
          textBuilder_ != null) {
        result.payload_ = textBuilder_.build();
      }
      if (payloadCase_ == 11 &&
          markerBuilder_ != null) {
        result.payload_ = markerBuilder_.build();
      }
      if (payloadCase_ == 12 &&
          positionBuilder_ != null) {
        result.payload_ = positionBuilder_.build();
      }
      if (payloadCase_ == 13 &&
          ackBuilder_ != null) {
        result.payload_ = ackBuilder_.build();
      }
      if (payloadCase_ == 14 &&
          adminBuilder_ != null) {
        result.payload_ = adminBuilder_.build();
      }
      if (payloadCase_ == 15 &&
          heartbeatBuilder_ != null) {
        result.payload_ = heartbeatBuilder_.build();
      }
      if (payloadCase_ == 16 &&
          stateSyncBuilder_ != null) {
        result.payload_ = stateSyncBuilder_.build();
      }
    }

    @Override
    public Builder mergeFrom(Message other) {
      // Envelopes merge field by field below; any other Message goes through reflection in the
      // superclass.
      if (other instanceof Envelope) {
        return mergeFrom((Envelope)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Envelope other) {
      // Merging the default instance changes nothing, so it returns early without firing
      // onChanged.
      if (other == Envelope.getDefaultInstance()) return this;
      // A scalar is copied only when it differs from its default, so merging an envelope whose
      // version is 0 leaves this builder's version, say 3, at 3.
      if (other.getVersion() != 0) {
        setVersion(other.getVersion());
      }
      if (other.getPacketId() != 0L) {
        setPacketId(other.getPacketId());
      }
      if (!other.getFrom().isEmpty()) {
        // The raw field is copied to keep whichever cached form the source holds, avoiding a
        // conversion; the presence bit and change notice are set by hand since no setter runs.
        from_ = other.from_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (!other.getTo().isEmpty()) {
        to_ = other.to_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      if (other.getChannel() != 0) {
        setChannel(other.getChannel());
      }
      if (other.getHopLimit() != 0) {
        setHopLimit(other.getHopLimit());
      }
      if (other.getAckRequested() != false) {
        setAckRequested(other.getAckRequested());
      }
      // Routing merges into any routing already set rather than replacing it.
      if (other.hasRouting()) {
        mergeRouting(other.getRouting());
      }
      // A payload in the source replaces a different member here but merges into the same member,
      // as each merge method below decides.
      switch (other.getPayloadCase()) {
        case TEXT: {
          mergeText(other.getText());
          break;
        }
        case MARKER: {
          mergeMarker(other.getMarker());
          break;
        }
        case POSITION: {
          mergePosition(other.getPosition());
          break;
        }
        case ACK: {
          mergeAck(other.getAck());
          break;
        }
        case ADMIN: {
          mergeAdmin(other.getAdmin());
          break;
        }
        case HEARTBEAT: {
          mergeHeartbeat(other.getHeartbeat());
          break;
        }
        case STATE_SYNC: {
          mergeStateSync(other.getStateSync());
          break;
        }
        case PAYLOAD_NOT_SET: {
          break;
        }
      }
      // Unknown fields of the source are merged after the known ones.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * No required fields exist, so a builder is always ready to build.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // A null registry is rejected before any input is consumed.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag packs the field number shifted left three bits with the wire type: 8 is field
          // 1 as varint (1<<3|0), 17 is field 2 as fixed64 (2<<3|1), 26 is field 3 as
          // length-delimited (3<<3|2).
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 at the end of input, which ends the loop normally.
            case 0:
              done = true;
              break;
            case 8: {
              version_ = input.readUInt32();
              // Bits mark fields seen in the input, so buildPartial copies them even when the
              // decoded value equals the default.
              bitField0_ |= 0x00000001;
              break;
            } // case 8
            case 17: {
              packetId_ = input.readFixed64();
              bitField0_ |= 0x00000002;
              break;
            } // case 17
            case 26: {
              // Input that is not valid UTF-8 throws InvalidProtocolBufferException here, which is
              // why the message can later decode its cached bytes without checking them again.
              from_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 34: {
              to_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000008;
              break;
            } // case 34
            case 40: {
              channel_ = input.readUInt32();
              bitField0_ |= 0x00000010;
              break;
            } // case 40
            case 48: {
              hopLimit_ = input.readUInt32();
              bitField0_ |= 0x00000020;
              break;
            } // case 48
            case 56: {
              ackRequested_ = input.readBool();
              bitField0_ |= 0x00000040;
              break;
            } // case 56
            // Field 8, length-delimited, gives 8<<3|2 = 66; the nested message is merged into the
            // routing field builder, so a second field 8 in the same input merges into the first
            // rather than replacing it.
            case 66: {
              input.readMessage(
                  getRoutingFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000080;
              break;
            } // case 66
            // Payload members are read into their field builder, which getTextFieldBuilder creates
            // while switching the case to 10; a repeated text field merges into the text read
            // before.
            case 82: {
              input.readMessage(
                  getTextFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 10;
              break;
            } // case 82
            case 90: {
              input.readMessage(
                  getMarkerFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 11;
              break;
            } // case 90
            case 98: {
              input.readMessage(
                  getPositionFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 12;
              break;
            } // case 98
            case 106: {
              input.readMessage(
                  getAckFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 13;
              break;
            } // case 106
            case 114: {
              input.readMessage(
                  getAdminFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 14;
              break;
            } // case 114
            case 122: {
              input.readMessage(
                  getHeartbeatFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 15;
              break;
            } // case 122
            // Field 16, length-delimited, gives 16<<3|2 = 130, which needs two varint bytes on the
            // wire but arrives from readTag as a plain int like the others.
            case 130: {
              input.readMessage(
                  getStateSyncFieldBuilder().getBuilder(),
                  extensionRegistry);
              payloadCase_ = 16;
              break;
            } // case 130
            // Unrecognized fields go into the unknown-field set; parseUnknownField returns false
            // only for an end-group tag, which ends this message.
            default: {
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // Turns an InvalidProtocolBufferException that wraps a stream IOException back into that
        // IOException; genuine parse errors pass through as they are.
        throw e.unwrapIOException();
      } finally {
        // Runs even when reading fails, so a parent builder learns of fields merged before the
        // error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder-side oneof state: payload_ holds the active member's message only while that member
     * has no field builder; once a field builder exists it owns the value and payload_ is null.
     */
    private int payloadCase_ = 0;
    private Object payload_;

    public PayloadCase
        getPayloadCase() {
      return PayloadCase.forNumber(
          payloadCase_);
    }

    /**
     * Resets the case and drops the stored message; existing payload field builders are left alone
     * but ignored while the case is 0.
     */
    public Builder clearPayload() {
      payloadCase_ = 0;
      payload_ = null;
      onChanged();
      return this;
    }

    /**
     * Builder presence mask: bits 0x1 through 0x40 mark version, packet id, from, to, channel, hop
     * limit and ack flag in that order, and 0x80 marks routing.
     */
    private int bitField0_;

    private int version_ ;
    /**
     * <pre>
     * Версия протокола
     * </pre>
     *
     * <code>uint32 version = 1;</code>
     * @return The version.
     */
    @Override
    public int getVersion() {
      return version_;
    }
    /**
     * <pre>
     * Версия протокола
     * </pre>
     *
     * <code>uint32 version = 1;</code>
     * @param value The version to set.
     * @return This builder for chaining.
     */
    public Builder setVersion(int value) {

      // Setting any value, 0 included, marks the field so buildPartial0 copies it; writeTo still
      // omits a 0.
      version_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Версия протокола
     * </pre>
     *
     * <code>uint32 version = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearVersion() {
      // Clearing drops the mark and restores the default, so buildPartial leaves the message's own
      // default in place.
      bitField0_ = (bitField0_ & ~0x00000001);
      version_ = 0;
      onChanged();
      return this;
    }

    private long packetId_ ;
    /**
     * <pre>
     * ID пакета
     * </pre>
     *
     * <code>fixed64 packet_id = 2;</code>
     * @return The packetId.
     */
    @Override
    public long getPacketId() {
      return packetId_;
    }
    /**
     * <pre>
     * ID пакета
     * </pre>
     *
     * <code>fixed64 packet_id = 2;</code>
     * @param value The packetId to set.
     * @return This builder for chaining.
     */
    public Builder setPacketId(long value) {

      // Marks the id as set; any long is accepted, since fixed64 stores all 64 bits.
      packetId_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * ID пакета
     * </pre>
     *
     * <code>fixed64 packet_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPacketId() {
      bitField0_ = (bitField0_ & ~0x00000002);
      packetId_ = 0L;
      onChanged();
      return this;
    }

    private Object from_ = "";
    /**
     * <pre>
     * Отправитель пакета
     * </pre>
     *
     * <code>string from = 3;</code>
     * @return The from.
     */
    public String getFrom() {
      Object ref = from_;
      // Same lazy swap between String and ByteString as the message getter, caching the decoded
      // text in the builder.
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        from_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Отправитель пакета
     * </pre>
     *
     * <code>string from = 3;</code>
     * @return The bytes for from.
     */
    public com.google.protobuf.ByteString
        getFromBytes() {
      Object ref = from_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        from_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Отправитель пакета
     * </pre>
     *
     * <code>string from = 3;</code>
     * @param value The from to set.
     * @return This builder for chaining.
     */
    public Builder setFrom(
        String value) {
      // Null is refused up front; an empty string is allowed and simply produces no field 3 on the
      // wire.
      if (value == null) { throw new NullPointerException(); }
      from_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Отправитель пакета
     * </pre>
     *
     * <code>string from = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearFrom() {
      // Restores the default instance's empty string and drops the presence bit.
      from_ = getDefaultInstance().getFrom();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Отправитель пакета
     * </pre>
     *
     * <code>string from = 3;</code>
     * @param value The bytes for from to set.
     * @return This builder for chaining.
     */
    public Builder setFromBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // The bytes are checked as UTF-8 before they are stored, throwing IllegalArgumentException
      // on failure, so invalid text never reaches a built message.
      checkByteStringIsUtf8(value);
      from_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    private Object to_ = "";
    /**
     * <pre>
     * Получатель пакета
     * </pre>
     *
     * <code>string to = 4;</code>
     * @return The to.
     */
    public String getTo() {
      Object ref = to_;
      // Same lazy swap as getFrom, for the recipient.
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        to_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * Получатель пакета
     * </pre>
     *
     * <code>string to = 4;</code>
     * @return The bytes for to.
     */
    public com.google.protobuf.ByteString
        getToBytes() {
      Object ref = to_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        to_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * Получатель пакета
     * </pre>
     *
     * <code>string to = 4;</code>
     * @param value The to to set.
     * @return This builder for chaining.
     */
    public Builder setTo(
        String value) {
      // Null is refused; an empty recipient is allowed and omitted on the wire.
      if (value == null) { throw new NullPointerException(); }
      to_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Получатель пакета
     * </pre>
     *
     * <code>string to = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearTo() {
      // Restores the empty default and drops the presence bit.
      to_ = getDefaultInstance().getTo();
      bitField0_ = (bitField0_ & ~0x00000008);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Получатель пакета
     * </pre>
     *
     * <code>string to = 4;</code>
     * @param value The bytes for to to set.
     * @return This builder for chaining.
     */
    public Builder setToBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // UTF-8 is checked before the bytes are stored, as in setFromBytes.
      checkByteStringIsUtf8(value);
      to_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }

    private int channel_ ;
    /**
     * <pre>
     * Номер канала
     * </pre>
     *
     * <code>uint32 channel = 5;</code>
     * @return The channel.
     */
    @Override
    public int getChannel() {
      return channel_;
    }
    /**
     * <pre>
     * Номер канала
     * </pre>
     *
     * <code>uint32 channel = 5;</code>
     * @param value The channel to set.
     * @return This builder for chaining.
     */
    public Builder setChannel(int value) {

      // Any int is accepted; values read as negative in Java go out as large unsigned channel
      // numbers.
      channel_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Номер канала
     * </pre>
     *
     * <code>uint32 channel = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearChannel() {
      bitField0_ = (bitField0_ & ~0x00000010);
      channel_ = 0;
      onChanged();
      return this;
    }

    private int hopLimit_ ;
    /**
     * <pre>
     * Оставшееся число хопов
     * </pre>
     *
     * <code>uint32 hop_limit = 6;</code>
     * @return The hopLimit.
     */
    @Override
    public int getHopLimit() {
      return hopLimit_;
    }
    /**
     * <pre>
     * Оставшееся число хопов
     * </pre>
     *
     * <code>uint32 hop_limit = 6;</code>
     * @param value The hopLimit to set.
     * @return This builder for chaining.
     */
    public Builder setHopLimit(int value) {

      // Any int is accepted; no range is enforced for the hop count here.
      hopLimit_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Оставшееся число хопов
     * </pre>
     *
     * <code>uint32 hop_limit = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearHopLimit() {
      bitField0_ = (bitField0_ & ~0x00000020);
      hopLimit_ = 0;
      onChanged();
      return this;
    }

    private boolean ackRequested_ ;
    /**
     * <pre>
     * Нужен ли ACK
     * </pre>
     *
     * <code>bool ack_requested = 7;</code>
     * @return The ackRequested.
     */
    @Override
    public boolean getAckRequested() {
      return ackRequested_;
    }
    /**
     * <pre>
     * Нужен ли ACK
     * </pre>
     *
     * <code>bool ack_requested = 7;</code>
     * @param value The ackRequested to set.
     * @return This builder for chaining.
     */
    public Builder setAckRequested(boolean value) {

      // Marks the flag even when false is set, though only true is ever written.
      ackRequested_ = value;
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Нужен ли ACK
     * </pre>
     *
     * <code>bool ack_requested = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearAckRequested() {
      bitField0_ = (bitField0_ & ~0x00000040);
      ackRequested_ = false;
      onChanged();
      return this;
    }

    /**
     * At most one of routing_ and routingBuilder_ holds the routing value: getRoutingFieldBuilder
     * moves routing_ into the new field builder and nulls it.
     */
    private Routing routing_;
    private SingleFieldBuilder<
        Routing, Routing.Builder, RoutingOrBuilder> routingBuilder_;
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     * @return Whether the routing field is set.
     */
    public boolean hasRouting() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     * @return The routing.
     */
    public Routing getRouting() {
      // Reads through the field builder when it exists, since routing_ is then null.
      if (routingBuilder_ == null) {
        return routing_ == null ? Routing.getDefaultInstance() : routing_;
      } else {
        return routingBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public Builder setRouting(Routing value) {
      // Without a field builder the value is stored directly after a null check; otherwise the
      // field builder, which owns the value, replaces its content.
      if (routingBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        routing_ = value;
      } else {
        routingBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public Builder setRouting(
        Routing.Builder builderForValue) {
      if (routingBuilder_ == null) {
        // The passed builder is built at once, so later edits to it do not reach this envelope.
        routing_ = builderForValue.build();
      } else {
        routingBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public Builder mergeRouting(Routing value) {
      if (routingBuilder_ == null) {
        // Merges into the stored routing only if one is set and is not the shared default;
        // otherwise value is stored as is, so merging into an empty builder just keeps value.
        if (((bitField0_ & 0x00000080) != 0) &&
          routing_ != null &&
          routing_ != Routing.getDefaultInstance()) {
          // getRoutingBuilder creates the field builder, moving routing_ into it, and value is
          // then merged on top field by field.
          getRoutingBuilder().mergeFrom(value);
        } else {
          routing_ = value;
        }
      } else {
        routingBuilder_.mergeFrom(value);
      }
      if (routing_ != null) {
        bitField0_ |= 0x00000080;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public Builder clearRouting() {
      // Disposing detaches the field builder from this parent, so a Routing.Builder handed out
      // earlier no longer changes this envelope.
      bitField0_ = (bitField0_ & ~0x00000080);
      routing_ = null;
      if (routingBuilder_ != null) {
        routingBuilder_.dispose();
        routingBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public Routing.Builder getRoutingBuilder() {
      // Asking for the mutable builder marks routing present even if nothing is edited through it,
      // so the built message reports hasRouting true and writes an empty field 8.
      bitField0_ |= 0x00000080;
      onChanged();
      return getRoutingFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    public RoutingOrBuilder getRoutingOrBuilder() {
      // Gives a live view from the field builder when one exists, otherwise the stored or default
      // message.
      if (routingBuilder_ != null) {
        return routingBuilder_.getMessageOrBuilder();
      } else {
        return routing_ == null ?
            Routing.getDefaultInstance() : routing_;
      }
    }
    /**
     * <pre>
     * Опциональный routing payload
     * </pre>
     *
     * <code>.tornado.protocol.v1.Routing routing = 8;</code>
     */
    private SingleFieldBuilder<
        Routing, Routing.Builder, RoutingOrBuilder>
        getRoutingFieldBuilder() {
      // Created on first use from the current routing or its default, then routing_ is cleared so
      // the field builder is the single owner; isClean passes this builder's change state along.
      if (routingBuilder_ == null) {
        routingBuilder_ = new SingleFieldBuilder<>(
            getRouting(),
            getParentForChildren(),
            isClean());
        routing_ = null;
      }
      return routingBuilder_;
    }

    /**
     * Created lazily; while it exists, it rather than payload_ holds the text payload whenever the
     * case is 10.
     */
    private SingleFieldBuilder<
        TextPayload, TextPayload.Builder, TextPayloadOrBuilder> textBuilder_;
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     * @return Whether the text field is set.
     */
    @Override
    public boolean hasText() {
      return payloadCase_ == 10;
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     * @return The text.
     */
    @Override
    public TextPayload getText() {
      // Two storage paths: without a field builder payload_ is cast, with one the field builder
      // supplies the message; an inactive case gives the default either way.
      if (textBuilder_ == null) {
        if (payloadCase_ == 10) {
          return (TextPayload) payload_;
        }
        return TextPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 10) {
          return textBuilder_.getMessage();
        }
        return TextPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    public Builder setText(TextPayload value) {
      // Storing a text payload makes it the active member, discarding whatever other member the
      // oneof held, since only payloadCase_ decides which one counts.
      if (textBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        // When a field builder exists, it receives the value instead of payload_.
        textBuilder_.setMessage(value);
      }
      payloadCase_ = 10;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    public Builder setText(
        TextPayload.Builder builderForValue) {
      if (textBuilder_ == null) {
        // The supplied builder is built at once, so later edits to it are not seen.
        payload_ = builderForValue.build();
        onChanged();
      } else {
        textBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 10;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    public Builder mergeText(TextPayload value) {
      if (textBuilder_ == null) {
        // Merges only into an active, non-default text payload, using buildPartial so the merged
        // result is stored without validation; if another member was active, value replaces it
        // outright.
        if (payloadCase_ == 10 &&
          payload_ != TextPayload.getDefaultInstance()) {
          payload_ = TextPayload.newBuilder((TextPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        // With a field builder, an active text payload is merged into while an inactive one is
        // overwritten, so leftovers from an earlier text value are not merged into a new one.
        if (payloadCase_ == 10) {
          textBuilder_.mergeFrom(value);
        } else {
          textBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 10;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    public Builder clearText() {
      // Clearing changes the case only when text is active; an existing field builder is emptied
      // either way, so it starts blank next time.
      if (textBuilder_ == null) {
        if (payloadCase_ == 10) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 10) {
          payloadCase_ = 0;
          payload_ = null;
        }
        textBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    public TextPayload.Builder getTextBuilder() {
      // Handing out the mutable builder makes text the active member at once, replacing any other
      // payload even if the caller never edits it.
      return getTextFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    @Override
    public TextPayloadOrBuilder getTextOrBuilder() {
      // The field builder gives a live view when text is active; otherwise the stored message or
      // the default.
      if ((payloadCase_ == 10) && (textBuilder_ != null)) {
        return textBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 10) {
          return (TextPayload) payload_;
        }
        return TextPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.TextPayload text = 10;</code>
     */
    private SingleFieldBuilder<
        TextPayload, TextPayload.Builder, TextPayloadOrBuilder>
        getTextFieldBuilder() {
      // Seeds the new field builder with the current text payload or, when another member was
      // active, with the default; payload_ is then nulled so the field builder is the only owner.
      if (textBuilder_ == null) {
        if (!(payloadCase_ == 10)) {
          payload_ = TextPayload.getDefaultInstance();
        }
        textBuilder_ = new SingleFieldBuilder<>(
            (TextPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      // Runs on every call, not just the first, so each access switches the oneof to text.
      payloadCase_ = 10;
      onChanged();
      return textBuilder_;
    }

    /**
     * Lazy field builder for marker payloads under case 11, with the same ownership rule as the
     * text one.
     */
    private SingleFieldBuilder<
        MarkerPayload, MarkerPayload.Builder, MarkerPayloadOrBuilder> markerBuilder_;
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     * @return Whether the marker field is set.
     */
    @Override
    public boolean hasMarker() {
      return payloadCase_ == 11;
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     * @return The marker.
     */
    @Override
    public MarkerPayload getMarker() {
      // Returns the marker only under case 11, from payload_ or from the field builder, else the
      // default.
      if (markerBuilder_ == null) {
        if (payloadCase_ == 11) {
          return (MarkerPayload) payload_;
        }
        return MarkerPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 11) {
          return markerBuilder_.getMessage();
        }
        return MarkerPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    public Builder setMarker(MarkerPayload value) {
      // Makes marker the active member, replacing any other payload.
      if (markerBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        markerBuilder_.setMessage(value);
      }
      payloadCase_ = 11;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    public Builder setMarker(
        MarkerPayload.Builder builderForValue) {
      // The given builder is built immediately; later edits to it are not seen.
      if (markerBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        markerBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 11;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    public Builder mergeMarker(MarkerPayload value) {
      if (markerBuilder_ == null) {
        // Merges only into an active non-default marker, otherwise stores value as given.
        if (payloadCase_ == 11 &&
          payload_ != MarkerPayload.getDefaultInstance()) {
          payload_ = MarkerPayload.newBuilder((MarkerPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 11) {
          markerBuilder_.mergeFrom(value);
        } else {
          markerBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 11;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    public Builder clearMarker() {
      // Leaves the case alone unless marker is active, but always empties an existing field
      // builder.
      if (markerBuilder_ == null) {
        if (payloadCase_ == 11) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 11) {
          payloadCase_ = 0;
          payload_ = null;
        }
        markerBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    public MarkerPayload.Builder getMarkerBuilder() {
      // Switches the oneof to marker as a side effect, even without edits.
      return getMarkerFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    @Override
    public MarkerPayloadOrBuilder getMarkerOrBuilder() {
      // Live view from the field builder when marker is active and one exists.
      if ((payloadCase_ == 11) && (markerBuilder_ != null)) {
        return markerBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 11) {
          return (MarkerPayload) payload_;
        }
        return MarkerPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.MarkerPayload marker = 11;</code>
     */
    private SingleFieldBuilder<
        MarkerPayload, MarkerPayload.Builder, MarkerPayloadOrBuilder>
        getMarkerFieldBuilder() {
      // Starts from the default marker unless marker was already active, then hands ownership to
      // the field builder and sets case 11.
      if (markerBuilder_ == null) {
        if (!(payloadCase_ == 11)) {
          payload_ = MarkerPayload.getDefaultInstance();
        }
        markerBuilder_ = new SingleFieldBuilder<>(
            (MarkerPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 11;
      onChanged();
      return markerBuilder_;
    }

    /**
     * Lazy field builder for position payloads under case 12.
     */
    private SingleFieldBuilder<
        PositionPayload, PositionPayload.Builder, PositionPayloadOrBuilder> positionBuilder_;
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     * @return Whether the position field is set.
     */
    @Override
    public boolean hasPosition() {
      return payloadCase_ == 12;
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     * @return The position.
     */
    @Override
    public PositionPayload getPosition() {
      // Returns the position only under case 12, otherwise the default.
      if (positionBuilder_ == null) {
        if (payloadCase_ == 12) {
          return (PositionPayload) payload_;
        }
        return PositionPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 12) {
          return positionBuilder_.getMessage();
        }
        return PositionPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    public Builder setPosition(PositionPayload value) {
      // Makes position the active member, replacing any other payload.
      if (positionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        positionBuilder_.setMessage(value);
      }
      payloadCase_ = 12;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    public Builder setPosition(
        PositionPayload.Builder builderForValue) {
      // Builds the given builder at once, detaching it from this envelope.
      if (positionBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        positionBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 12;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    public Builder mergePosition(PositionPayload value) {
      if (positionBuilder_ == null) {
        // Merges only into an active non-default position; otherwise value replaces the current
        // payload.
        if (payloadCase_ == 12 &&
          payload_ != PositionPayload.getDefaultInstance()) {
          payload_ = PositionPayload.newBuilder((PositionPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 12) {
          positionBuilder_.mergeFrom(value);
        } else {
          positionBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 12;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    public Builder clearPosition() {
      // Resets the case only when position is active; an existing field builder is emptied
      // regardless.
      if (positionBuilder_ == null) {
        if (payloadCase_ == 12) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 12) {
          payloadCase_ = 0;
          payload_ = null;
        }
        positionBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    public PositionPayload.Builder getPositionBuilder() {
      // Switches the oneof to position as a side effect.
      return getPositionFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    @Override
    public PositionPayloadOrBuilder getPositionOrBuilder() {
      // Live view when position is active and a field builder exists.
      if ((payloadCase_ == 12) && (positionBuilder_ != null)) {
        return positionBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 12) {
          return (PositionPayload) payload_;
        }
        return PositionPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.PositionPayload position = 12;</code>
     */
    private SingleFieldBuilder<
        PositionPayload, PositionPayload.Builder, PositionPayloadOrBuilder>
        getPositionFieldBuilder() {
      // Seeds from the current position or the default, moves ownership to the field builder and
      // sets case 12.
      if (positionBuilder_ == null) {
        if (!(payloadCase_ == 12)) {
          payload_ = PositionPayload.getDefaultInstance();
        }
        positionBuilder_ = new SingleFieldBuilder<>(
            (PositionPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 12;
      onChanged();
      return positionBuilder_;
    }

    /**
     * Lazy field builder for ack payloads under case 13.
     */
    private SingleFieldBuilder<
        AckPayload, AckPayload.Builder, AckPayloadOrBuilder> ackBuilder_;
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     * @return Whether the ack field is set.
     */
    @Override
    public boolean hasAck() {
      return payloadCase_ == 13;
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     * @return The ack.
     */
    @Override
    public AckPayload getAck() {
      // Returns the ack payload only under case 13, otherwise the default.
      if (ackBuilder_ == null) {
        if (payloadCase_ == 13) {
          return (AckPayload) payload_;
        }
        return AckPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 13) {
          return ackBuilder_.getMessage();
        }
        return AckPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    public Builder setAck(AckPayload value) {
      // Makes ack the active member, replacing any other payload.
      if (ackBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        ackBuilder_.setMessage(value);
      }
      payloadCase_ = 13;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    public Builder setAck(
        AckPayload.Builder builderForValue) {
      // Builds the given builder at once; later edits do not carry over.
      if (ackBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        ackBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 13;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    public Builder mergeAck(AckPayload value) {
      if (ackBuilder_ == null) {
        // Merges only into an active non-default ack payload; otherwise value replaces the current
        // payload.
        if (payloadCase_ == 13 &&
          payload_ != AckPayload.getDefaultInstance()) {
          payload_ = AckPayload.newBuilder((AckPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 13) {
          ackBuilder_.mergeFrom(value);
        } else {
          ackBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 13;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    public Builder clearAck() {
      // Resets the case only when ack is active; an existing field builder is emptied regardless.
      if (ackBuilder_ == null) {
        if (payloadCase_ == 13) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 13) {
          payloadCase_ = 0;
          payload_ = null;
        }
        ackBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    public AckPayload.Builder getAckBuilder() {
      // Switches the oneof to ack as a side effect.
      return getAckFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    @Override
    public AckPayloadOrBuilder getAckOrBuilder() {
      // Live view when ack is active and a field builder exists.
      if ((payloadCase_ == 13) && (ackBuilder_ != null)) {
        return ackBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 13) {
          return (AckPayload) payload_;
        }
        return AckPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.AckPayload ack = 13;</code>
     */
    private SingleFieldBuilder<
        AckPayload, AckPayload.Builder, AckPayloadOrBuilder>
        getAckFieldBuilder() {
      // Seeds from the current ack payload or the default, moves ownership to the field builder
      // and sets case 13.
      if (ackBuilder_ == null) {
        if (!(payloadCase_ == 13)) {
          payload_ = AckPayload.getDefaultInstance();
        }
        ackBuilder_ = new SingleFieldBuilder<>(
            (AckPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 13;
      onChanged();
      return ackBuilder_;
    }

    /**
     * Lazy field builder for admin payloads under case 14.
     */
    private SingleFieldBuilder<
        AdminPayload, AdminPayload.Builder, AdminPayloadOrBuilder> adminBuilder_;
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     * @return Whether the admin field is set.
     */
    @Override
    public boolean hasAdmin() {
      return payloadCase_ == 14;
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     * @return The admin.
     */
    @Override
    public AdminPayload getAdmin() {
      // Returns the admin payload only under case 14, otherwise the default.
      if (adminBuilder_ == null) {
        if (payloadCase_ == 14) {
          return (AdminPayload) payload_;
        }
        return AdminPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 14) {
          return adminBuilder_.getMessage();
        }
        return AdminPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    public Builder setAdmin(AdminPayload value) {
      // Makes admin the active member, replacing any other payload.
      if (adminBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        adminBuilder_.setMessage(value);
      }
      payloadCase_ = 14;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    public Builder setAdmin(
        AdminPayload.Builder builderForValue) {
      // Builds the given builder at once; later edits do not carry over.
      if (adminBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        adminBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 14;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    public Builder mergeAdmin(AdminPayload value) {
      if (adminBuilder_ == null) {
        // Merges only into an active non-default admin payload; otherwise value replaces the
        // current payload.
        if (payloadCase_ == 14 &&
          payload_ != AdminPayload.getDefaultInstance()) {
          payload_ = AdminPayload.newBuilder((AdminPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 14) {
          adminBuilder_.mergeFrom(value);
        } else {
          adminBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 14;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    public Builder clearAdmin() {
      // Resets the case only when admin is active; an existing field builder is emptied
      // regardless.
      if (adminBuilder_ == null) {
        if (payloadCase_ == 14) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 14) {
          payloadCase_ = 0;
          payload_ = null;
        }
        adminBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    public AdminPayload.Builder getAdminBuilder() {
      // Switches the oneof to admin as a side effect.
      return getAdminFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    @Override
    public AdminPayloadOrBuilder getAdminOrBuilder() {
      // Live view when admin is active and a field builder exists.
      if ((payloadCase_ == 14) && (adminBuilder_ != null)) {
        return adminBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 14) {
          return (AdminPayload) payload_;
        }
        return AdminPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.AdminPayload admin = 14;</code>
     */
    private SingleFieldBuilder<
        AdminPayload, AdminPayload.Builder, AdminPayloadOrBuilder>
        getAdminFieldBuilder() {
      // Seeds from the current admin payload or the default, moves ownership to the field builder
      // and sets case 14.
      if (adminBuilder_ == null) {
        if (!(payloadCase_ == 14)) {
          payload_ = AdminPayload.getDefaultInstance();
        }
        adminBuilder_ = new SingleFieldBuilder<>(
            (AdminPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 14;
      onChanged();
      return adminBuilder_;
    }

    /**
     * Lazy field builder for heartbeat payloads under case 15.
     */
    private SingleFieldBuilder<
        HeartbeatPayload, HeartbeatPayload.Builder, HeartbeatPayloadOrBuilder> heartbeatBuilder_;
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     * @return Whether the heartbeat field is set.
     */
    @Override
    public boolean hasHeartbeat() {
      return payloadCase_ == 15;
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     * @return The heartbeat.
     */
    @Override
    public HeartbeatPayload getHeartbeat() {
      // Returns the heartbeat only under case 15, otherwise the default.
      if (heartbeatBuilder_ == null) {
        if (payloadCase_ == 15) {
          return (HeartbeatPayload) payload_;
        }
        return HeartbeatPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 15) {
          return heartbeatBuilder_.getMessage();
        }
        return HeartbeatPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    public Builder setHeartbeat(HeartbeatPayload value) {
      // Makes heartbeat the active member, replacing any other payload.
      if (heartbeatBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        heartbeatBuilder_.setMessage(value);
      }
      payloadCase_ = 15;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    public Builder setHeartbeat(
        HeartbeatPayload.Builder builderForValue) {
      // Builds the given builder at once; later edits do not carry over.
      if (heartbeatBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        heartbeatBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 15;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    public Builder mergeHeartbeat(HeartbeatPayload value) {
      if (heartbeatBuilder_ == null) {
        // Merges only into an active non-default heartbeat; otherwise value replaces the current
        // payload.
        if (payloadCase_ == 15 &&
          payload_ != HeartbeatPayload.getDefaultInstance()) {
          payload_ = HeartbeatPayload.newBuilder((HeartbeatPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 15) {
          heartbeatBuilder_.mergeFrom(value);
        } else {
          heartbeatBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 15;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    public Builder clearHeartbeat() {
      // Resets the case only when heartbeat is active; an existing field builder is emptied
      // regardless.
      if (heartbeatBuilder_ == null) {
        if (payloadCase_ == 15) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 15) {
          payloadCase_ = 0;
          payload_ = null;
        }
        heartbeatBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    public HeartbeatPayload.Builder getHeartbeatBuilder() {
      // Switches the oneof to heartbeat as a side effect.
      return getHeartbeatFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    @Override
    public HeartbeatPayloadOrBuilder getHeartbeatOrBuilder() {
      // Live view when heartbeat is active and a field builder exists.
      if ((payloadCase_ == 15) && (heartbeatBuilder_ != null)) {
        return heartbeatBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 15) {
          return (HeartbeatPayload) payload_;
        }
        return HeartbeatPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.HeartbeatPayload heartbeat = 15;</code>
     */
    private SingleFieldBuilder<
        HeartbeatPayload, HeartbeatPayload.Builder, HeartbeatPayloadOrBuilder>
        getHeartbeatFieldBuilder() {
      // Seeds from the current heartbeat or the default, moves ownership to the field builder and
      // sets case 15.
      if (heartbeatBuilder_ == null) {
        if (!(payloadCase_ == 15)) {
          payload_ = HeartbeatPayload.getDefaultInstance();
        }
        heartbeatBuilder_ = new SingleFieldBuilder<>(
            (HeartbeatPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 15;
      onChanged();
      return heartbeatBuilder_;
    }

    /**
     * Lazy field builder for state sync payloads under case 16.
     */
    private SingleFieldBuilder<
        StateSyncPayload, StateSyncPayload.Builder, StateSyncPayloadOrBuilder> stateSyncBuilder_;
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     * @return Whether the stateSync field is set.
     */
    @Override
    public boolean hasStateSync() {
      return payloadCase_ == 16;
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     * @return The stateSync.
     */
    @Override
    public StateSyncPayload getStateSync() {
      // Returns the state sync payload only under case 16, otherwise the default.
      if (stateSyncBuilder_ == null) {
        if (payloadCase_ == 16) {
          return (StateSyncPayload) payload_;
        }
        return StateSyncPayload.getDefaultInstance();
      } else {
        if (payloadCase_ == 16) {
          return stateSyncBuilder_.getMessage();
        }
        return StateSyncPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    public Builder setStateSync(StateSyncPayload value) {
      // Makes state sync the active member, replacing any other payload.
      if (stateSyncBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        payload_ = value;
        onChanged();
      } else {
        stateSyncBuilder_.setMessage(value);
      }
      payloadCase_ = 16;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    public Builder setStateSync(
        StateSyncPayload.Builder builderForValue) {
      // Builds the given builder at once; later edits do not carry over.
      if (stateSyncBuilder_ == null) {
        payload_ = builderForValue.build();
        onChanged();
      } else {
        stateSyncBuilder_.setMessage(builderForValue.build());
      }
      payloadCase_ = 16;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    public Builder mergeStateSync(StateSyncPayload value) {
      if (stateSyncBuilder_ == null) {
        // Merges only into an active non-default state sync payload; otherwise value replaces the
        // current payload.
        if (payloadCase_ == 16 &&
          payload_ != StateSyncPayload.getDefaultInstance()) {
          payload_ = StateSyncPayload.newBuilder((StateSyncPayload) payload_)
              .mergeFrom(value).buildPartial();
        } else {
          payload_ = value;
        }
        onChanged();
      } else {
        if (payloadCase_ == 16) {
          stateSyncBuilder_.mergeFrom(value);
        } else {
          stateSyncBuilder_.setMessage(value);
        }
      }
      payloadCase_ = 16;
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    public Builder clearStateSync() {
      // Resets the case only when state sync is active; an existing field builder is emptied
      // regardless.
      if (stateSyncBuilder_ == null) {
        if (payloadCase_ == 16) {
          payloadCase_ = 0;
          payload_ = null;
          onChanged();
        }
      } else {
        if (payloadCase_ == 16) {
          payloadCase_ = 0;
          payload_ = null;
        }
        stateSyncBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    public StateSyncPayload.Builder getStateSyncBuilder() {
      // Switches the oneof to state sync as a side effect.
      return getStateSyncFieldBuilder().getBuilder();
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    @Override
    public StateSyncPayloadOrBuilder getStateSyncOrBuilder() {
      // Live view when state sync is active and a field builder exists.
      if ((payloadCase_ == 16) && (stateSyncBuilder_ != null)) {
        return stateSyncBuilder_.getMessageOrBuilder();
      } else {
        if (payloadCase_ == 16) {
          return (StateSyncPayload) payload_;
        }
        return StateSyncPayload.getDefaultInstance();
      }
    }
    /**
     * <code>.tornado.protocol.v1.StateSyncPayload state_sync = 16;</code>
     */
    private SingleFieldBuilder<
        StateSyncPayload, StateSyncPayload.Builder, StateSyncPayloadOrBuilder>
        getStateSyncFieldBuilder() {
      // Seeds from the current state sync payload or the default, moves ownership to the field
      // builder and sets case 16.
      if (stateSyncBuilder_ == null) {
        if (!(payloadCase_ == 16)) {
          payload_ = StateSyncPayload.getDefaultInstance();
        }
        stateSyncBuilder_ = new SingleFieldBuilder<>(
            (StateSyncPayload) payload_,
            getParentForChildren(),
            isClean());
        payload_ = null;
      }
      payloadCase_ = 16;
      onChanged();
      return stateSyncBuilder_;
    }
  }

  // @@protoc_insertion_point(class_scope:com.cylatra.protocol.v1.Envelope)
  private static final Envelope DEFAULT_INSTANCE;
  static {
    // Created once at class load with all defaults; toBuilder and mergeFrom compare against this
    // single object by reference to skip needless work.
    DEFAULT_INSTANCE = new Envelope();
  }

  public static Envelope getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shared parser behind every parseFrom overload; it keeps no fields and each call makes its own
   * Builder, so concurrent calls share no builder state.
   */
  private static final Parser<Envelope>
      PARSER = new AbstractParser<Envelope>() {
    @Override
    public Envelope parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starts from a fresh builder built off the default instance.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On malformed input the exception carries whatever was read so far, built without
        // validation, so callers can inspect the partial envelope.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // Converted to the parser's checked exception type, again carrying the partial envelope.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other stream error is wrapped the same way.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial skips the initialization check here; the parseFrom entry points of the parser
      // run that check afterwards.
      return builder.buildPartial();
    }
  };

  /**
   * Exposes the same shared parser instance that getParserForType returns.
   */
  public static Parser<Envelope> parser() {
    return PARSER;
  }

  @Override
  public Parser<Envelope> getParserForType() {
    return PARSER;
  }

  @Override
  public Envelope getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
