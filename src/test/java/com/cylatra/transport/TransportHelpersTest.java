/*
 * Unit tests for transport helpers that need no radio. They cover ChipsetRegistry matching part
 * numbers, and MeshAddress parsing and formatting node numbers. They also cover
 * MeshSerialFraming's four-byte header and size checks, and MeshCompatCodec decoding FromRadio
 * frames by kind and encoding ToRadio.
 */
package com.cylatra.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.cylatra.mesh.v1.Data;
import com.cylatra.mesh.v1.FromRadio;
import com.cylatra.mesh.v1.MeshPacket;
import com.cylatra.mesh.v1.MyNodeInfo;
import com.cylatra.mesh.v1.PortNum;
import com.cylatra.mesh.v1.ToRadio;
import com.cylatra.transport.lora.ChipsetRegistry;
import com.cylatra.transport.lora.DeviceDescriptor;
import com.cylatra.transport.lora.TransportType;
import com.cylatra.transport.mesh.MeshAddress;
import com.cylatra.transport.mesh.MeshCompatCodec;
import com.cylatra.transport.mesh.MeshSerialFraming;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.junit.Test;

public class TransportHelpersTest {

    @Test
    public void chipsetRegistryMatchesPartNumbersInNameOrMaker() {
        ChipsetRegistry registry = new ChipsetRegistry();
        // The part number may be in the name or the maker, and the lower-case llcc68 still matches
        // upper-case LLCC68.
        assertEquals("SX1262", registry.detect(new DeviceDescriptor(TransportType.USB, "Heltec V3 SX1262", null, 1, 2))
                .orElseThrow().model());
        assertEquals("LLCC68", registry.detect(new DeviceDescriptor(TransportType.USB, "Board", "llcc68 maker", null, null))
                .orElseThrow().model());
        // A part number split between name and maker does not match, because each field is checked
        // on its own.
        assertFalse(registry.detect(new DeviceDescriptor(TransportType.USB, "sx12", "62", null, null)).isPresent());
        // A detector that always returns empty adds no match.
        registry.register(d -> Optional.empty());
        assertFalse(registry.detect(new DeviceDescriptor(TransportType.USB, "plain", null, null, null)).isPresent());
    }

    @Test
    public void meshAddressParsesHexAndFallsBackToBroadcast() {
        // Bare digits are read as hex, so "10" is 16.
        assertEquals(0x10, MeshAddress.parse("10"));
        assertEquals(0xdeadbeefL, MeshAddress.parse("0xDEADBEEF"));
        // This 12-digit string comes back as its decimal value, not read as hex.
        assertEquals(123456789012L, MeshAddress.parse("123456789012"));
        // Unparseable or null input gives BROADCAST rather than an error.
        assertEquals(MeshAddress.BROADCAST, MeshAddress.parse("zz"));
        assertEquals(MeshAddress.BROADCAST, MeshAddress.parse(null));
        // format writes eight lowercase hex digits, zero-padded: -1 gives ffffffff and 0xabcd
        // gives 0000abcd.
        assertEquals("ffffffff", MeshAddress.format(-1));
        assertEquals("0000abcd", MeshAddress.format(0xabcd));
    }

    @Test
    public void serialFramingWritesHeaderAndRefusesOversize() {
        // The header is 0x94 0xC3 and then the length, big-endian: 300 is 0x012C, written as 01
        // 2C, so the frame is 300 + 4 = 304 bytes.
        byte[] framed = MeshSerialFraming.encode(new byte[300]);
        assertArrayEquals(new byte[] {(byte) 0x94, (byte) 0xC3, 0x01, 0x2C}, java.util.Arrays.copyOf(framed, 4));
        assertEquals(304, framed.length);
        // A 513-byte payload is refused, and so is null.
        assertThrows(IllegalArgumentException.class, () -> MeshSerialFraming.encode(new byte[513]));
        assertThrows(IllegalArgumentException.class, () -> MeshSerialFraming.encode(null));
    }

    @Test
    public void compatCodecDecodesEachKindOfFrame() throws Exception {
        // Each decoder reads one field of FromRadio and is empty when the frame carries a
        // different kind.
        byte[] myInfo = FromRadio.newBuilder().setMyInfo(MyNodeInfo.newBuilder().setMyNodeNum(0x1234)).build().toByteArray();
        assertEquals(0x1234, MeshCompatCodec.decodeMyNodeInfo(myInfo).orElseThrow().getMyNodeNum());
        assertFalse(MeshCompatCodec.decodeMeshPacket(myInfo).isPresent());

        MeshPacket packet = MeshPacket.newBuilder().setFrom(7).setDecoded(Data.newBuilder()
                .setPortnum(PortNum.TEXT_MESSAGE_APP).setPayload(ByteString.copyFromUtf8("hi"))).build();
        byte[] withPacket = FromRadio.newBuilder().setPacket(packet).build().toByteArray();
        assertEquals(packet, MeshCompatCodec.decodeMeshPacket(withPacket).orElseThrow());
        assertFalse(MeshCompatCodec.decodeMyNodeInfo(withPacket).isPresent());

        // Bytes that do not parse give empty results instead of exceptions, and an empty array has
        // no config_complete_id.
        byte[] junk = {(byte) 0xff, (byte) 0xff, (byte) 0xff};
        assertFalse(MeshCompatCodec.decodeFromRadio(junk).isPresent());
        assertFalse(MeshCompatCodec.decodeMeshPacket(junk).isPresent());
        assertFalse(MeshCompatCodec.decodeConfigCompleteId(new byte[0]).isPresent());

        // The encoders wrap a packet or a want_config_id in a ToRadio, which the generated parser
        // reads back.
        assertEquals(packet, ToRadio.parseFrom(MeshCompatCodec.encodeToRadio(packet)).getPacket());
        assertEquals(42, ToRadio.parseFrom(MeshCompatCodec.encodeWantConfig(42)).getWantConfigId());
    }
}
