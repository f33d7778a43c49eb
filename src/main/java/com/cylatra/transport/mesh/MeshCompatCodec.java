/*
 * Builds outgoing ToRadio protobuf frames and unpacks incoming FromRadio frames. The encoders wrap
 * a packet, a config request id or an empty heartbeat into serialized bytes. The decoders parse
 * raw bytes and return an Optional holding a single field, so a caller can try several decoders on
 * the same frame. Every decoder turns null, empty or malformed input, or an absent field, into an
 * empty Optional rather than throwing. The later decoders reuse decodeFromRadio and then filter by
 * field presence.
 */
package com.cylatra.transport.mesh;

import com.google.protobuf.InvalidProtocolBufferException;
import com.cylatra.mesh.v1.Channel;
import com.cylatra.mesh.v1.Config;
import com.cylatra.mesh.v1.FromRadio;
import com.cylatra.mesh.v1.Heartbeat;
import com.cylatra.mesh.v1.MeshPacket;
import com.cylatra.mesh.v1.MyNodeInfo;
import com.cylatra.mesh.v1.QueueStatus;
import com.cylatra.mesh.v1.ToRadio;

import java.util.Optional;

/** Encode/decode protobuf radio frames used in mesh compatibility v1. */
public final class MeshCompatCodec {

  private MeshCompatCodec() {}

  public static byte[] encodeToRadio(MeshPacket packet) {
    if (packet == null) {
      throw new IllegalArgumentException("packet cannot be null");
    }
    return ToRadio.newBuilder().setPacket(packet).build().toByteArray();
  }

  public static byte[] encodeWantConfig(int requestId) {
    return ToRadio.newBuilder().setWantConfigId(requestId).build().toByteArray();
  }

  public static byte[] encodeHeartbeat() {
    // The heartbeat carries no fields; its presence in the ToRadio is the whole message.
    return ToRadio.newBuilder().setHeartbeat(Heartbeat.getDefaultInstance()).build().toByteArray();
  }

  public static Optional<MeshPacket> decodeMeshPacket(byte[] rawFrame) {
    // Empty input is rejected before parsing, since protobuf would parse zero bytes as a default
    // FromRadio with no fields set.
    if (rawFrame == null || rawFrame.length == 0) {
      return Optional.empty();
    }

    try {
      FromRadio message = FromRadio.parseFrom(rawFrame);
      // A frame carrying a different field, such as my-info or config, still parses but yields
      // empty here.
      if (!message.hasPacket()) {
        return Optional.empty();
      }
      return Optional.of(message.getPacket());
    } catch (InvalidProtocolBufferException ex) {
      return Optional.empty();
    }
  }

  public static Optional<FromRadio> decodeFromRadio(byte[] rawFrame) {
    if (rawFrame == null || rawFrame.length == 0) {
      return Optional.empty();
    }

    try {
      return Optional.of(FromRadio.parseFrom(rawFrame));
    } catch (InvalidProtocolBufferException ex) {
      return Optional.empty();
    }
  }

  public static Optional<MyNodeInfo> decodeMyNodeInfo(byte[] rawFrame) {
    if (rawFrame == null || rawFrame.length == 0) {
      return Optional.empty();
    }

    try {
      FromRadio message = FromRadio.parseFrom(rawFrame);
      if (!message.hasMyInfo()) {
        return Optional.empty();
      }
      return Optional.of(message.getMyInfo());
    } catch (InvalidProtocolBufferException ex) {
      return Optional.empty();
    }
  }

  public static Optional<Integer> decodeConfigCompleteId(byte[] rawFrame) {
    // hasConfigCompleteId separates an absent id from an id of zero, which getConfigCompleteId
    // alone would return in both cases.
    return decodeFromRadio(rawFrame)
        .flatMap(
            message ->
                message.hasConfigCompleteId()
                    ? Optional.of(message.getConfigCompleteId())
                    : Optional.empty());
  }

  public static Optional<Config> decodeConfig(byte[] rawFrame) {
    return decodeFromRadio(rawFrame)
        .flatMap(
            message ->
                message.hasConfig() ? Optional.of(message.getConfig()) : Optional.empty());
  }

  public static Optional<Channel> decodeChannel(byte[] rawFrame) {
    return decodeFromRadio(rawFrame)
        .flatMap(
            message ->
                message.hasChannel() ? Optional.of(message.getChannel()) : Optional.empty());
  }

  public static Optional<QueueStatus> decodeQueueStatus(byte[] rawFrame) {
    return decodeFromRadio(rawFrame)
        .flatMap(
            message ->
                message.hasQueueStatus()
                    ? Optional.of(message.getQueueStatus())
                    : Optional.empty());
  }
}
