/*
 * Manages one USB serial link to a mesh radio. It picks a supported device, gets USB permission,
 * opens the first port at 115200 baud with 8 data bits, 1 stop bit and no parity, then frames
 * outgoing payloads and splits incoming bytes back into frames for the Listener. The permission
 * result and device attach and detach events arrive through one lazily registered broadcast
 * receiver. A 1200 ms permission poll and a reconnect backoff of 800 to 5000 ms run on a
 * main-thread Handler. Every path that opens a link goes through openDriver, and every teardown
 * goes through closeActiveInternal; the receive buffer is the only state guarded by a lock, since
 * it is shared with the reader thread.
 */
package com.cylatra.app.lora;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.hoho.android.usbserial.driver.CdcAcmSerialDriver;
import com.hoho.android.usbserial.driver.ProbeTable;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.cylatra.transport.lora.ChipsetRegistry;
import com.cylatra.transport.lora.DeviceDescriptor;
import com.cylatra.transport.lora.TransportType;
import com.cylatra.transport.mesh.MeshSerialFraming;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * USB serial transport using usb-serial-for-android. Routes framed mesh traffic
 * between the serial port and the upper transport layer.
 */
public final class SerialMeshClient implements SerialInputOutputManager.Listener {
    /**
     * Immutable snapshot of one attached device, as returned by listUsbDevices; it can be passed
     * back to connect(UsbDeviceInfo) to choose that device.
     */
    public static final class UsbDeviceInfo {
        /**
         * Null when neither the custom table nor the default prober recognises the device;
         * connect(UsbDeviceInfo) then probes again and reports an error if that also fails.
         */
        public final UsbSerialDriver driver;
        public final UsbDevice device;
        /**
         * Built from the decimal vendor ID, product ID and device ID joined by colons, so vendor
         * 10, product 20 and device 3 give "10:20:3"; the device ID part keeps two identical
         * adapters apart.
         */
        public final String id;
        public final String label;
        public final String path;
        /**
         * Permission as checked when the list was built and not updated afterward, so connect
         * checks again with UsbManager before opening.
         */
        public final boolean hasPermission;
        /**
         * True when ChipsetRegistry matches the device's names and IDs to a profile; findDriver
         * scores the same check.
         */
        public final boolean known;

        private UsbDeviceInfo(UsbSerialDriver driver, UsbDevice device, String id, String label,
                              String path, boolean hasPermission, boolean known) {
            this.driver = driver;
            this.device = device;
            this.id = id;
            this.label = label;
            this.path = path;
            this.hasPermission = hasPermission;
            this.known = known;
        }
    }

    /**
     * onFromRadio receives one frame's payload with the header removed, called on the serial
     * reader thread while the receive buffer's lock is held. onStateChanged runs on whichever
     * thread caused the change and is skipped when both state and detail repeat.
     */
    public interface Listener {
        void onStateChanged(ConnectionState state, String detail);
        void onFromRadio(byte[] frame);
    }

    private static final String TAG = "TornadoSerialMesh";
    private static final String ACTION_USB_PERMISSION = "com.cylatra.app.USB_PERMISSION";
    /**
     * Every port is opened at this rate with 8 data bits, 1 stop bit and no parity.
     */
    private static final int BAUD_RATE = 115200;
    /**
     * Used both for blocking writes and as the IO manager's write timeout.
     */
    private static final int WRITE_TIMEOUT_MS = 2000;

    private final Context context;
    private final UsbManager usbManager;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ChipsetRegistry chipsetRegistry = new ChipsetRegistry();

    /**
     * Holds bytes that have not yet formed a complete frame across reads; the reader thread writes
     * it and the main thread resets it, so every access synchronizes on it.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    private BroadcastReceiver usbReceiver;
    private UsbSerialPort activePort;
    private UsbSerialDriver activeDriver;
    private UsbDeviceConnection activeConnection;
    private SerialInputOutputManager ioManager;
    private ExecutorService ioExecutor;
    /**
     * Starts true and is cleared only by disconnect(); both connect methods set it again.
     * Scheduled reconnects and scan-triggered connects do nothing while it is false.
     */
    private boolean autoConnect = true;
    private List<UsbSerialDriver> cachedDrivers = Collections.emptyList();
    private UsbDevice pendingDevice;
    /**
     * -1 means no permission request is outstanding; otherwise it is the UsbDevice ID being waited
     * on, matched against pendingDevice and the permission broadcast.
     */
    private int pendingPermissionDeviceId = -1;
    /**
     * True from requestPermission until the result broadcast or a poll sees the grant; while false
     * with a pending device, connect() asks the user again.
     */
    private boolean permissionRequestInFlight;
    private long lastPermissionRequestAtMs;
    private boolean permissionCheckScheduled;
    private long lastConnectAttemptAtMs;
    private long lastOpenAttemptAtMs;
    private boolean openInProgress;
    private boolean reconnectScheduled;
    /**
     * Delay before the next scheduled reconnect; doubles after each scheduling up to 5000 ms and
     * returns to 800 after a successful open.
     */
    private int reconnectBackoffMs = 800;
    /**
     * Null until the first notification, so the first notifyState call always reaches the
     * listener.
     */
    private ConnectionState lastState;
    private String lastDetail = "";
    /**
     * Written once to a freshly opened port before the reader starts; a failed write is only
     * logged and the link stays up.
     */
    private static final byte[] WAKE_BYTES = new byte[] {
        (byte) 0x94, (byte) 0x94, (byte) 0x94, (byte) 0x94
    };

