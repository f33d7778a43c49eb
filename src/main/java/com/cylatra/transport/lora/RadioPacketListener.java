/*
 * Callback that receives packets from a RadioTransport set through setListener.
 */
package com.cylatra.transport.lora;

public interface RadioPacketListener {
    void onPacket(RadioPacket packet);
}
