/*
 * Chains chipset detectors and returns the first profile any of them finds, consulting them in the
 * order they were added.
 */
package com.cylatra.transport.lora;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ChipsetRegistry {
    private final List<ChipsetDetector> detectors = new ArrayList<ChipsetDetector>();

    public ChipsetRegistry() {
        // Added first, so registered detectors are asked only when the built-in patterns find
        // nothing.
        detectors.add(new DefaultChipsetDetector());
    }

    public void register(ChipsetDetector detector) {
        if (detector == null) {
            throw new IllegalArgumentException("detector cannot be null");
        }
        detectors.add(detector);
    }

    /**
     * A null descriptor throws from the default detector before any registered one runs.
     */
    public Optional<ChipsetProfile> detect(DeviceDescriptor descriptor) {
        // Stops at the first present result; later detectors are not called.
        for (ChipsetDetector detector : detectors) {
            Optional<ChipsetProfile> detected = detector.detect(descriptor);
            if (detected.isPresent()) {
                return detected;
            }
        }
        return Optional.empty();
    }
}
