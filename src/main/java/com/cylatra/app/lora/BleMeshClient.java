/*
 * Connecting runs as a chain: scan filtered by service, connectGatt on the first hit,
 * discoverServices, switch on FromNum notifications, then linkReady. Binder-thread callbacks only
 * post work to the main handler, so fields are changed only on the main looper. GATT reads and
 * writes pass through a queue that starts one operation and waits for its callback before starting
 * the next. The reading flag keeps at most one FromRadio read pending, and each non-empty read
 * queues the next one until the radio returns nothing. closeGatt resets the queue, the flags and
 * the characteristics, so a later connect starts from a clean state.
 */
package com.cylatra.app.lora;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.UUID;

/**
 * Bluetooth LE transport: finds the radio by its mesh service, writes each ToRadio to the ToRadio
 * characteristic and reads FromRadio until it comes back empty, whenever FromNum notifies. No
 * serial framing is used over BLE. GATT work runs one operation at a time on the main thread.
 */
@SuppressLint("MissingPermission")
public final class BleMeshClient {
    /**
     * Events from scan and GATT callbacks arrive on the main looper, but connect and disconnect
     * report their states on whatever thread called them.
     */
    public interface Listener {
        void onStateChanged(ConnectionState state, String detail);
        void onFromRadio(byte[] payload);
    }

    private static final String TAG = "TornadoBleMesh";
    private static final UUID SERVICE_UUID = UUID.fromString("6ba1b218-15a8-461f-9fa8-5dcae273eafd");
    private static final UUID TO_RADIO_UUID = UUID.fromString("f75c76d2-129e-4dad-a1dd-7866124401e7");
    private static final UUID FROM_RADIO_UUID = UUID.fromString("2c55e69e-4993-11ed-b878-0242ac120002");
    private static final UUID FROM_NUM_UUID = UUID.fromString("ed9da18c-a800-4f66-a670-aa7547e34453");
    /**
     * This is the standard Bluetooth Client Characteristic Configuration descriptor; writing to it
     * asks the radio to send FromNum notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * If no radio advertising the mesh service appears within this time, the scan stops and ERROR
     * is reported.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000;

    private final Context context;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds GATT operations not yet started; only the main looper touches it.
     */
    private final ArrayDeque<Runnable> operations = new ArrayDeque<>();

    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic toRadio;
    private BluetoothGattCharacteristic fromRadio;
    /**
     * Set while one operation has started and its GATT callback has not yet arrived, or until the
     * operation fails to start and completes itself.
     */
    private boolean operationInFlight;
    /**
     * True from queuing a FromRadio read until its callback runs or the read fails to start; it
     * stops notifications and write completions from stacking up duplicate reads.
     */
    private boolean reading;
    private String deviceName = "";