    /**
     * Keeping only the application context lets the client outlive the caller's Activity;
     * usbManager may be null when the USB service is unavailable, which listUsbDevices, scan and
     * findDriver check.
     */
    public SerialMeshClient(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * A pending permission request comes first: the device is opened if permission arrived, the
     * user is asked again after a denial, or the client keeps waiting. Otherwise calls within 400
     * ms of the last accepted attempt are dropped with no state change.
     */
    public void connect() {
        final long now = System.currentTimeMillis();
        if (openInProgress) {
            return;
        }
        // If permission is pending, recover if permission has already been granted.
        if (pendingPermissionDeviceId != -1) {
            if (pendingDevice != null && usbManager != null && usbManager.hasPermission(pendingDevice)) {
                permissionRequestInFlight = false;
                pendingPermissionDeviceId = -1;
                final UsbSerialDriver driver = probeDevice(pendingDevice);
                if (driver != null) {
                    openDriver(driver);
                    return;
                }
                // A device that no longer probes is forgotten, so the next connect() scans from
                // scratch.
                pendingDevice = null;
                notifyState(ConnectionState.ERROR, "USB driver not supported");
                return;
            }
            // After a denial no dialog is pending, so the user is asked again.
            if (!permissionRequestInFlight && pendingDevice != null) {
                requestPermission(pendingDevice);
                notifyState(ConnectionState.CONNECTING, "Requesting USB permission for " + describeDeviceBrief(pendingDevice));
                return;
            }
            // Prevent rapid re-requests while the dialog is pending.
            notifyState(ConnectionState.CONNECTING, "Waiting for USB permission");
            schedulePermissionGrantCheck();
            return;
        }
        // Throttle connect attempts to avoid rapid Connect/Disconnect spam.
        if (now - lastConnectAttemptAtMs < 400L) {
            return;
        }
        // Also skips when an open started less than 250 ms ago and no port is open, as right after
        // an open that failed.
        if (now - lastOpenAttemptAtMs < 250L && activePort == null && pendingPermissionDeviceId == -1) {
            return;
        }
        // Stamped only after both throttles pass, so dropped calls do not extend the quiet window.
        lastConnectAttemptAtMs = now;
        registerReceiverIfNeeded();
        autoConnect = true;
        if (activePort != null && activeDriver != null) {
            // Re-reports CONNECTED; notifyState suppresses it when the detail matches the last
            // report.
            notifyState(ConnectionState.CONNECTED, describeDeviceSummary(activeDriver.getDevice()));
            return;
        }
        notifyState(ConnectionState.SCANNING, "Scanning for USB devices");
        // findDriver reports its own DISCONNECTED or ERROR state when nothing usable is found, so
        // no extra notification is needed here.
        final UsbSerialDriver driver = findDriver();
        if (driver == null) {
            return;
        }
        final UsbDevice device = driver.getDevice();
        // Without permission the open is deferred; the permission broadcast or the 1200 ms poll
        // calls openDriver once the user grants it.
        if (!usbManager.hasPermission(device)) {
            requestPermission(device);
            notifyState(ConnectionState.CONNECTING, "Requesting USB permission for " + describeDeviceBrief(device));
            return;
        }
        openDriver(driver);
    }

    /**
     * Connects to a device chosen from listUsbDevices; null falls back to automatic selection.
     * Unlike connect() there is no time throttle, and switching away from an open link closes it
     * without a DISCONNECTED report before the new device is opened.
     */
    public void connect(final UsbDeviceInfo target) {
        if (target == null) {
            connect();
            return;
        }
        if (openInProgress) {
            return;
        }
        if (pendingPermissionDeviceId != -1) {
            // A pending request for another device is dropped so the chosen one can be requested;
            // while the new request is pending, the receiver ignores a late answer for the old
            // device.
            if (target.device != null && pendingDevice != null && pendingDevice.getDeviceId() != target.device.getDeviceId()) {
                pendingPermissionDeviceId = -1;
                permissionRequestInFlight = false;
                pendingDevice = null;
            }
            // If the remembered device already has permission it is opened now; if it fails to
            // probe, the method falls through and handles the target instead.
            if (pendingDevice != null && usbManager != null && usbManager.hasPermission(pendingDevice)) {
                permissionRequestInFlight = false;
                pendingPermissionDeviceId = -1;
                final UsbSerialDriver driver = probeDevice(pendingDevice);
                if (driver != null) {
                    openDriver(driver);
                    return;
                }
            }
            // Still waiting on the same device, so poll rather than start a second request.
            if (pendingPermissionDeviceId != -1) {
                notifyState(ConnectionState.CONNECTING, "Waiting for USB permission");
                schedulePermissionGrantCheck();
                return;
            }
        }
        // If we're already connected to this device, keep the connection stable and avoid thrashing.
        if (activeDriver != null && activePort != null) {
            final UsbDevice currentDevice = activeDriver.getDevice();
            if (currentDevice != null && target.device != null
                    && currentDevice.getDeviceId() == target.device.getDeviceId()) {
                notifyState(ConnectionState.CONNECTED, describeDeviceSummary(currentDevice));
                return;
            }
            // Switching selected device — close current link first, then open the new one.
            closeActiveNoNotify(false);
        }
        registerReceiverIfNeeded();
        autoConnect = true;
        // Remembered so findDriver prefers this device on later automatic connects and so
        // permission handling targets it.
        pendingDevice = target.device;
        final UsbDevice device = target.device;
        if (device == null) {
            notifyState(ConnectionState.ERROR, "USB device unavailable");
            return;
        }
        // A driver found during listing is reused; otherwise the device is probed now.
        final UsbSerialDriver driver = (target.driver != null) ? target.driver : probeDevice(device);
        if (driver == null) {
            notifyState(ConnectionState.ERROR, "USB device is not supported");
            pendingDevice = null;
            return;
        }
        if (!usbManager.hasPermission(device)) {
            requestPermission(device);
            notifyState(ConnectionState.CONNECTING, "Requesting USB permission for " + describeDeviceBrief(device));
            return;
        }
        openDriver(driver);
    }

    /**
     * Lists every attached device, supported or not, with its probe result, label, path,
     * permission and profile match. When UsbManager reports no devices but a link is open, that
     * device is still returned with permission true, so a selection list keeps showing it.
     */
    public List<UsbDeviceInfo> listUsbDevices() {
        if (usbManager == null) {
            return Collections.emptyList();
        }
        final List<UsbDeviceInfo> out = new ArrayList<>();
        final Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            // If we already have a bound device, keep it visible.
            if (activeDriver != null && activeDriver.getDevice() != null) {
                final UsbDevice d = activeDriver.getDevice();
                final String id = d.getVendorId() + ":" + d.getProductId() + ":" + d.getDeviceId();
                out.add(new UsbDeviceInfo(activeDriver, d, id, describeDeviceSummary(d), readDevicePath(d), true, isKnownDevice(d)));
            }
            return out;
        }
        // Each device is probed on its own, so an unsupported device still appears with a null
        // driver.
        for (UsbDevice device : deviceList.values()) {
            if (device == null) continue;
            final UsbSerialDriver driver = probeDevice(device);
            final String id = device.getVendorId() + ":" + device.getProductId() + ":" + device.getDeviceId();
            final String label = describeDeviceSummary(device);
            final String path = readDevicePath(device);
            final boolean hasPerm = usbManager.hasPermission(device);
            final boolean known = isKnownDevice(device);
            out.add(new UsbDeviceInfo(driver, device, id, label, path, hasPerm, known));
        }
        return out;
    }

