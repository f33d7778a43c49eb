/*
 * Stand-in support, not product code: Robolectric's UsbManager shadow, extended so that the
 * radio stand-in is handed the connection the app opens to it. Registered in
 * robolectric.properties.
 */
package com.cylatra.standin;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class RadioUsbManagerShadow extends ShadowUsbManager {
    @Override
    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        UsbDeviceConnection connection = super.openDevice(device);
        RadioStandIn.onUsbOpened(device, connection);
        return connection;
    }
}
