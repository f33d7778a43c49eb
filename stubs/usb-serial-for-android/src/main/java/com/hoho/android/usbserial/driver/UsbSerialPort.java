/*
 * Stand-in for usb-serial-for-android, which no registry here serves: a small replacement written
 * from SerialMeshClient's calls, with only the members it uses. Bytes move through Android's
 * UsbDeviceConnection on the CDC data interface's bulk endpoints.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/** One serial port of a USB serial device. */
public interface UsbSerialPort {
    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    void setDTR(boolean value) throws IOException;

    void setRTS(boolean value) throws IOException;

    void write(byte[] src, int timeoutMillis) throws IOException;

    /** Reads what has arrived into dest; returns the byte count, 0 when nothing came in time. */
    int read(byte[] dest, int timeoutMillis) throws IOException;
}
