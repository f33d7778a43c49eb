/*
 * Tests the Bluetooth LE transport of the LoRa controller against a radio object attached to
 * Robolectric's Bluetooth. The handshake sets the local node, an outgoing chat reaches the radio
 * as a text packet, and text from the radio lands in the store. Bluetooth being off, or no radio
 * found, ends in ERROR. Each test resets the process-wide scope, so AppScope.get hands out a new
 * store and controller.
 */
package com.cylatra.app.lora;

import static com.cylatra.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.cylatra.app.AppScope;
import com.cylatra.app.AppStateStore;
import com.cylatra.app.AppTestSupport;
import com.cylatra.mesh.v1.PortNum;
import com.cylatra.standin.RadioStandIn;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    private static final LoraController.TransportChoice BLE = LoraController.TransportChoice.BLUETOOTH;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAppScope();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void chatFlowsBothWaysOverBluetoothLe() throws Exception {
        // Attaches a radio with its own node number, which becomes the app's local node after the
        // handshake, and a peer number that it later sends text from.
        RadioStandIn radio = RadioStandIn.attachBle(0x00c0ffee, 0x0badcafe);
        AppStateStore store = AppScope.get(app).store();
        LoraController lora = AppScope.get(app).lora();

        lora.connect(BLE);
        await("handshake over BLE", () -> lora.currentState(BLE) == ConnectionState.CONNECTED, 10_000);
        // The node is shown as eight lowercase hex digits of the radio's number.
        assertTrue(lora.currentDetail(BLE).startsWith("Handshake OK • Node 00c0ffee"));
        assertEquals("00c0ffee", store.localNode().value());

        lora.sendChat("over the air");
        // The chat goes out as a packet on the TEXT_MESSAGE_APP port with the text as its UTF-8
        // payload.
        await("chat at the radio", () -> radio.received().stream().anyMatch(t -> t.hasPacket()
                && t.getPacket().getDecoded().getPortnum() == PortNum.TEXT_MESSAGE_APP
                && t.getPacket().getDecoded().getPayload().toStringUtf8().equals("over the air")), 5_000);

        radio.deliverText(0x0badcafe, "copy that");
        await("text in the store", () -> store.chatSnapshot().stream().anyMatch(m -> m.text().equals("copy that")
                && m.sender().value().equals("0badcafe")), 5_000);

        lora.disconnect();
        // disconnect changes the state at once, without any looper work.
        assertEquals(ConnectionState.DISCONNECTED, lora.currentState(BLE));
    }

    @Test
    public void bluetoothOffOrNoRadioIsAnError() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LoraController lora = AppScope.get(app).lora();
        lora.connect(BLE);
        // With the adapter disabled, connect fails at once with ERROR.
        assertEquals(ConnectionState.ERROR, lora.currentState(BLE));
        assertEquals("Bluetooth is off or unavailable", lora.currentDetail(BLE));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        lora.connect(BLE);
        // No radio is attached in this test, so the scan finds nothing; eleven seconds of looper
        // time let the scan give up and report ERROR.
        assertEquals(ConnectionState.SCANNING, lora.currentState(BLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(ConnectionState.ERROR, lora.currentState(BLE));
        assertEquals("No mesh radio found over Bluetooth", lora.currentDetail(BLE));
    }
}
