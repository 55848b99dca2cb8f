/*
 * Checks PacketCodec's frame layout with hand-built bytes: it encodes one request, decodes and
 * parses one SD-card reply, and refuses a reply that is too short. Each frame starts with its
 * length minus 2, little-endian, then "Otus", and ends with "abcd".
 */
package com.lanlevan.otussdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanlevan.otussdk.state.SdCardState;
import com.lanlevan.otussdk.type.EnumSDCardStatus;

import org.junit.Test;

public class PacketCodecTest {

    @Test
    public void encodesRequestFrame() {
        // The frame is 14 bytes, so its first byte is 12.
        byte[] frame = PacketCodec.encodeMessageById((byte) 3, MsgId.Set_System_Mode, new byte[] {2});

        // [0..1] length - 2 (little-endian), "Otus", state byte, msgId high and low, payload, "abcd"
        assertArrayEquals(new byte[] {12, 0, 'O', 't', 'u', 's', 3, 0, 6, 2, 'a', 'b', 'c', 'd'}, frame);
    }

    @Test
    public void decodesReplyFrame() {
        // The frame is 23 bytes, so its first byte is 21. After the result byte comes the card
        // status, then 10 27 00 00 = 10000 total and E8 03 00 00 = 1000 free, both little-endian.
        byte[] frame = {21, 0, 'O', 't', 'u', 's', 3, 1, 42, 0,
                0, 0x10, 0x27, 0, 0, (byte) 0xE8, 0x03, 0, 0, 'a', 'b', 'c', 'd'};

        Response reply = PacketCodec.decodeResponse(frame);
        assertEquals(1, reply.subType);
        assertEquals(MsgId.Respond_SDCard_Status.getCmdId(), reply.index);
        assertEquals(0, reply.result);
        SdCardState card = PacketCodec.parseSdCardInfo(reply);
        assertEquals(EnumSDCardStatus.SDCARD_EXIST, card.getStatus());
        assertEquals(10000, card.getTotalSpace());
        assertEquals(1000, card.getFreeSpace());
    }

    @Test
    public void refusesFrameShorterThanReplyHeader() {
        // Only one byte sits between the state byte and "abcd", fewer than a reply header needs,
        // so the decoder returns null.
        assertNull(PacketCodec.decodeResponse(new byte[] {11, 0, 'O', 't', 'u', 's', 3, 1, 5, 'a', 'b', 'c', 'd'}));
    }
}
