/*
 * Describes a chipset's frequency range, payload limit and CAD and CRC support.
 */
package com.cylatra.transport.lora;

public record ChipsetCapabilities(
        double minFrequencyMhz,
        double maxFrequencyMhz,
        int maxPayloadBytes,
        boolean supportsCad,
        boolean supportsCrc
) {
    public static ChipsetCapabilities unknown() {
        return new ChipsetCapabilities(0.0, 0.0, -1, false, false);
    }

    public boolean isKnown() {
        // Fails for unknown(), whose payload limit is -1 and maximum frequency 0.
        return maxPayloadBytes > 0 && maxFrequencyMhz > 0;
    }
}