    /**
     * Refreshes the driver cache and reports what was found as DISCONNECTED. With auto-connect on
     * and no permission request or open in progress, it schedules connect() 150 ms later; it
     * returns silently while a link is open.
     */
    public void scan() {
        registerReceiverIfNeeded();
        if (usbManager == null) {
            notifyState(ConnectionState.ERROR, "USB host unavailable");
            return;
        }
        // Refreshed before the early returns so findDriver sees current devices even while
        // connected.
        cachedDrivers = listAllDrivers();
        if (activePort != null && activeDriver != null) {
            return;
        }
        // A connection is still held; leave the current state alone.
        if (activeConnection != null) {
            return;
        }
        notifyState(ConnectionState.SCANNING, "Scanning for USB devices");
        final Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            notifyState(ConnectionState.DISCONNECTED, "No USB devices found");
            return;
        }
        if (cachedDrivers.isEmpty()) {
            notifyState(ConnectionState.DISCONNECTED, "USB device attached but no serial driver");
            return;
        }
        // Reported as DISCONNECTED because detecting a device opens nothing; three drivers give
        // "USB serial devices detected (3)".
        notifyState(ConnectionState.DISCONNECTED,
            cachedDrivers.size() == 1 ? "USB serial device detected" : "USB serial devices detected (" + cachedDrivers.size() + ")");
        if (autoConnect && pendingPermissionDeviceId == -1 && !openInProgress) {
            // Removing first collapses repeated scans into one delayed connect.
            mainHandler.removeCallbacks(autoConnectRunnable);
            mainHandler.postDelayed(autoConnectRunnable, 150);
        }
    }

    /**
     * Auto-connect is turned off and queued connects are cancelled before closing, so neither the
     * receiver nor a queued runnable reopens the link; the receiver is also unregistered until the
     * next connect or scan registers it.
     */
    public void disconnect() {
        autoConnect = false;
        reconnectScheduled = false;
        mainHandler.removeCallbacks(autoConnectRunnable);
        mainHandler.removeCallbacks(reconnectRunnable);
        closeActive("Disconnected", true);
    }

    /**
     * openDriver sets both fields together and closeActiveInternal clears them together.
     */
    public boolean hasOpenLink() {
        return activePort != null || activeConnection != null;
    }

    /**
     * Frames a non-empty payload with MeshSerialFraming and writes it; the payload is dropped when
     * no port is open. Writes go through the IO manager's queue while it runs, otherwise they
     * block the caller for up to WRITE_TIMEOUT_MS.
     */
    public void send(byte[] payload) {
        if (activePort == null || payload == null || payload.length == 0) {
            return;
        }
        final byte[] framed = MeshSerialFraming.encode(payload);
        logBytes("TX", framed);
        try {
            if (ioManager != null) {
                ioManager.writeAsync(framed);
            } else {
                activePort.write(framed, WRITE_TIMEOUT_MS);
            }
        } catch (Exception ex) {
            // A write failure closes the link without a DISCONNECTED report and then reports
            // ERROR; unlike a read error, no reconnect is scheduled here.
            closeActiveNoNotify(false);
            notifyState(ConnectionState.ERROR, "Serial write failed: " + safe(ex.getMessage(), "unknown"));
        }
    }

    /**
     * Returns the pending device's driver if it still probes, else the highest-scoring driver from
     * the cache or a fresh listing. Returns null after reporting DISCONNECTED or ERROR.
     */
    private UsbSerialDriver findDriver() {
        if (usbManager == null) {
            return null;
        }
        if (pendingDevice != null) {
            final UsbSerialDriver preferred = probeDevice(pendingDevice);
            if (preferred != null) {
                return preferred;
            }
        }
        // The cache filled by scan or by attach and detach events is reused when non-empty; a
        // fresh listing happens only when it is empty.
        final List<UsbSerialDriver> drivers = (cachedDrivers != null && !cachedDrivers.isEmpty())
            ? cachedDrivers
            : listAllDrivers();
        if (drivers == null || drivers.isEmpty()) {
            if (usbManager.getDeviceList() != null && !usbManager.getDeviceList().isEmpty()) {
                notifyState(ConnectionState.ERROR, "USB device attached but no serial driver");
            } else {
                notifyState(ConnectionState.DISCONNECTED, "No USB devices found");
            }
            return null;
        }
        // Prefer a device we already have permission for, then a known profile, then first discovered.
        UsbSerialDriver best = null;
        int bestScore = -1;
        for (UsbSerialDriver driver : drivers) {
            final UsbDevice device = driver.getDevice();
            int score = 0;
            if (usbManager.hasPermission(device)) {
                score += 2;
            }
            if (isKnownDevice(device)) {
                score += 1;
            }
            // Strict comparison keeps the earliest driver among equal scores. Example: A (known,
            // no permission) scores 1, B (permission, unknown) scores 2 and C (both) scores 3, so
            // C wins; with only A and B, B wins.
            if (score > bestScore) {
                bestScore = score;
                best = driver;
            }
        }
        return (best != null) ? best : drivers.get(0);
    }

    /**
     * Starts an Android permission dialog for the device, records it as pending and schedules the
     * poll. A repeat request for the same device within 5000 ms of the last one, while that one is
     * still in flight, only polls.
     */
    private void requestPermission(UsbDevice device) {
        if (device == null) {
            return;
        }
        final long now = System.currentTimeMillis();
        // Avoid duplicate permission requests while a dialog is already pending.
        if (permissionRequestInFlight && pendingPermissionDeviceId == device.getDeviceId()
            && (now - lastPermissionRequestAtMs) < 5000L) {
            notifyState(ConnectionState.CONNECTING, "Waiting for USB permission");
            schedulePermissionGrantCheck();
            return;
        }
        registerReceiverIfNeeded();
        // Recorded before the system call so the receiver and the poll can match the answer by
        // device ID.
        pendingDevice = device;
        pendingPermissionDeviceId = (device != null) ? device.getDeviceId() : -1;
        permissionRequestInFlight = true;
        lastPermissionRequestAtMs = now;
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every request; it
        // must be mutable so the system can add EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED, and
        // setPackage limits delivery to this app.
        final PendingIntent intent = PendingIntent.getBroadcast(
                context,
                0,
                new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            usbManager.requestPermission(device, intent);
        } catch (Exception ex) {
            // pendingDevice stays set, so a later connect() still prefers that device through
            // findDriver.
            permissionRequestInFlight = false;
            pendingPermissionDeviceId = -1;
            notifyState(ConnectionState.ERROR, "USB permission request failed: " + safe(ex.getMessage(), "unknown"));
            return;
        }
        schedulePermissionGrantCheck();
    }

    /**
     * Posts one poll 1200 ms ahead, and the flag keeps at most one poll queued. The poll covers
     * cases where no permission broadcast arrives, and drives the re-prompt after a denial.
     */
    private void schedulePermissionGrantCheck() {
        if (permissionCheckScheduled) {
            return;
        }
        permissionCheckScheduled = true;
        mainHandler.postDelayed(() -> {
            permissionCheckScheduled = false;
            // Polling stops once the request is resolved or a link is open or opening;
            // closeActiveInternal clears the flag and the pending ID, so a poll still in the queue
            // ends here.
            if (pendingPermissionDeviceId == -1 || openInProgress || activePort != null || activeConnection != null) {
                return;
            }
            UsbDevice device = pendingDevice;
            if (device == null || device.getDeviceId() != pendingPermissionDeviceId) {
                return;
            }
            final boolean hasPerm = (usbManager != null && usbManager.hasPermission(device));
            if (!hasPerm) {
                // If still waiting a while, retry to re-prompt.
                if (autoConnect && (System.currentTimeMillis() - lastPermissionRequestAtMs) > 2500L) {
                    connect();
                }
                // Keep checking until permission resolves.
                if (pendingPermissionDeviceId != -1) {
                    // connect() above may already have queued a poll; the flag then makes this
                    // call do nothing.
                    schedulePermissionGrantCheck();
                }
                return;
            }
            // Reached when permission is present but the receiver has not cleared the pending
            // state.
            Log.w(TAG, "USB permission callback missing; recovering via permission poll");
            pendingPermissionDeviceId = -1;
            permissionRequestInFlight = false;
            final UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                openDriver(driver);
                return;
            }
            notifyState(ConnectionState.ERROR, "USB driver not supported");
            pendingDevice = null;
        }, 1200L);
    }

    /**
     * Opens the driver's first port and makes it the active link. It re-reports CONNECTED for the
     * device already open, silently closes any other link first, and refuses to start while
     * another open is in progress. On success it clears the pending permission state and resets
     * the reconnect backoff.
     */
    private void openDriver(UsbSerialDriver driver) {
        if (driver == null || driver.getDevice() == null) {
            notifyState(ConnectionState.ERROR, "USB driver unavailable");
            return;
        }
        final UsbDevice device = driver.getDevice();

        if (activeDriver != null && activePort != null) {
            final UsbDevice currentDevice = activeDriver.getDevice();
            if (currentDevice != null && device != null
                && currentDevice.getDeviceId() == device.getDeviceId()) {
                notifyState(ConnectionState.CONNECTED, describeDeviceSummary(currentDevice));
                return;
            }
            closeActiveNoNotify(false);
        }

        if (openInProgress) {
            return;
        }
        // The flag and timestamp let connect() and the receiver skip overlapping attempts; the
        // finally block clears the flag on every exit, including the early returns inside try.
        openInProgress = true;
        lastOpenAttemptAtMs = System.currentTimeMillis();
        UsbDeviceConnection connection = null;
        try {
            connection = usbManager.openDevice(device);
            // A null connection means the device could not be opened; the finally block still
            // runs.
            if (connection == null) {
                notifyState(ConnectionState.ERROR, "USB connection failed");
                return;
            }
            List<UsbSerialPort> ports = driver.getPorts();
            if (ports == null || ports.isEmpty()) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
                notifyState(ConnectionState.ERROR, "No serial ports found");
                return;
            }
            // Only the first port is used, even when the driver exposes several.
            final UsbSerialPort port = ports.get(0);
            port.open(connection);
            port.setParameters(BAUD_RATE, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
            // Control-line errors are swallowed so a driver that rejects DTR or RTS can still be
            // used.
            try {
                port.setDTR(true);
                port.setRTS(true);
            } catch (Exception ignored) {
            }
            // Adopted before the wake write and reader start; if a later step throws, the catch
            // block leaves this connection open for closeActiveInternal to release.
            activePort = port;
            activeDriver = driver;
            activeConnection = connection;
            try {
                // The wake bytes go out as a blocking write before startIoManager, so they cannot
                // interleave with queued async writes.
                port.write(WAKE_BYTES, WRITE_TIMEOUT_MS);
                logBytes("WAKE", WAKE_BYTES);
            } catch (Exception ex) {
                Log.w(TAG, "Wake bytes write failed: " + safe(ex.getMessage(), "unknown"));
            }
            startIoManager();
            reconnectBackoffMs = 800;
            pendingDevice = null;
            pendingPermissionDeviceId = -1;
            permissionRequestInFlight = false;
            notifyState(ConnectionState.CONNECTED, describeDeviceSummary(device));
        } catch (Exception ex) {
            // Closes only a connection that was not yet adopted, as when port.open or
            // setParameters throws.
            if (connection != null && activeConnection != connection) {
                try {
                    connection.close();
                } catch (Exception ignored) {
                }
            }
            notifyState(ConnectionState.ERROR, "USB open failed: " + safe(ex.getMessage(), "unknown"));
        } finally {
            openInProgress = false;
        }
    }

    /**
     * Replaces any previous reader with a SerialInputOutputManager on its own single-thread
     * executor, which delivers onNewData and onRunError on that thread; each read waits up to 200
     * ms.
     */
    private void startIoManager() {
        stopIoManager();
        if (activePort == null) {
            return;
        }
        ioManager = new SerialInputOutputManager(activePort, this);
        ioManager.setReadTimeout(200);
        ioManager.setWriteTimeout(WRITE_TIMEOUT_MS);
        ioExecutor = Executors.newSingleThreadExecutor();
        ioExecutor.submit(ioManager);
    }

    /**
     * stop() ends the manager's loop and shutdownNow interrupts its thread; with ioManager null,
     * send falls back to blocking writes if a port is still open.
     */
    private void stopIoManager() {
        if (ioManager != null) {
            ioManager.stop();
            ioManager = null;
        }
        if (ioExecutor != null) {
            ioExecutor.shutdownNow();
            ioExecutor = null;
        }
    }

    @Override
    public void onNewData(byte[] data) {
        // Runs on the reader thread; empty chunks are ignored.
        if (data == null || data.length == 0) {
            return;
        }
        logBytes("RX-CHUNK", data);
        appendAndParse(data);
    }

    @Override
    public void onRunError(Exception e) {
        // A run error tears the link down silently, reports ERROR once, then schedules a backoff
        // reconnect if auto-connect is still on; on the main thread, where the link is opened.
        mainHandler.post(() -> {
            closeActiveNoNotify(false);
            notifyState(ConnectionState.ERROR,
                    "Serial IO error: " + safe(e != null ? e.getMessage() : null, "unknown"));
            scheduleAutoReconnect();
        });
    }

    /**
     * Appends a chunk and emits every complete frame in the buffer, keeping the rest for the next
     * chunk. A frame is the two start bytes and a big-endian length in the third and fourth bytes,
     * then that many payload bytes after HEADER_LEN; only the payload reaches the listener.
     */
    private void appendAndParse(byte[] data) {
        synchronized (buffer) {
            buffer.write(data, 0, data.length);
            final byte[] current = buffer.toByteArray();
            int index = 0;
            while (current.length - index >= MeshSerialFraming.HEADER_LEN) {
                if ((current[index] & 0xFF) == MeshSerialFraming.START1 && (current[index + 1] & 0xFF) == MeshSerialFraming.START2) {
                    // Example: length bytes 0x01 and 0x02 give 258, so the frame ends HEADER_LEN +
                    // 258 bytes after its first start byte.
                    final int len = ((current[index + 2] & 0xFF) << 8) | (current[index + 3] & 0xFF);
                    // A zero or oversized length marks a false start marker, so the scan moves on
                    // by one byte to resynchronise instead of waiting for a huge frame.
                    if (len <= 0 || len > MeshSerialFraming.MAX_FRAME_SIZE) {
                        index++;
                        continue;
                    }
                    final int end = index + MeshSerialFraming.HEADER_LEN + len;
                    if (current.length < end) {
                        // The frame is incomplete; its bytes from index on are kept and parsed
                        // again when more data arrives.
                        break;
                    }
                    final byte[] frame = Arrays.copyOfRange(current, index + MeshSerialFraming.HEADER_LEN, end);
                    Log.d(TAG, "RX-FRAME len=" + frame.length);
                    if (listener != null) {
                        listener.onFromRadio(frame);
                    }
                    index = end;
                } else {
                    // Bytes before a start marker are discarded one at a time.
                    index++;
                }
            }
            // Everything before index was consumed or skipped; the tail is kept, including fewer
            // than HEADER_LEN leftover bytes.
            buffer.reset();
            if (index < current.length) {
                buffer.write(current, index, current.length - index);
            }
        }
    }

    /**
     * Label used in CONNECTED details and in listings: describeDevice's text, followed by " • "
     * and the device path when the path is not blank.
     */
    private String describeDeviceSummary(UsbDevice device) {
        final String base = describeDevice(device);
        final String path = safe(readDevicePath(device), "");
        if (path.isBlank()) {
            return base;
        }
        return base + " • " + path;
    }

    private String describeDeviceBrief(UsbDevice device) {
        // Vendor and product IDs as four-digit lowercase hex; the device must be non-null.
        return String.format(Locale.US, "USB device [%04x:%04x]", device.getVendorId(), device.getProductId());
    }

    /**
     * Builds "<manufacturer> <product> (<profile>) [vid:pid]", where profile is the
     * ChipsetRegistry match's vendor and model, or "Unknown LoRa". With both names blank and no
     * profile match, it gives "USB Serial Device (Unknown LoRa) [vid:pid]".
     */
    private String describeDevice(UsbDevice device) {
        final String product = safe(readDeviceString(device, true), "USB Serial Device");
        final String vendor = safe(readDeviceString(device, false), "");
        final int vid = device.getVendorId();
        final int pid = device.getProductId();
        final String manufacturer = vendor.isBlank() ? product : vendor + " " + product;
        final DeviceDescriptor descriptor = new DeviceDescriptor(
                TransportType.USB,
                manufacturer,
                vendor.isBlank() ? "USB" : vendor,
                vid,
                pid);
        final String detected = chipsetRegistry.detect(descriptor)
            .map(profile -> profile.vendor() + " " + profile.model())
            .orElse("Unknown LoRa");
        return String.format(Locale.US, "%s (%s) [%04x:%04x]", manufacturer.trim(), detected, vid, pid);
    }

    /**
     * Drops a report equal to the previous state and detail, so repeated polls do not flood the
     * listener; a null detail is sent as "".
     */
    private void notifyState(ConnectionState state, String detail) {
        final String safeDetail = (detail == null) ? "" : detail;
        // Ignore duplicate state + detail spam.
        if (state == lastState && safeDetail.equals(lastDetail)) {
            return;
        }
        lastState = state;
        lastDetail = safeDetail;
        if (listener != null) {
            listener.onStateChanged(state, safeDetail);
        }
    }

    private final Runnable autoConnectRunnable = () -> {
        if (!autoConnect) {
            return;
        }
        connect();
    };

    /**
     * Posted by scheduleAutoReconnect; clearing the flag first lets the next failure schedule
     * another try with the larger backoff.
     */
    private final Runnable reconnectRunnable = () -> {
        reconnectScheduled = false;
        if (!autoConnect) {
            return;
        }
        // If something else already started opening, don't interfere.
        if (activePort != null || activeConnection != null || openInProgress || pendingPermissionDeviceId != -1) {
            return;
        }
        connect();
    };

    /**
     * Registers one receiver for the permission result and for device attach and detach. It is
     * reached from connect, scan and requestPermission and stays registered until disconnect()
     * removes it; callbacks run on the main thread because no Handler is given.
     */
    private void registerReceiverIfNeeded() {
        if (usbReceiver != null) {
            return;
        }
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                final String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device == null) {
                        return;
                    }
                    // While a request is pending, answers for other devices are ignored; with
                    // nothing pending, any device's answer is processed.
                    if (pendingPermissionDeviceId != -1 && device.getDeviceId() != pendingPermissionDeviceId) {
                        return;
                    }
                    pendingPermissionDeviceId = -1;
                    permissionRequestInFlight = false;
                    // UsbManager is also checked, so a grant is honoured even if the extra is
                    // missing.
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                            || usbManager.hasPermission(device);
                    // The pending state is cleared before this check, so an answer arriving while
                    // a link is open or opening only ends the request.
                    if (activePort != null || activeConnection != null || openInProgress) {
                        return;
                    }
                    if (granted) {
                        final UsbSerialDriver driver = probeDevice(device);
                        if (driver != null) {
                            openDriver(driver);
                        } else {
                            notifyState(ConnectionState.ERROR, "USB driver not supported");
                        }
                        pendingDevice = null;
                    } else {
                        notifyState(ConnectionState.ERROR, "USB permission denied");
                        // Re-prompt via lightweight permission polling instead of rescanning.
                        final boolean repromptScheduled = autoConnect && usbManager != null && pendingDevice != null;
                        if (repromptScheduled) {
                            pendingPermissionDeviceId = pendingDevice.getDeviceId();
                            schedulePermissionGrantCheck();
                        } else if (autoConnect) {
                            // Without a remembered device, a backoff reconnect scans from scratch
                            // instead.
                            scheduleAutoReconnect();
                        }
                        if (!repromptScheduled) {
                            pendingDevice = null;
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // The cache is refreshed first so findDriver, reached through connect(), sees
                    // the new device.
                    cachedDrivers = listAllDrivers();
                    if (activePort == null && autoConnect) {
                        connect();
                    } else if (activePort == null) {
                        notifyState(ConnectionState.DISCONNECTED, "USB device attached");
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // Only a detach of the active device matters. closeActive reports DISCONNECTED
                    // but keeps the receiver, and the reconnect is scheduled afterwards because
                    // closeActive removes queued reconnects.
                    if (device != null && activeDriver != null && device.equals(activeDriver.getDevice())) {
                        closeActive("USB device detached", false);
                        cachedDrivers = listAllDrivers();
                        scheduleAutoReconnect();
                    }
                }
            }
        };
        final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Not exported, so other apps cannot send these actions to the receiver; the permission
        // PendingIntent targets this package.
        ContextCompat.registerReceiver(context, usbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Exceptions, such as for a receiver that is already unregistered, are swallowed; the field is
     * cleared so registerReceiverIfNeeded registers a new one.
     */
    private void unregisterReceiver() {
        if (usbReceiver != null) {
            try {
                context.unregisterReceiver(usbReceiver);
            } catch (Exception ignored) {
            }
            usbReceiver = null;
        }
    }

    private void closeActive(String detail, boolean unregisterReceiver) {
        closeActiveInternal(detail, unregisterReceiver, true);
    }

    private void closeActiveNoNotify(boolean unregisterReceiver) {
        closeActiveInternal("", unregisterReceiver, false);
    }

    /**
     * Cancels queued auto-connect and reconnect runnables, stops the reader before closing the
     * port and then the connection, and resets every link field, every permission field and the
     * receive buffer. A caller that wants a reconnect must schedule it after this call, since
     * queued runnables are removed here.
     */
    private void closeActiveInternal(String detail, boolean unregisterReceiver, boolean notify) {
        mainHandler.removeCallbacks(autoConnectRunnable);
        mainHandler.removeCallbacks(reconnectRunnable);
        stopIoManager();
        if (activePort != null) {
            try {
                activePort.close();
            } catch (Exception ignored) {
            }
        }
        if (activeConnection != null) {
            try {
                activeConnection.close();
            } catch (Exception ignored) {
            }
        }
        activePort = null;
        activeDriver = null;
        activeConnection = null;
        pendingDevice = null;
        pendingPermissionDeviceId = -1;
        permissionRequestInFlight = false;
        openInProgress = false;
        // Cleared even if a poll is still queued; that poll exits because the pending ID is now
        // -1, and a new poll can be scheduled.
        permissionCheckScheduled = false;
        synchronized (buffer) {
            buffer.reset();
        }
        if (unregisterReceiver) {
            unregisterReceiver();
        }
        if (notify) {
            notifyState(ConnectionState.DISCONNECTED, detail);
        }
    }

    /**
     * Posts one reconnect at the current backoff and doubles it for next time, capped at 5000 ms,
     * giving 800, 1600, 3200, 5000, 5000 ms. Only a successful open resets it to 800.
     */
    private void scheduleAutoReconnect() {
        if (!autoConnect) {
            return;
        }
        if (reconnectScheduled) {
            return;
        }
        final int delayMs = reconnectBackoffMs;
        reconnectScheduled = true;
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, delayMs);
        reconnectBackoffMs = Math.min(reconnectBackoffMs * 2, 5000);
    }

    /**
     * Returns the trimmed value, or fallback when the value is null or only whitespace; "  x "
     * gives "x".
     */
    private static String safe(String value, String fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        return value.trim();
    }

    /**
     * Reads the product name when isProduct is true, otherwise the manufacturer name; any
     * exception yields "", and callers pass the result through safe.
     */
    private static String readDeviceString(UsbDevice device, boolean isProduct) {
        if (device == null) {
            return "";
        }
        try {
            return isProduct ? device.getProductName() : device.getManufacturerName();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Device path from getDeviceName; an exception yields "".
     */
    private static String readDevicePath(UsbDevice device) {
        if (device == null) {
            return "";
        }
        try {
            return device.getDeviceName();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The custom table is tried first so its vendor and product pairs are driven as CDC-ACM; other
     * devices go to the library's default prober, and null means neither matched.
     */
    private UsbSerialDriver probeDevice(UsbDevice device) {
        UsbSerialDriver driver = CUSTOM_PROBER.probeDevice(device);
        if (driver != null) {
            return driver;
        }
        return UsbSerialProber.getDefaultProber().probeDevice(device);
    }

    /**
     * Custom matches come first and default matches are added only for devices not yet listed, so
     * a device matched by both appears once, with its CDC-ACM driver.
     */
    private List<UsbSerialDriver> listAllDrivers() {
        final List<UsbSerialDriver> drivers = new ArrayList<>();
        if (usbManager == null) {
            return drivers;
        }
        final List<UsbSerialDriver> custom = CUSTOM_PROBER.findAllDrivers(usbManager);
        if (custom != null) {
            drivers.addAll(custom);
        }
        final List<UsbSerialDriver> defaults = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        if (defaults != null) {
            for (UsbSerialDriver driver : defaults) {
                if (!containsDevice(drivers, driver.getDevice())) {
                    drivers.add(driver);
                }
            }
        }
        return drivers;
    }

    /**
     * Compares by USB device ID only.
     */
    private boolean containsDevice(List<UsbSerialDriver> drivers, UsbDevice device) {
        if (drivers == null || device == null) {
            return false;
        }
        final int deviceId = device.getDeviceId();
        for (UsbSerialDriver existing : drivers) {
            UsbDevice d = existing.getDevice();
            if (d != null && d.getDeviceId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same descriptor fields as describeDevice except the second, which here is the
     * product name alone rather than vendor plus product; true when ChipsetRegistry finds any
     * profile.
     */
    private boolean isKnownDevice(UsbDevice device) {
        if (device == null) {
            return false;
        }
        final String product = safe(readDeviceString(device, true), "USB Serial Device");
        final String vendor = safe(readDeviceString(device, false), "");
        final DeviceDescriptor descriptor = new DeviceDescriptor(
                TransportType.USB,
                product,
                vendor.isBlank() ? "USB" : vendor,
                device.getVendorId(),
                device.getProductId());
        return chipsetRegistry.detect(descriptor).isPresent();
    }

    private static ProbeTable customProbeTable() {
        // Extra vendor/product pairs that are driven as CDC-ACM.
        final ProbeTable table = new ProbeTable();
        table.addProduct(0x2886, 0x0059, CdcAcmSerialDriver.class);
        table.addProduct(0x303A, 0x1001, CdcAcmSerialDriver.class);
        table.addProduct(0x239A, 0x8029, CdcAcmSerialDriver.class);
        table.addProduct(0x1A86, 0x55D4, CdcAcmSerialDriver.class);
        return table;
    }

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static final UsbSerialProber CUSTOM_PROBER = new UsbSerialProber(customProbeTable());

    /**
     * Logs only when DEBUG is enabled for TAG, printing the prefix, the total length and at most
     * the first 32 bytes in hex. A 40-byte frame prints "TX 40b " followed by 32 hex pairs and "
     * …".
     */
    private void logBytes(String prefix, byte[] data) {
        if (!Log.isLoggable(TAG, Log.DEBUG) || data == null) {
            return;
        }
        final int max = Math.min(data.length, 32);
        final StringBuilder builder = new StringBuilder(max * 3 + 16);
        builder.append(prefix).append(" ").append(data.length).append("b ");
        for (int i = 0; i < max; i++) {
            builder.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
            if (i + 1 < max) {
                builder.append(' ');
            }
        }
        if (data.length > max) {
            builder.append(" …");
        }
        Log.d(TAG, builder.toString());
    }
}
