/*
 * Stand-in support, not product code: Robolectric's UsbManager shadow, extended so that the
 * radio stand-in is handed the connection the app opens to it and the app's permission requests
 * (the system's dialog, answered by the test through the stand-in); and UsbDevice's id, which
 * Android takes from the device path (bus * 1000 + device) in native code that Robolectric lacks.
 * Both are registered in robolectric.properties.
 */
package com.cylatra.standin;

import android.app.PendingIntent;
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

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent answer) {
        RadioStandIn.onUsbPermissionRequested(device, answer);
    }

    @Implements(UsbDevice.class)
    public static class DeviceIds {
        @Implementation
        protected static int getDeviceId(String name) {
            String[] parts = name.split("/");
            // Leading zeros parse away: "/dev/bus/usb/001/002" gives 1 * 1000 + 2 = 1002.
            return Integer.parseInt(parts[parts.length - 2]) * 1000 + Integer.parseInt(parts[parts.length - 1]);
        }
    }
}
