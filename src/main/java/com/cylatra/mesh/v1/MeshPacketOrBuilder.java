package com.cylatra.mesh.v1;

/**
 * Read-only view shared by MeshPacket and its builder, so callers can inspect either without
 * building.
 */
public interface MeshPacketOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   * The sender node.
   * </pre>
   *
   * <code>fixed32 from = 1;</code>
   * @return The from.
   */
  int getFrom();

  /**
   * <code>fixed32 to = 2;</code>
   * @return The to.
   */
  int getTo();

  /**
   * <pre>
   * The channel used for this packet
   * </pre>
   *
   * <code>uint32 channel = 3;</code>
   * @return The channel.
   */
  int getChannel();

  /**
   * <pre>
   * Decoded Data
   * </pre>
   *
   * <code>.tornado.mesh.v1.Data decoded = 4;</code>
   * @return Whether the decoded field is set.
   */
  boolean hasDecoded();
  /**
   * <pre>
   * Decoded Data
   * </pre>
   *
   * <code>.tornado.mesh.v1.Data decoded = 4;</code>
   * @return The decoded.
   */
  com.cylatra.mesh.v1.Data getDecoded();
  /**
   * <pre>
   * Decoded Data
   * </pre>
   *
   * <code>.tornado.mesh.v1.Data decoded = 4;</code>
   */
  com.cylatra.mesh.v1.DataOrBuilder getDecodedOrBuilder();

  /**
   * <pre>
   * Encrypted data
   * </pre>
   *
   * <code>bytes encrypted = 5;</code>
   * @return Whether the encrypted field is set.
   */
  boolean hasEncrypted();
  /**
   * <pre>
   * Encrypted data
   * </pre>
   *
   * <code>bytes encrypted = 5;</code>
   * @return The encrypted.
   */
  com.google.protobuf.ByteString getEncrypted();

  /**
   * <pre>
   * Unique identifier for this packet
   * </pre>
   *
   * <code>fixed32 id = 6;</code>
   * @return The id.
   */
  int getId();

  /**
   * <pre>
   * Number of hops this packet may travel
   * </pre>
   *
   * <code>uint32 hop_limit = 9;</code>
   * @return The hopLimit.
   */
  int getHopLimit();

  /**
   * <code>bool want_ack = 10;</code>
   * @return The wantAck.
   */
  boolean getWantAck();

  /**
   * Reports which member of the payload_variant oneof is set. Check it, or hasDecoded() and
   * hasEncrypted(), before trusting getDecoded() or getEncrypted(). In proto3, reading an unset
   * oneof member returns the default instance or empty bytes, not null. The fixed32 fields from,
   * to and id come back as Java int, so values at or above 2^31 read as negative; treat them as
   * unsigned when comparing or printing.
   */
  public com.cylatra.mesh.v1.MeshPacket.PayloadVariantCase getPayloadVariantCase();
}
