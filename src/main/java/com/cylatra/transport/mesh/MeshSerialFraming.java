/*
 * Wraps a payload for a serial link as two marker bytes, a big-endian 16-bit length and the
 * payload itself; encode rejects null payloads and payloads over 512 bytes.
 */
package com.cylatra.transport.mesh;

/** Serial framing: two start bytes, a big-endian 16-bit length, then the payload. */
public final class MeshSerialFraming {
  public static final int START1 = 0x94;
  public static final int START2 = 0xC3;
  public static final int HEADER_LEN = 4;
  public static final int MAX_FRAME_SIZE = 512;

  private MeshSerialFraming() {}

  public static byte[] encode(byte[] payload) {
    if (payload == null) {
      throw new IllegalArgumentException("payload cannot be null");
    }
    if (payload.length > MAX_FRAME_SIZE) {
      throw new IllegalArgumentException("payload too large");
    }

    int len = payload.length;
    byte[] out = new byte[HEADER_LEN + len];
    out[0] = (byte) START1;
    out[1] = (byte) START2;
    // High byte first: a 300-byte payload gives 0x01 then 0x2C.
    out[2] = (byte) ((len >> 8) & 0xFF);
    out[3] = (byte) (len & 0xFF);
    System.arraycopy(payload, 0, out, HEADER_LEN, len);
    return out;
  }
}
