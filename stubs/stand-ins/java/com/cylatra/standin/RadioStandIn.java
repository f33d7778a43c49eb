/*
 * Stand-in for the LoRa mesh radio, a device that can't be had here. It sits on Robolectric's
 * USB and Bluetooth shadows: over USB it is a CDC serial device that reads framed ToRadio
 * (0x94 0xC3, 16-bit length, payload) and answers with framed FromRadio; over Bluetooth LE it
 * offers the mesh GATT service (ToRadio, FromRadio, FromNum). On want_config_id it answers with
 * its LoRa config, its primary channel, its node number and config_complete_id; each mesh packet
 * gets a QueueStatus. It can hand the app frames from another node (deliver), and keeps every
 * ToRadio it was sent. Over USB it can be plugged in at a given path, unplugged, and stand for the
 * user who answers the app's permission requests.
 */
package com.cylatra.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.cylatra.mesh.v1.Channel;
import com.cylatra.mesh.v1.ChannelSettings;
import com.cylatra.mesh.v1.Config;
import com.cylatra.mesh.v1.Data;
import com.cylatra.mesh.v1.FromRadio;
import com.cylatra.mesh.v1.MeshPacket;
import com.cylatra.mesh.v1.MyNodeInfo;
import com.cylatra.mesh.v1.PortNum;
import com.cylatra.mesh.v1.QueueStatus;
import com.cylatra.mesh.v1.ToRadio;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public final class RadioStandIn {
    public static final String USB_PATH = "/dev/bus/usb/001/002";
    public static final int USB_VENDOR = 0x239A;
    public static final int USB_PRODUCT = 0x8029;
    public static final String BLE_ADDRESS = "AA:BB:CC:DD:EE:01";
    public static final String CHANNEL_NAME = "TeamNet";
    private static final UUID SERVICE = UUID.fromString("6ba1b218-15a8-461f-9fa8-5dcae273eafd");
    private static final UUID TO_RADIO = UUID.fromString("f75c76d2-129e-4dad-a1dd-7866124401e7");
    private static final UUID FROM_RADIO = UUID.fromString("2c55e69e-4993-11ed-b878-0242ac120002");
    private static final UUID FROM_NUM = UUID.fromString("ed9da18c-a800-4f66-a670-aa7547e34453");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String VERIFY_PROBE = "TORNADO-VERIFY|";
    private static final Map<String, RadioStandIn> USB_RADIOS = new ConcurrentHashMap<>();

    public final int nodeNum;
    /** The other node this radio hears; it answers verification probes when asked to. */
    public final int peerNodeNum;
    public volatile boolean answerHandshake = true;
    public volatile boolean answerVerifyProbes = false;
    /** The res of each QueueStatus: 0 queued, anything else refused. */
    public volatile int queueResult = 0;
    private final List<ToRadio> received = new CopyOnWriteArrayList<>();
    private final List<PendingIntent> usbPermissionAnswers = new CopyOnWriteArrayList<>();
    private UsbDevice usbDevice;
    private volatile UsbDeviceConnection usbConnection;
    private volatile BleLink bleLink;

    private RadioStandIn(int nodeNum, int peerNodeNum) {
        this.nodeNum = nodeNum;
        this.peerNodeNum = peerNodeNum;
    }

    /** Plugs the radio in over USB before the app starts: listed by UsbManager, permission granted. */
    public static RadioStandIn attachUsb(Context context, int nodeNum, int peerNodeNum) {
        return attachUsb(context, USB_PATH, nodeNum, peerNodeNum, true, false);
    }

    /** Plugs the radio in at the given USB path; without permission, the app must ask the user. */
    public static RadioStandIn attachUsb(Context context, String path, int nodeNum, int peerNodeNum, boolean permitted) {
        return attachUsb(context, path, nodeNum, peerNodeNum, permitted, true);
    }

    private static RadioStandIn attachUsb(Context context, String path, int nodeNum, int peerNodeNum, boolean permitted,
                                          boolean announce) {
        RadioStandIn radio = new RadioStandIn(nodeNum, peerNodeNum);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface control = new UsbInterface(0, 0, "CDC Control", UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new Parcelable[0]);
        UsbInterface data = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[] {in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {control, data});
        radio.usbDevice = new UsbDevice.Builder(path, USB_VENDOR, USB_PRODUCT, 0xEF, 2, 1,
                "RAK", "WisBlock SX1262", "1.0", new UsbConfiguration[] {configuration}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        USB_RADIOS.put(path, radio);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(radio.usbDevice, permitted);
        if (announce) {
            context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, radio.usbDevice));
        }
        return radio;
    }

    /** Pulls the USB cable: the device leaves UsbManager's list and the system says it was detached. */
    public void unplugUsb(Context context) {
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(usbDevice);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
    }

    /** How often the app has asked the user for permission to use this radio. */
    public int usbPermissionRequests() {
        return usbPermissionAnswers.size();
    }

    /** The user answers the app's last permission request for this radio. */
    public void answerUsbPermission(Context context, boolean granted) throws PendingIntent.CanceledException {
        if (granted) {
            shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usbDevice, true);
        }
        usbPermissionAnswers.get(usbPermissionAnswers.size() - 1).send(context, 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, usbDevice).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    /** Powers the radio up over Bluetooth LE (the phone's Bluetooth on): it answers a scan for the mesh service. */
    public static RadioStandIn attachBle(int nodeNum, int peerNodeNum) {
        RadioStandIn radio = new RadioStandIn(nodeNum, peerNodeNum);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(BLE_ADDRESS);
        shadowOf(device).setName("Mesh Radio " + Integer.toHexString(nodeNum));
        shadowOf(device).setGattConnectionInterceptor(gatt -> radio.bleLink = new BleLink(radio, gatt));
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, advertisement(), -50, System.nanoTime()));
        return radio;
    }

    static void onUsbPermissionRequested(UsbDevice device, PendingIntent answer) {
        RadioStandIn radio = USB_RADIOS.get(device.getDeviceName());
        if (radio != null) {
            radio.usbPermissionAnswers.add(answer);
        }
    }

    static void onUsbOpened(UsbDevice device, UsbDeviceConnection connection) {
        RadioStandIn radio = USB_RADIOS.get(device.getDeviceName());
        if (radio == null) {
            return;
        }
        radio.usbConnection = connection;
        Thread reader = new Thread(() -> radio.readUsb(connection), "radio-stand-in-usb");
        reader.setDaemon(true);
        reader.start();
    }

    /** Every ToRadio the app has sent, in order. */
    public List<ToRadio> received() {
        return received;
    }

    /** Waits for a mesh packet the app sent that matches; fails after the timeout. */
    public MeshPacket awaitPacket(Predicate<MeshPacket> match, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            for (ToRadio toRadio : received) {
                if (toRadio.hasPacket() && match.test(toRadio.getPacket())) {
                    return toRadio.getPacket();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("The radio got no such packet in " + timeoutMs + " ms; it got " + received);
    }

    /** Hands the app a packet that another node sent to this radio. */
    public void deliverFrom(int fromNode, PortNum port, byte[] payload) {
        deliver(FromRadio.newBuilder().setPacket(MeshPacket.newBuilder()
                .setFrom(fromNode).setTo(0xFFFFFFFF).setId((int) (System.nanoTime() & 0x7FFFFFFF))
                .setDecoded(Data.newBuilder().setPortnum(port).setPayload(ByteString.copyFrom(payload))))
                .build());
    }

    public void deliverText(int fromNode, String text) {
        deliverFrom(fromNode, PortNum.TEXT_MESSAGE_APP, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Hands the app one FromRadio over whichever link is up. */
    public synchronized void deliver(FromRadio fromRadio) {
        byte[] bytes = fromRadio.toByteArray();
        if (bleLink != null) {
            bleLink.queue(bytes);
            return;
        }
        UsbDeviceConnection connection = usbConnection;
        if (connection == null) {
            throw new IllegalStateException("The app has not opened the radio");
        }
        ByteBuffer frame = ByteBuffer.allocate(4 + bytes.length).order(ByteOrder.BIG_ENDIAN);
        frame.put((byte) 0x94).put((byte) 0xC3).putShort((short) bytes.length).put(bytes);
        shadowOf(connection).writeIncomingData(frame.array());
    }

    private void handle(ToRadio toRadio) {
        received.add(toRadio);
        if (toRadio.hasWantConfigId() && answerHandshake) {
            deliver(FromRadio.newBuilder().setConfig(Config.newBuilder().setLora(Config.LoRaConfig.newBuilder()
                    .setUsePreset(true).setModemPreset(Config.LoRaConfig.ModemPreset.LONG_FAST)
                    .setRegion(Config.LoRaConfig.RegionCode.EU_868).setHopLimit(3).setTxEnabled(true)
                    .setTxPower(20).setChannelNum(1))).build());
            deliver(FromRadio.newBuilder().setChannel(Channel.newBuilder().setIndex(0).setRole(Channel.Role.PRIMARY)
                    .setSettings(ChannelSettings.newBuilder().setName(CHANNEL_NAME)
                            .setPsk(ByteString.copyFrom(new byte[16])).setId(0x1234))).build());
            deliver(FromRadio.newBuilder().setMyInfo(MyNodeInfo.newBuilder().setMyNodeNum(nodeNum)).build());
            deliver(FromRadio.newBuilder().setConfigCompleteId(toRadio.getWantConfigId()).build());
        }
        if (toRadio.hasPacket()) {
            MeshPacket packet = toRadio.getPacket();
            // Free and maxlen are fixed at 15 of 16 whatever has been sent, where a real radio
            // reports its actual queue. Only res and the packet id vary.
            deliver(FromRadio.newBuilder().setQueueStatus(QueueStatus.newBuilder()
                    .setRes(queueResult).setFree(15).setMaxlen(16).setMeshPacketId(packet.getId())).build());
            String text = packet.getDecoded().getPortnum() == PortNum.TEXT_MESSAGE_APP
                    ? packet.getDecoded().getPayload().toStringUtf8() : "";
            if (answerVerifyProbes && text.startsWith(VERIFY_PROBE)) {
                String probeId = text.split("\\|", 4)[1];
                deliverText(peerNodeNum, "TORNADO-VERIFY-ACK|" + probeId + "|peer|" + System.currentTimeMillis());
            }
        }
    }

    private void readUsb(UsbDeviceConnection connection) {
        // The shadow makes its pipe when the app claims the interface.
        InputStream in = shadowOf(connection).getOutgoingDataStream();
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] chunk = new byte[256];
        while (usbConnection == connection) {
            int count;
            try {
                count = in.read(chunk);
            } catch (IOException e) {
                // The app's writer thread ended; the pipe works again on its next write.
                continue;
            } catch (NullPointerException notClaimedYet) {
                sleepBriefly();
                in = shadowOf(connection).getOutgoingDataStream();
                continue;
            }
            if (count < 0) {
                return;
            }
            pending.write(chunk, 0, count);
            byte[] bytes = pending.toByteArray();
            int index = 0;
            while (bytes.length - index >= 4) {
                if ((bytes[index] & 0xFF) != 0x94 || (bytes[index + 1] & 0xFF) != 0xC3) {
                    index++;
                    continue;
                }
                int length = ((bytes[index + 2] & 0xFF) << 8) | (bytes[index + 3] & 0xFF);
                if (bytes.length - index - 4 < length) {
                    break;
                }
                try {
                    handle(ToRadio.parseFrom(ByteBuffer.wrap(bytes, index + 4, length)));
                } catch (IOException | RuntimeException e) {
                    // Not a ToRadio, or the app closed the link while the answer was written.
                }
                index += 4 + length;
            }
            pending.reset();
            pending.write(bytes, index, bytes.length - index);
        }
    }

    private static void sleepBriefly() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ScanRecord advertisement() {
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(SERVICE.getLeastSignificantBits()).putLong(SERVICE.getMostSignificantBits());
        byte[] record = new byte[18];
        record[0] = 17;
        record[1] = 0x07; // complete list of 128-bit service UUIDs
        System.arraycopy(uuid.array(), 0, record, 2, 16);
        return ScanRecord.parseFromBytes(record);
    }

    /** The radio's side of one GATT connection: it sees the app's writes and answers its reads. */
    private static final class BleLink extends BluetoothGattCallback {
        private final RadioStandIn radio;
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic fromRadio;
        private final BluetoothGattCharacteristic fromNum;
        private final ArrayDeque<byte[]> outbox = new ArrayDeque<>();

        BleLink(RadioStandIn radio, BluetoothGatt gatt) {
            this.radio = radio;
            this.gatt = gatt;
            this.app = shadowOf(gatt).getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic toRadio = new BluetoothGattCharacteristic(TO_RADIO,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            fromRadio = new BluetoothGattCharacteristic(FROM_RADIO,
                    BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            fromNum = new BluetoothGattCharacteristic(FROM_NUM,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            fromRadio.setValue(new byte[0]);
            fromNum.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(toRadio);
            service.addCharacteristic(fromRadio);
            service.addCharacteristic(fromNum);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(fromNum);
            shadowOf(gatt).setGattCallback(this);
            shadowOf(gatt).notifyConnection(BLE_ADDRESS);
        }

        /** FromRadio's value is always the next frame to be read, empty when there is none. */
        void queue(byte[] fromRadioBytes) {
            synchronized (outbox) {
                outbox.add(fromRadioBytes);
                fromRadio.setValue(outbox.peek());
                fromNum.setValue(new byte[] {(byte) outbox.size()});
            }
            app.onCharacteristicChanged(gatt, fromNum);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (TO_RADIO.equals(characteristic.getUuid())) {
                try {
                    radio.handle(ToRadio.parseFrom(characteristic.getValue()));
                } catch (IOException e) {
                    // Not a ToRadio: a real radio ignores it too.
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
            if (FROM_RADIO.equals(characteristic.getUuid()) && value.length > 0) {
                synchronized (outbox) {
                    outbox.poll();
                    byte[] next = outbox.peek();
                    fromRadio.setValue(next == null ? new byte[0] : next);
                }
            }
        }
    }
}
