/*
 * Stand-in for usb-serial-for-android, which no registry here serves: a small replacement written
 * from SerialMeshClient's calls, with only the members it uses. Bytes move through Android's
 * UsbDeviceConnection on the CDC data interface's bulk endpoints.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

/** Maps vendor and product ids to the driver class that serves them. */
public class ProbeTable {
    private final Map<Long, Class<? extends UsbSerialDriver>> products = new HashMap<>();

    public ProbeTable addProduct(int vendorId, int productId, Class<? extends UsbSerialDriver> driverClass) {
        products.put(key(vendorId, productId), driverClass);
        return this;
    }

    Class<? extends UsbSerialDriver> findDriver(UsbDevice device) {
        return products.get(key(device.getVendorId(), device.getProductId()));
    }

    private static long key(int vendorId, int productId) {
        return ((long) (vendorId & 0xFFFF) << 16) | (productId & 0xFFFF);
    }
}
