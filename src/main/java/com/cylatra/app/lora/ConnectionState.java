package com.cylatra.app.lora;

/** State of one radio link, as the transport clients report it to the controller. */
public enum ConnectionState {
    IDLE,
    SCANNING,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    /**
     * After ERROR, BleMeshClient holds neither a scan nor a GATT link.
     */
    ERROR
}
