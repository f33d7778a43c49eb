/*
 * Describes a device found on some transport; only transport and a non-blank name are required,
 * and the other fields may be null.
 */
package com.cylatra.transport.lora;

public record DeviceDescriptor(
        TransportType transport,
        String name,
        String manufacturer,
        Integer vendorId,
        Integer productId
) {
    public DeviceDescriptor {
        if (transport == null) {
            throw new IllegalArgumentException("transport cannot be null");
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("name cannot be empty");
        }
    }
}
