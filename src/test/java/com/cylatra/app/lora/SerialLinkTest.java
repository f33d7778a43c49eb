/*
 * Checks LoraController's USB serial path against RadioStandIn with no activity; the controller
 * comes straight from AppScope after a reset. Each test attaches radios at USB paths, connects
 * over SERIAL where needed, and polls state and detail text. It covers the handshake and
 * disconnect, a denied permission followed by a second device, a replug after a detach, and
 * connecting with nothing plugged in.
 */
package com.cylatra.app.lora;

import static com.cylatra.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cylatra.app.AppScope;
import com.cylatra.app.AppTestSupport;
import com.cylatra.core.model.NodeId;
import com.cylatra.standin.RadioStandIn;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerialLinkTest {
    private static final LoraController.TransportChoice SERIAL = LoraController.TransportChoice.SERIAL;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A fresh AppScope per test, so no controller from an earlier test still holds a device.
        AppTestSupport.resetAppScope();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void handshakeOverUsbTakesTheRadiosNodeIdAndDisconnectCloses() throws Exception {
        RadioStandIn radio = RadioStandIn.attachUsb(app, 0x1a2b3c4d, 0x0badcafe);
        LoraController lora = AppScope.get(app).lora();

        // The label joins the device's maker and product, the detected chipset, vendor and product
        // ids in hex, and the USB path.
        List<SerialMeshClient.UsbDeviceInfo> devices = lora.listUsbDevices();
        assertEquals(1, devices.size());
        assertEquals("RAK WisBlock SX1262 (Semtech SX1262) [239a:8029] • " + RadioStandIn.USB_PATH, devices.get(0).label);

        lora.connect(SERIAL);
        await("handshake", () -> lora.currentState(SERIAL) == ConnectionState.CONNECTED, 10_000);
        // The detail names the node number the radio sent in MyNodeInfo, which also becomes the
        // store's local node.
        assertTrue(lora.currentDetail(SERIAL).startsWith("Handshake OK • Node 1a2b3c4d"));
        assertEquals(new NodeId("1a2b3c4d"), AppScope.get(app).store().localNode());
        // The first frame the app writes is the want_config_id that starts the handshake.
        assertEquals(true, radio.received().get(0).hasWantConfigId());

        // Disconnect takes effect before it returns: state and detail are already changed on the
        // next line.
        lora.disconnect();
        assertEquals(ConnectionState.DISCONNECTED, lora.currentState(SERIAL));
        assertEquals("Disconnected", lora.currentDetail(SERIAL));
    }

    @Test
    public void deniedPermissionIsAskedAgainAndAnotherChosenDeviceIsAskedAndOpened() throws Exception {
        // Attached without permission and announced by an attach broadcast, so connect has to ask
        // the user.
        RadioStandIn first = RadioStandIn.attachUsb(app, RadioStandIn.USB_PATH, 0x1a2b3c4d, 0x0badcafe, false);
        LoraController lora = AppScope.get(app).lora();
        lora.connect(SERIAL);
        assertEquals(1, first.usbPermissionRequests());
        // A denial is not final: the controller asks again without another connect call.
        first.answerUsbPermission(app, false);
        await("second request", () -> first.usbPermissionRequests() == 2, 10_000);

        RadioStandIn second = RadioStandIn.attachUsb(app, "/dev/bus/usb/001/003", 0x2c3d4e5f, 0x0badcafe, false);
        // Choosing the other device by path asks permission for that device only; once granted it
        // connects, and its node becomes the local one.
        lora.connectUsbDevice(lora.listUsbDevices().stream()
                .filter(d -> d.path.equals("/dev/bus/usb/001/003")).findFirst().orElseThrow());
        assertEquals(1, second.usbPermissionRequests());
        second.answerUsbPermission(app, true);
        await("handshake", () -> lora.currentState(SERIAL) == ConnectionState.CONNECTED, 10_000);
        assertEquals(new NodeId("2c3d4e5f"), AppScope.get(app).store().localNode());
    }

    @Test
    public void aReplugAfterARefreshOpensTheDeviceNowPluggedIn() throws Exception {
        RadioStandIn radio = RadioStandIn.attachUsb(app, 0x1a2b3c4d, 0x0badcafe);
        LoraController lora = AppScope.get(app).lora();
        // Refreshes USB state before connecting. After the detach broadcast has been drained on
        // the main looper, the detail reports the detach.
        lora.refreshUsbState();
        lora.connect(SERIAL);
        await("handshake", () -> lora.currentState(SERIAL) == ConnectionState.CONNECTED, 10_000);
        radio.unplugUsb(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("USB device detached", lora.currentDetail(SERIAL));

        // Plugging a permitted radio in at a new path is enough: with no connect call, the
        // controller opens it and sends it want_config_id.
        RadioStandIn replugged = RadioStandIn.attachUsb(app, "/dev/bus/usb/001/003", 0x2c3d4e5f, 0x0badcafe, true);
        await("handshake again", () -> lora.currentState(SERIAL) == ConnectionState.CONNECTED, 10_000);
        assertEquals(true, replugged.received().get(0).hasWantConfigId());
    }

    @Test
    public void withNoDeviceTheLinkSaysSo() throws Exception {
        // With no device attached, connect fails at once instead of waiting.
        LoraController lora = AppScope.get(app).lora();
        lora.connect(SERIAL);
        assertEquals(ConnectionState.DISCONNECTED, lora.currentState(SERIAL));
        assertEquals("No USB devices found", lora.currentDetail(SERIAL));
    }
}
