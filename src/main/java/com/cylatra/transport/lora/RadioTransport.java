/*
 * Radio link that sends packets and passes received ones to its listener.
 */
package com.cylatra.transport.lora;

public interface RadioTransport {
    void setListener(RadioPacketListener listener);

    void send(RadioPacket packet);
}
