/*
 * Names a chipset by id, vendor and model and ties it to its capabilities, rejecting blank text or
 * missing capabilities at construction.
 */
package com.cylatra.transport.lora;

public record ChipsetProfile(
        String id,
        String vendor,
        String model,
        ChipsetCapabilities capabilities
) {
    public ChipsetProfile {
        // trim() makes a whitespace-only value count as empty, the same as null.
        if (id == null || id.trim().isEmpty()) {
            throw new IllegalArgumentException("id cannot be empty");
        }
        if (vendor == null || vendor.trim().isEmpty()) {
            throw new IllegalArgumentException("vendor cannot be empty");
        }
        if (model == null || model.trim().isEmpty()) {
            throw new IllegalArgumentException("model cannot be empty");
        }
        if (capabilities == null) {
            throw new IllegalArgumentException("capabilities cannot be null");
        }
    }
}
