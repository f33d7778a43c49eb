/*
 * Recognises a few Semtech LoRa chipsets by searching the device name and manufacturer for fixed
 * model tokens. Each token maps to one prebuilt profile that is returned as is, so repeated
 * matches share one instance.
 */
package com.cylatra.transport.lora;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public final class DefaultChipsetDetector implements ChipsetDetector {
    /**
     * Order matters: the first token found wins, so text naming two models yields the earlier
     * entry.
     */
    private static final List<ProfilePattern> PATTERNS = List.of(
            new ProfilePattern("sx1262", new ChipsetProfile(
                    "sx1262", "Semtech", "SX1262", new ChipsetCapabilities(150.0, 960.0, 255, true, true)
            )),
            new ProfilePattern("sx1276", new ChipsetProfile(
                    "sx1276", "Semtech", "SX1276", new ChipsetCapabilities(137.0, 1020.0, 255, true, true)
            )),
            new ProfilePattern("lr1121", new ChipsetProfile(
                    "lr1121", "Semtech", "LR1121", new ChipsetCapabilities(150.0, 960.0, 255, true, true)
            )),
            new ProfilePattern("llcc68", new ChipsetProfile(
                    "llcc68", "Semtech", "LLCC68", new ChipsetCapabilities(150.0, 960.0, 255, true, true)
            ))
    );

    @Override
    public Optional<ChipsetProfile> detect(DeviceDescriptor descriptor) {
        if (descriptor == null) {
            throw new IllegalArgumentException("descriptor cannot be null");
        }

        // Joins name and manufacturer with a space and lowercases with the root locale, so name
        // "LoRa SX1276 Module" with null manufacturer becomes "lora sx1276 module ", which matches
        // "sx1276".
        String haystack = ((descriptor.name() == null ? "" : descriptor.name())
                + " "
                + (descriptor.manufacturer() == null ? "" : descriptor.manufacturer()))
                .toLowerCase(Locale.ROOT);

        for (ProfilePattern pattern : PATTERNS) {
            // Plain substring match, so a token inside a longer model string also matches.
            if (haystack.contains(pattern.token)) {
                return Optional.of(pattern.profile);
            }
        }
        return Optional.empty();
    }

    private record ProfilePattern(String token, ChipsetProfile profile) {
    }
}
