/*
 * Stand-in for usb-serial-for-android, which no registry here serves: a small replacement written
 * from SerialMeshClient's calls, with only the members it uses. Bytes move through Android's
 * UsbDeviceConnection on the CDC data interface's bulk endpoints.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** USB CDC-ACM serial device: line settings on the control interface, data on bulk endpoints. */
public class CdcAcmSerialDriver implements UsbSerialDriver {
    private static final int REQUEST_TYPE_CLASS_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_TIMEOUT_MS = 5000;

    private final UsbDevice device;
    private final UsbSerialPort port = new CdcAcmSerialPort();

    public CdcAcmSerialDriver(UsbDevice device) {
        this.device = device;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    static boolean hasDataInterface(UsbDevice device) {
        return findInterface(device, UsbConstants.USB_CLASS_CDC_DATA) != null;
    }

    private static UsbInterface findInterface(UsbDevice device, int interfaceClass) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == interfaceClass) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    private final class CdcAcmSerialPort implements UsbSerialPort {
        private UsbDeviceConnection connection;
        private UsbInterface controlInterface;
        private UsbInterface dataInterface;
        private UsbEndpoint readEndpoint;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;
        private boolean dtr;
        private boolean rts;

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            dataInterface = findInterface(device, UsbConstants.USB_CLASS_CDC_DATA);
            controlInterface = findInterface(device, UsbConstants.USB_CLASS_COMM);
            if (dataInterface == null) {
                throw new IOException("No CDC data interface");
            }
            if (!connection.claimInterface(dataInterface, true)) {
                throw new IOException("Could not claim data interface");
            }
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
            if (readEndpoint == null || writeEndpoint == null) {
                throw new IOException("No bulk endpoints");
            }
            readRequest = new UsbRequest();
            if (!readRequest.initialize(connection, readEndpoint)) {
                throw new IOException("Could not start reading");
            }
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) {
                throw new IOException("Already closed");
            }
            readRequest.close();
            connection.releaseInterface(dataInterface);
            connection = null;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            // Only a stop-bits value of 2 gets its own code here, and every other value, 1.5
            // included, goes out as the code for one stop bit; nothing is checked either, where
            // the library gives 1.5 its own code and throws an IllegalArgumentException for
            // settings it does not support.
            byte stopBitsCode = (byte) (stopBits == 2 ? 2 : 0);
            byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                stopBitsCode, (byte) parity, (byte) dataBits
            };
            control(SET_LINE_CODING, 0, lineCoding);
        }

        @Override
        public void setDTR(boolean value) throws IOException {
            dtr = value;
            control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
        }

        @Override
        public void setRTS(boolean value) throws IOException {
            rts = value;
            control(SET_CONTROL_LINE_STATE, (dtr ? 1 : 0) | (rts ? 2 : 0), null);
        }

        private void control(int request, int value, byte[] data) throws IOException {
            int index = controlInterface == null ? 0 : controlInterface.getId();
            int length = data == null ? 0 : data.length;
            if (requireOpen().controlTransfer(REQUEST_TYPE_CLASS_OUT, request, value, index, data, length, CONTROL_TIMEOUT_MS) < 0) {
                throw new IOException("Control transfer failed: request " + request);
            }
        }

        @Override
        public void write(byte[] src, int timeoutMillis) throws IOException {
            UsbDeviceConnection open = requireOpen();
            int offset = 0;
            while (offset < src.length) {
                int written = open.bulkTransfer(writeEndpoint, src, offset, src.length - offset, timeoutMillis);
                if (written <= 0) {
                    throw new IOException("Error writing " + (src.length - offset) + " bytes");
                }
                offset += written;
            }
        }

        /**
         * At most one byte comes back per call, whatever the length of dest, so the caller's
         * listener gets data a byte at a time; the library's read can fill more of dest in one
         * call.
         */
        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            UsbDeviceConnection open = requireOpen();
            // One byte a request: a request completes only once its buffer is filled.
            ByteBuffer buffer = ByteBuffer.wrap(dest, 0, 1);
            if (!readRequest.queue(buffer)) {
                return 0;
            }
            try {
                open.requestWait(timeoutMillis);
            } catch (TimeoutException e) {
                readRequest.cancel();
                return 0;
            }
            return buffer.position();
        }

        private UsbDeviceConnection requireOpen() throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            return connection;
        }
    }
}
