/*
 * Kinds of link that a device descriptor can name for reaching hardware.
 */
package com.cylatra.transport.lora;

public enum TransportType {
    USB,
    BLE,
    SERIAL,
    TCP
}