    public BleMeshClient(Context context, Listener listener) {
        // The application context is kept, so the client holds no reference to the caller's
        // activity even though it may outlive it.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void connect() {
        // While a scan or a link is in progress, connect does nothing, so repeated calls never
        // start a second scan or GATT.
        if (scanner != null || gatt != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            listener.onStateChanged(ConnectionState.ERROR, "Bluetooth is off or unavailable");
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            listener.onStateChanged(ConnectionState.ERROR, "Bluetooth LE scanner unavailable");
            return;
        }
        listener.onStateChanged(ConnectionState.SCANNING, "Scanning for mesh radio");
        // The timeout is posted before the scan starts, and stopScan removes it, so it can fire
        // only if no result arrives first.
        mainHandler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SERVICE_UUID)).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
    }

    public void disconnect() {
        // The scan stops first so that a result still in flight sees a null scanner and opens no
        // GATT; with no GATT open, no DISCONNECTED state is reported.
        stopScan();
        if (gatt == null) {
            return;
        }
        closeGatt();
        listener.onStateChanged(ConnectionState.DISCONNECTED, "Disconnected");
    }

    public void send(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return;
        }
        // The copy protects the write from later changes to the caller's array, since the write
        // runs later on the main looper.
        byte[] copy = payload.clone();
        // send may be called from any thread, so the work is posted to the main looper before it
        // touches the queue.
        mainHandler.post(() -> enqueue(() -> {
            // A write that fails to start gets no onCharacteristicWrite, so the operation must
            // complete itself here or the queue would stall for good.
            if (gatt == null || toRadio == null
                    || gatt.writeCharacteristic(toRadio, copy, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "ToRadio write not started");
                completeOperation();
            }
        }));
    }

    private final Runnable scanTimeout = this::onScanTimeout;

    private void onScanTimeout() {
        if (scanner != null) {
            stopScan();
            listener.onStateChanged(ConnectionState.ERROR, "No mesh radio found over Bluetooth");
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            mainHandler.post(() -> {
                // Results can keep arriving after the first one; this check lets only the first
                // open a link and ignores results that come after a stop or timeout.
                if (scanner == null || gatt != null) {
                    return;
                }
                stopScan();
                BluetoothDevice device = result.getDevice();
                deviceName = device.getName() == null ? device.getAddress() : device.getName();
                listener.onStateChanged(ConnectionState.CONNECTING, "Connecting to " + deviceName);
                // With autoConnect false, this is a single direct connection attempt, not a
                // background wait for the device.
                gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            mainHandler.post(() -> {
                stopScan();
                listener.onStateChanged(ConnectionState.ERROR, "Bluetooth scan failed: " + errorCode);
            });
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> {
                // Callbacks from a GATT already closed by closeGatt or fail are ignored, since
                // gatt no longer points at it.
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        fail("Service discovery failed");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A lost link clears the queue and both flags, so a later connect can begin
                    // again.
                    closeGatt();
                    listener.onStateChanged(ConnectionState.DISCONNECTED, "Bluetooth link lost");
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                BluetoothGattService service = g.getService(SERVICE_UUID);
                if (g != gatt || service == null) {
                    fail("Mesh service not found");
                    return;
                }
                toRadio = service.getCharacteristic(TO_RADIO_UUID);
                fromRadio = service.getCharacteristic(FROM_RADIO_UUID);
                BluetoothGattCharacteristic fromNum = service.getCharacteristic(FROM_NUM_UUID);
                if (toRadio == null || fromRadio == null || fromNum == null) {
                    fail("Mesh characteristics missing");
                    return;
                }
                // This switches on local delivery of FromNum changes; the descriptor write asks
                // the radio to send them.
                g.setCharacteristicNotification(fromNum, true);
                BluetoothGattDescriptor config = fromNum.getDescriptor(CLIENT_CONFIG_UUID);
                // If the descriptor is missing or its write cannot start, the link comes up at
                // once without notifications and relies on reads after each write; otherwise
                // onDescriptorWrite brings it up, whatever the status.
                if (config == null || g.writeDescriptor(config, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                        != BluetoothGatt.GATT_SUCCESS) {
                    linkReady();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            mainHandler.post(BleMeshClient.this::linkReady);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> {
                // The write is completed first to free the queue slot, so the read queued next can
                // start without waiting; the write status is not checked.
                completeOperation();
                // The radio may have answered the write: drain FromRadio.
                readFromRadio();
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // The value is taken on the callback thread before posting, so the posted work holds
            // the bytes from this read.
            byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                // The flag is cleared before readFromRadio runs again, or that call would return
                // at once and the drain would stop.
                reading = false;
                completeOperation();
                // A failed or empty read ends the drain, and the next FromNum notification or
                // write completion starts a new one. For example, three queued packets give three
                // deliveries and one empty read.
                if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.length > 0) {
                    listener.onFromRadio(value);
                    readFromRadio();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only FromNum changes start a read; notifications from other characteristics are
            // ignored.
            if (FROM_NUM_UUID.equals(characteristic.getUuid())) {
                mainHandler.post(BleMeshClient.this::readFromRadio);
            }
        }
    };

    private void linkReady() {
        // The link may have been closed between the descriptor callback and this posted call, and
        // then no CONNECTED state is reported.
        if (gatt == null) {
            return;
        }
        listener.onStateChanged(ConnectionState.CONNECTED, "BLE " + deviceName);
        readFromRadio();
    }

    private void readFromRadio() {
        if (reading || gatt == null || fromRadio == null) {
            return;
        }
        reading = true;
        enqueue(() -> {
            // A read that fails to start gets no callback, so both flags are cleared here to keep
            // the queue and later drains moving.
            if (gatt == null || !gatt.readCharacteristic(fromRadio)) {
                reading = false;
                completeOperation();
            }
        });
    }

    private void enqueue(Runnable operation) {
        operations.add(operation);
        // A new operation starts at once only when nothing is in flight; otherwise
        // completeOperation starts it later.
        if (!operationInFlight) {
            runNextOperation();
        }
    }

    private void completeOperation() {
        operationInFlight = false;
        runNextOperation();
    }

    private void runNextOperation() {
        // When the queue is empty, operationInFlight stays false, so the next enqueue starts its
        // operation straight away.
        Runnable next = operations.poll();
        if (next != null) {
            operationInFlight = true;
            next.run();
        }
    }

    private void fail(String detail) {
        // The link is closed before the error is reported, so a listener that calls connect at
        // once starts from a clean state.
        closeGatt();
        listener.onStateChanged(ConnectionState.ERROR, detail);
    }

    private void stopScan() {
        mainHandler.removeCallbacks(scanTimeout);
        if (scanner != null) {
            // Any exception from stopping the scan is ignored, so the scanner field is still
            // cleared and a later connect is not blocked.
            try {
                scanner.stopScan(scanCallback);
            } catch (Exception ignored) {
            }
            scanner = null;
        }
    }

    private void closeGatt() {
        // Queued sends and reads are dropped, not carried over to a later link.
        operations.clear();
        operationInFlight = false;
        reading = false;
        toRadio = null;
        fromRadio = null;
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            // The field is cleared before disconnect and close, so callbacks from this GATT that
            // arrive afterwards fail the g != gatt check and are ignored.
            gatt = null;
            closing.disconnect();
            closing.close();
        }
    }
}
