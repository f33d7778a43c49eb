/*
 * Stand-in for usb-serial-for-android, which no registry here serves: a small replacement written
 * from SerialMeshClient's calls, with only the members it uses. Bytes move through Android's
 * UsbDeviceConnection on the CDC data interface's bulk endpoints.
 */
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Reads a port on the thread that runs it and writes queued data on a writer thread of its own. */
public class SerialInputOutputManager implements Runnable {

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort port;
    private final Listener listener;
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile boolean running = true;
    private int readTimeout;
    private int writeTimeout;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void setReadTimeout(int timeoutMillis) {
        readTimeout = timeoutMillis;
    }

    public void setWriteTimeout(int timeoutMillis) {
        writeTimeout = timeoutMillis;
    }

    public void writeAsync(byte[] data) {
        byte[] copy = data.clone();
        writer.execute(() -> {
            try {
                port.write(copy, writeTimeout);
            } catch (IOException e) {
                fail(e);
            }
        });
    }

    public void stop() {
        running = false;
        writer.shutdownNow();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[512];
        try {
            while (running) {
                int count = port.read(buffer, readTimeout);
                if (count > 0 && running) {
                    listener.onNewData(Arrays.copyOf(buffer, count));
                }
            }
        } catch (IOException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        if (running) {
            stop();
            listener.onRunError(e);
        }
    }
}
