/*
 * Maps a device descriptor to an optional chipset profile; ChipsetRegistry chains implementations.
 */
package com.cylatra.transport.lora;

import java.util.Optional;

public interface ChipsetDetector {
    Optional<ChipsetProfile> detect(DeviceDescriptor descriptor);
}
