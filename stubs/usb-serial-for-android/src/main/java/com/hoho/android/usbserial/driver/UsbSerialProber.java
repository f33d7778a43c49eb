/*
 * Stand-in for usb-serial-for-android, which no registry here serves: a small replacement written
 * from SerialMeshClient's calls, with only the members it uses. Bytes move through Android's
 * UsbDeviceConnection on the CDC data interface's bulk endpoints.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/** Finds a driver for a device: by the table's ids, and for the default prober by CDC-ACM class. */
public class UsbSerialProber {
    private final ProbeTable table;
    private final boolean matchCdcClass;

    public UsbSerialProber(ProbeTable table) {
        this(table, false);
    }

    private UsbSerialProber(ProbeTable table, boolean matchCdcClass) {
        this.table = table;
        this.matchCdcClass = matchCdcClass;
    }

    /**
     * This default prober finds only CDC devices, unlike the library's, whose default table lists
     * many known chips by id.
     */
    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber(new ProbeTable(), true);
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }

    public UsbSerialDriver probeDevice(UsbDevice device) {
        Class<? extends UsbSerialDriver> driverClass = table.findDriver(device);
        if (driverClass == null && matchCdcClass && CdcAcmSerialDriver.hasDataInterface(device)) {
            driverClass = CdcAcmSerialDriver.class;
        }
        if (driverClass == null) {
            return null;
        }
        try {
            return driverClass.getConstructor(UsbDevice.class).newInstance(device);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + driverClass.getName(), e);
        }
    }
}
