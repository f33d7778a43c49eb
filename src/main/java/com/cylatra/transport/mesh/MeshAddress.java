/*
 * Converts 32-bit mesh addresses between text and long values; parse returns BROADCAST for blank
 * or unparseable text, and format prints eight lowercase hex digits.
 */
package com.cylatra.transport.mesh;

/** UINT32 mesh address parsing/formatting helpers. */
public final class MeshAddress {
  public static final long BROADCAST = 0xFFFFFFFFL;

  private MeshAddress() {}

  public static long parse(String value) {
    if (value == null || value.isBlank()) {
      return BROADCAST;
    }
    String trimmed = value.trim();
    try {
      if (trimmed.startsWith("0x") || trimmed.startsWith("0X")) {
        return Long.parseLong(trimmed.substring(2), 16);
      }
      // Bare strings of up to eight digits are read as hex, so "10" yields 16; only longer ones
      // fall through to decimal.
      if (trimmed.matches("[0-9a-fA-F]{1,8}")) {
        return Long.parseLong(trimmed, 16);
      }
      return Long.parseLong(trimmed);
    } catch (NumberFormatException ex) {
      return BROADCAST;
    }
  }

  public static String format(long value) {
    return String.format("%08x", value & 0xFFFFFFFFL);
  }
}
