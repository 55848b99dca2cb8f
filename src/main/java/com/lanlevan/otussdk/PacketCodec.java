/*
 * Builds and parses the byte frames of a device protocol: a two-byte little-endian length, a
 * four-byte magic, type, subtype and index bytes, an optional payload and a four-byte trailer. The
 * encoders build whole frames, either from a Request or from separate fields. decodeRequest and
 * decodeResponse split a received frame; a response carries an extra result byte before its
 * payload. The parse methods then read a Response payload into state beans, either at fixed
 * offsets or as type-length-value records via parseTlvs. Multi-byte numbers are little-endian
 * except the message id in encodeMessageById, and the fixed-offset parsers expect the payload to
 * reach every offset they read, otherwise they throw.
 */
package com.lanlevan.otussdk;

import com.lanlevan.otussdk.state.BaseBean;
import com.lanlevan.otussdk.state.Blob;
import com.lanlevan.otussdk.state.Chunk;
import com.lanlevan.otussdk.state.Counter;
import com.lanlevan.otussdk.state.DeviceState;
import com.lanlevan.otussdk.state.DeviceStatus;
import com.lanlevan.otussdk.state.FirmwareVersion;
import com.lanlevan.otussdk.state.GsensorSetting;
import com.lanlevan.otussdk.state.ImageParams;
import com.lanlevan.otussdk.state.Packet;
import com.lanlevan.otussdk.state.Range;
import com.lanlevan.otussdk.state.Resolution;
import com.lanlevan.otussdk.state.SdCardState;
import com.lanlevan.otussdk.state.StorageFolders;
import com.lanlevan.otussdk.state.TextSettings;
import com.lanlevan.otussdk.state.VideoConfig;
import com.lanlevan.otussdk.type.EnumDeviceMode;
import com.lanlevan.otussdk.type.EnumFisheyesMode;
import com.lanlevan.otussdk.type.EnumGsensor;
import com.lanlevan.otussdk.type.EnumSDCardStatus;

import java.util.ArrayList;
import java.util.Arrays;

public class PacketCodec<T extends BaseBean> {
    /**
     * Byte widths of the frame fields in wire order; the four reserved bytes are the trailer that
     * ends each frame.
     */
    public static final int LENGTH_FIELD_SIZE = 2;
    public static final int MAGIC_FIELD_SIZE = 4;
    public static final int TYPE_FIELD_SIZE = 1;
    public static final int SUBTYPE_FIELD_SIZE = 1;
    public static final int INDEX_FIELD_SIZE = 1;
    public static final int RESERVED_FIELD_SIZE = 4;

    // smallest frame: 9-byte header plus 4-byte trailer
    public static final int REQUEST_HEADER_SIZE = LENGTH_FIELD_SIZE + MAGIC_FIELD_SIZE + TYPE_FIELD_SIZE + SUBTYPE_FIELD_SIZE + INDEX_FIELD_SIZE + RESERVED_FIELD_SIZE;
    // a response carries one extra result byte
    public static final int RESPONSE_HEADER_SIZE = REQUEST_HEADER_SIZE + 1;

    /**
     * Treats payloadLength as the count of bytes after the length field, so the frame is
     * payloadLength + 2 bytes long. For example, payloadLength 14 gives a 16-byte frame whose 3
     * payload bytes sit at offsets 9 to 11, just before the trailer.
     */
    static byte[] encodeRequest(Request request) {
        // A payloadLength below 11 cannot hold the header and trailer, so null is returned instead
        // of a frame.
        if (request.payloadLength + LENGTH_FIELD_SIZE < REQUEST_HEADER_SIZE) {
            return null;
        }

        int size = LENGTH_FIELD_SIZE + request.payloadLength;
        byte[] packet = new byte[size];
        // length must LITTLE-ENDIAN
        packet[0] = (byte) (request.payloadLength & 0x00ff);
        packet[1] = (byte) ((request.payloadLength >> 8) & 0x00ff);
        //magic = otus
        packet[2] = 'o';
        packet[3] = 't';
        packet[4] = 'u';
        packet[5] = 's';
        packet[6] = request.type;
        packet[7] = request.subType;
        packet[8] = request.index;

        int payloadSize = size - REQUEST_HEADER_SIZE;

        // request.payload must hold at least payloadLength - 11 bytes, or arraycopy throws.
        if (payloadSize > 0) {
            // payload follows the 9-byte header
            System.arraycopy(request.payload, 0, packet, 9, payloadSize);
        }
        //'abcd'
        packet[size - 4] = 'a';
        packet[size - 3] = 'b';
        packet[size - 2] = 'c';
        // The pre-decrement turns size into the last index, so the final trailer byte lands at the
        // end of the array.
        packet[--size] = 'd';

        return packet;
    }

    /**
     * The frame length comes from the length field, not from packet.length, so the array must hold
     * that many bytes; magic and trailer are not checked. For example, length bytes 0x0E,0x00 give
     * len 16 and a 3-byte payload copied from offset 9.
     */
    static Request decodeRequest(byte[] packet) {
        int len = 0;
        Request request = null;
        len = (packet[0] & 0x00ff) + (packet[1] & 0x00ff) * 256 + LENGTH_FIELD_SIZE;//length
        // Frames shorter than 13 bytes decode to null.
        if (len < REQUEST_HEADER_SIZE)
            return request;

        request = new Request();
        //length must LITTLE-ENDIAN
        request.payloadLength = (short) ((packet[0] & 0x00ff) + (packet[1] & 0x00ff) * 256);
        request.type = packet[6];
        request.subType = packet[7];
        request.index = packet[8];

        int index = REQUEST_HEADER_SIZE;
        // A frame of exactly 13 bytes leaves payload null rather than empty.
        if (len - index > 0) {
            request.payload = new byte[len - index];
            System.arraycopy(packet, 9, request.payload, 0, len - index);
        }
        return request;
    }

    /**
     * The payload size comes from the array length, not from the length field: it is everything
     * after the 10-byte header except the last 4 trailer bytes. A 20-byte frame, for example,
     * yields a 6-byte payload copied from offsets 10 to 15.
     */
    public static Response decodeResponse(byte[] packet) {
        int packetSize = packet.length;
        Response response = null;
        // Arrays under 14 bytes return null.
        if (packetSize < RESPONSE_HEADER_SIZE)
            return response;

        response = new Response(packetSize - RESPONSE_HEADER_SIZE);
        //length must LITTLE-ENDIAN
        response.payloadLength = (short) ((packet[0] & 0x00ff) + (packet[1] & 0x00ff) * 256);
        response.type = packet[6];
        response.subType = packet[7];
        response.index = packet[8];
        // The result byte is stored sign-extended into the int, so 0xFF becomes -1.
        response.result = packet[9];

        if (packetSize - RESPONSE_HEADER_SIZE > 0) {
            // payload follows the header and the result byte
            System.arraycopy(packet, 10, response.payload, 0, packetSize - RESPONSE_HEADER_SIZE);
        }
        return response;
    }

    /**
     * The frame is sized from the payload itself, and the length field holds size minus 2. A
     * 3-byte payload, for example, gives a 16-byte frame with length bytes 14 and 0.
     */
    public static byte[] encodeMessage(byte type, byte subType, byte index, byte[] payload) {
        int payloadSize = payload != null ? payload.length : 0;
        int size = LENGTH_FIELD_SIZE + MAGIC_FIELD_SIZE + +TYPE_FIELD_SIZE + SUBTYPE_FIELD_SIZE + INDEX_FIELD_SIZE + payloadSize + RESERVED_FIELD_SIZE;
        byte[] packet = new byte[size];
        // length must LITTLE-ENDIAN
        packet[0] = (byte) ((size - LENGTH_FIELD_SIZE) % 256);
        packet[1] = (byte) ((size - LENGTH_FIELD_SIZE) / 256);
        //magic = 'Otus'
        packet[2] = 'O';
        packet[3] = 't';
        packet[4] = 'u';
        packet[5] = 's';
        packet[6] = type;
        packet[7] = subType;
        packet[8] = index;

        // A null payload produces a 13-byte frame with no payload bytes.
        if (payload != null) {
            System.arraycopy(payload, 0, packet, 9, size - REQUEST_HEADER_SIZE);
        }
        //'abcd'
        packet[size - 4] = 'a';
        packet[size - 3] = 'b';
        packet[size - 2] = 'c';
        packet[--size] = 'd';

        return packet;
    }

    /**
     * Builds the same frame as encodeMessage, but the subtype and index bytes carry msgId.msgId
     * big-endian, high byte first. An id of 258, for example, writes 1 then 2.
     */
    public static byte[] encodeMessageById(byte type, MsgId msgId, byte[] payload) {
        int payloadSize = payload != null ? payload.length : 0;
        int packetLength = LENGTH_FIELD_SIZE + MAGIC_FIELD_SIZE + +TYPE_FIELD_SIZE + SUBTYPE_FIELD_SIZE + INDEX_FIELD_SIZE + payloadSize + RESERVED_FIELD_SIZE;
        byte[] packet = new byte[packetLength];
        // length must LITTLE-ENDIAN
        packet[0] = (byte) ((packetLength - LENGTH_FIELD_SIZE) % 256);
        packet[1] = (byte) ((packetLength - LENGTH_FIELD_SIZE) / 256);
        //Magic = 'Otus'
        packet[2] = 'O';
        packet[3] = 't';
        packet[4] = 'u';
        packet[5] = 's';
        packet[6] = type;
        packet[7] = (byte) ((msgId.msgId) / 256);
        packet[8] = (byte) ((msgId.msgId) % 256);

        if (payload != null) {
            System.arraycopy(payload, 0, packet, 9, packetLength - REQUEST_HEADER_SIZE);
        }
        //Reserved = 'abcd'
        packet[packetLength - 4] = 'a';
        packet[packetLength - 3] = 'b';
        packet[packetLength - 2] = 'c';
        packet[--packetLength] = 'd';

        return packet;
    }

    /**
     * Splits data in order into records made of a type byte, a length byte and that many value
     * bytes. Parsing stops at the first record whose length byte is negative as a signed byte (128
     * to 255) or that runs past the end, and a single leftover byte is ignored. For example,
     * {5,2,16,32,7} gives one record of type 5 holding {16,32}.
     */
    public static ArrayList<PacketBuffer> parseTlvs(byte[] data) {
        ArrayList<PacketBuffer> list = new ArrayList<PacketBuffer>();
        int index = 0;

        while (index + 1 < data.length) {
            byte type = data[index++];
            byte length = data[index++];
            if (length < 0 || length > data.length - index) {
                break;
            }
            PacketBuffer buffer = new PacketBuffer(length);
            buffer.type = type;
            buffer.length = length;
            // Zero-length records are still added to the list, with nothing copied.
            if (length > 0) {
                System.arraycopy(data, index, buffer.data, 0, buffer.length);
            }
            index += buffer.length;
            list.add(buffer);
        }

        return list;
    }

    /**
     * Fills a VideoConfig from the payload's TLV records. Each record type sets one field, unknown
     * types are ignored, and a later record of a type overwrites an earlier one. Records with no
     * value bytes are skipped before any byte is read.
     */
    public static VideoConfig parseSettings(Response response) {
        VideoConfig settings = new VideoConfig();
        ArrayList<PacketBuffer> tlvs = parseTlvs(response.payload);

        for (PacketBuffer tlv : tlvs) {
            if (tlv.data == null || tlv.data.length == 0) {
                continue;
            }
            // The value byte is read unsigned as an enum ordinal; an out-of-range ordinal leaves
            // the mode unset.
            if (tlv.type == 0 && (tlv.data[0] & 0x00ff) < EnumFisheyesMode.values().length) //fisheyes mode
            {
                settings.setFisheyesMode(EnumFisheyesMode.values()[tlv.data[0] & 0x00ff]);
            } else if (tlv.type == 1) //resolution list
            {
                // The first value byte, read signed, bounds a byte offset that starts at 0 and
                // steps by 4, and each 4-byte group is a little-endian width then height. The
                // group at offset 0 includes that first byte itself. With a first byte of 8 and 8
                // value bytes, offsets 0 and 4 are read, giving two entries.
                byte length = tlv.data[0];

                if (length > 0) {
                    ArrayList<Resolution> resolutions = new ArrayList<Resolution>();

                    for (int index = 0; index < length && index + 3 < tlv.data.length; index += 4) {
                        Resolution resolution = new Resolution();
                        resolution.setHeight((tlv.data[index + 3] & 0x00ff) * 256 + (tlv.data[index + 2] & 0x00ff));
                        resolution.setWidth((tlv.data[index + 1] & 0x00ff) * 256 + (tlv.data[index] & 0x00ff));
                        resolutions.add(resolution);
                    }

                    settings.setResolutions(resolutions);
                } else {
                    // A first byte of 0, or one above 127, stores null rather than an empty list.
                    settings.setResolutions((ArrayList<Resolution>) null);
                }
            } else if (tlv.type == 2 && tlv.data.length >= 4) //default resolution
            {
                Resolution resolution = new Resolution();
                resolution.setWidth((tlv.data[1] & 0x00ff) * 256 + (tlv.data[0] & 0x00ff));
                resolution.setHeight((tlv.data[3] & 0x00ff) * 256 + (tlv.data[2] & 0x00ff));
                settings.setDefaultResolution(resolution);
            } else if (tlv.type == 3) //mirror flag
            {
                // Flags are true only for a value byte of exactly 1; any other value reads as
                // false.
                settings.setMirrored(tlv.data[0] == 1);
            } else if (tlv.type == 4) //zoom level
            {
                settings.setZoomLevel(tlv.data[0] & 0x00ff);
            } else if (tlv.type == 5) //flip flag
            {
                settings.setFlipped(tlv.data[0] == 1);
            } else if (tlv.type == 6) //watermark flag
            {
                settings.setWatermark(tlv.data[0] == 1);
            } else if (tlv.type == 7) {
                settings.setNightMode(tlv.data[0] == 1);
            } else if (tlv.type == 8 && tlv.data.length >= 2) {
                // Read as 16-bit little-endian; records shorter than 2 bytes are ignored.
                settings.setFps((tlv.data[0] & 0x00ff) + (tlv.data[1] & 0x00ff) * 256);
            } else if (tlv.type == 9) {
                settings.setSlowMotion(tlv.data[0] == 1);
            } else if (tlv.type == 10) {
                settings.setTimelapse(tlv.data[0] == 1);
            } else if (tlv.type == 11) {
                settings.setRotated(tlv.data[0] == 1);
            } else if (tlv.type == 12 && tlv.data.length >= 4) {
                // The bytes combine into a 32-bit int, so a last byte of 0x80 or more yields a
                // negative duration.
                settings.setSliceDuration((tlv.data[0] & 0xff) + (tlv.data[1] & 0xff) * 256 + (tlv.data[2] & 0xff) * 65536 + (tlv.data[3] & 0xff) * 16777216);
            } else if (tlv.type == 13 && (tlv.data[0] & 0x00ff) < EnumFisheyesMode.values().length) {
                settings.setSecondaryFisheyesMode(EnumFisheyesMode.values()[tlv.data[0] & 0x00ff]);
            } else if (tlv.type == 14) {
                // Uses the same layout and rules as type 1, stored as the secondary list.
                byte length = tlv.data[0];

                if (length > 0) {
                    ArrayList<Resolution> resolutions = new ArrayList<Resolution>();

                    for (int index = 0; index < length && index + 3 < tlv.data.length; index += 4) {
                        Resolution resolution = new Resolution();
                        resolution.setHeight((tlv.data[index + 3] & 0x00ff) * 256 + (tlv.data[index + 2] & 0x00ff));
                        resolution.setWidth((tlv.data[index + 1] & 0x00ff) * 256 + (tlv.data[index] & 0x00ff));
                        resolutions.add(resolution);
                    }

                    settings.setSecondaryResolutions(resolutions);
                } else {
                    settings.setSecondaryResolutions((ArrayList<Resolution>) null);
                }
            } else if (tlv.type == 15) // gain
            {
                // Passed as a signed byte, so values above 127 arrive negative.
                settings.setGain(tlv.data[0]);
            } else if (tlv.type == 16) {
                settings.setStitched(tlv.data[0] == 1);
            } else if (tlv.type == 17) {
                settings.setBitDepth(tlv.data[0]);
            } else if (tlv.type == 18) {
                settings.setSampleRate(tlv.data[0]);
            } else if (tlv.type == 19) {
                settings.setChannels(tlv.data[0]);
            } else if (tlv.type == 20) {
                settings.setQuality(tlv.data[0]);
            } else if (tlv.type == 21) {
                settings.setKeyframeInterval(tlv.data[0]);
            } else if (tlv.type == 22) {
                // The whole value is decoded with the platform default charset, and any padding
                // bytes remain in the string.
                settings.setCodec(new String(tlv.data));
            } else if (tlv.type == 23) {
                settings.setContainer(new String(tlv.data));
            } else if (tlv.type == 24) {
                // The first byte, read signed, caps how many 16-byte slots are taken, and slots
                // start at offset 0, so the first slot includes that count byte. copyOfRange
                // zero-pads a slot that runs past the end, and trim strips those NULs along with
                // spaces; a slot starting exactly at the end becomes an empty string.
                byte length = tlv.data[0];

                if (length > 0) {
                    ArrayList<String> list = new ArrayList<String>();

                    for (int index = 0, step = 0; index < length && step <= tlv.data.length; index++, step += 16) {
                        String str = new String(Arrays.copyOfRange(tlv.data, step, step + 16));
                        list.add(str.trim());
                    }

                    settings.setTags(list);
                } else {
                    settings.setTags(null);
                }
            } else if (tlv.type == 25) {
                settings.setPriority(tlv.data[0]);
            } else if (tlv.type == 26) {
                settings.setAudioEnabled(tlv.data[0] == 1);
            } else if (tlv.type == 27 && tlv.data.length >= 2) {
                settings.setFrameRate((tlv.data[0] & 0x00ff) + (tlv.data[1] & 0x00ff) * 256);
            } else if (tlv.type == 28 && tlv.data.length >= 2) {
                settings.setGopSize((tlv.data[0] & 0x00ff) + (tlv.data[1] & 0x00ff) * 256);
            } else if (tlv.type == 29) {
                settings.setStabilization(tlv.data[0] == 1);
            } else if (tlv.type == 30) {
                settings.setCropWidth(tlv.data[0]);
            } else if (tlv.type == 31) {
                settings.setCropHeight(tlv.data[0]);
            } else if (tlv.type == 32) {
                settings.setCropOffset(tlv.data[0]);
            }
        }
        return settings;
    }

    /**
     * Reads battery level and temperature as unsigned bytes 0 and 1; the payload needs at least 2
     * bytes.
     */
    public static DeviceStatus parseStatusPair(Response response) {
        int dc = 0;
        DeviceStatus status = new DeviceStatus();
        dc = (response.payload[0] & 0x00ff);
        status.setBatteryLevel(dc);

        int temp = 0;
        temp = (response.payload[1] & 0x00ff);
        status.setTemperature(temp);

        return status;
    }

    /**
     * Splits the payload into bytes 0 to 31 and 32 to 39. copyOfRange zero-fills any of 32 to 39
     * that the payload lacks, but a payload under 32 bytes throws.
     */
    public static Packet parseAuthInfo(Response response) {
        Packet authInfo = new Packet();
        authInfo.setHeader(Arrays.copyOfRange(response.payload, 0, 32));
        authInfo.setPayload(Arrays.copyOfRange(response.payload, 32, 40));

        return authInfo;
    }

    /**
     * Byte 0 is a signed ordinal into EnumSDCardStatus, so an out-of-range value throws. Total and
     * free space are 32-bit little-endian at bytes 1 to 4 and 5 to 8.
     */
    public static SdCardState parseSdCardInfo(Response response) {
        SdCardState card = new SdCardState();
        card.setStatus(EnumSDCardStatus.values()[response.payload[0]]);
        int totalSpace = 0;

        // Masking after each shift drops the byte's sign extension; for example, bytes
        // 0x00,0x10,0x00,0x00 give 4096.
        totalSpace = (response.payload[1] & 0x000000FF) | ((response.payload[2] << 8) & 0x0000FF00) | ((response.payload[3] << 16) & 0x00FF0000) | ((response.payload[4] << 24) & 0xFF000000);
        card.setTotalSpace(totalSpace);

        int freeSpace = 0;
        freeSpace = (response.payload[5] & 0x000000FF) | ((response.payload[6] << 8) & 0x0000FF00) | ((response.payload[7] << 16) & 0x00FF0000) | ((response.payload[8] << 24) & 0xFF000000);
        card.setFreeSpace(freeSpace);

        return card;
    }

    /**
     * Reads three 17-byte records at offsets 0, 17 and 34, each a 16-byte name followed by a count
     * byte, and passes them to update as count then name. The payload needs at least 51 bytes.
     */
    public static StorageFolders parseFileInfo(Response response) {
        StorageFolders storageFolders = new StorageFolders();

        byte[] folder0 = Arrays.copyOfRange(response.payload, 0, 16);
        byte num0 = response.payload[16];
        byte[] folder1 = Arrays.copyOfRange(response.payload, 17, 33);
        byte num1 = response.payload[33];
        byte[] folder2 = Arrays.copyOfRange(response.payload, 34, 50);
        byte num2 = response.payload[50];

        storageFolders.update(num0, folder0, num1, folder1, num2, folder2);

        return storageFolders;
    }

    public static FirmwareVersion parseVersionTriplet(Response response) {
        // The three leading bytes are passed as signed values.
        return new FirmwareVersion(response.payload[0], response.payload[1], response.payload[2]);
    }

    public static Counter parseUint8(Response response) {
        Counter counter = new Counter();
        counter.setCount(response.payload[0] & 0x000000FF);

        return counter;
    }

    public static Counter parseUint16(Response response) {
        Counter counter = new Counter();
        // Example: bytes 0x34,0x12 give 4660.
        int count = (response.payload[0] & 0x000000FF) | ((response.payload[1] << 8) & 0x0000FF00);
        counter.setCount(count);

        return counter;
    }

    public static Counter parseUint32(Response response) {
        Counter counter = new Counter();
        // A top byte of 0x80 or more gives a negative count.
        int count = (response.payload[0] & 0x000000FF) | ((response.payload[1] << 8) & 0x0000FF00) | ((response.payload[2] << 16) & 0x00FF0000) | ((response.payload[3] << 24) & 0xff000000);
        counter.setCount(count);

        return counter;
    }

    /**
     * Builds a DeviceState from TLV records: type 0 is the mode, 1 the SD card, 2 battery and
     * temperature, and 3 a range. Records that are too short, hold an out-of-range ordinal or have
     * another type are skipped.
     */
    public static DeviceState parseSettingsTlvs(Response response) {
        DeviceState state = new DeviceState();
        ArrayList<PacketBuffer> tlvs = parseTlvs(response.payload);

        for (PacketBuffer tlv : tlvs) {
            if (tlv.data == null || tlv.data.length == 0) {
                continue;
            }
            // The mode byte is signed, so values above 127 fail the >= 0 check.
            if (tlv.type == 0 && tlv.data[0] >= 0 && tlv.data[0] < EnumDeviceMode.values().length) {
                state.setMode(EnumDeviceMode.values()[tlv.data[0]]);
            } else if (tlv.type == 1 && tlv.data.length >= 9 && tlv.data[0] >= 0 && tlv.data[0] < EnumSDCardStatus.values().length) {
                SdCardState sdCardState = new SdCardState();
                sdCardState.setStatus(EnumSDCardStatus.values()[tlv.data[0]]);

                int totalSpace = (tlv.data[1] & 0x000000FF) | ((tlv.data[2] << 8) & 0x0000FF00) | ((tlv.data[3] << 16) & 0x00FF0000) | ((tlv.data[4] << 24) & 0xFF000000);
                sdCardState.setTotalSpace(totalSpace);

                int freeSpace = (tlv.data[5] & 0x000000FF) | ((tlv.data[6] << 8) & 0x0000FF00) | ((tlv.data[7] << 16) & 0x00FF0000) | ((tlv.data[8] << 24) & 0xFF000000);
                sdCardState.setFreeSpace(freeSpace);

                state.setSdCardState(sdCardState);
            } else if (tlv.type == 2 && tlv.data.length >= 2) {
                DeviceStatus status = new DeviceStatus();
                int dc = (tlv.data[0] & 0x00ff);
                status.setBatteryLevel(dc);

                int temp = (tlv.data[1] & 0x00ff);
                status.setTemperature(temp);

                state.setDeviceStatus(status);
            } else if (tlv.type == 3 && tlv.data.length >= 5) {
                Range range = new Range();
                int minValue = (tlv.data[0] & 0x000000FF);
                range.setMinValue(minValue);

                int maxValue = (tlv.data[1] & 0x000000FF) | ((tlv.data[2] << 8) & 0x0000FF00) | ((tlv.data[3] << 16) & 0x00FF0000) | ((tlv.data[4] << 24) & 0xFF000000);
                range.setMaxValue(maxValue);

                state.setRange(range);
            }
        }

        return state;
    }

    /**
     * Uses the same layout as the type 3 record in parseSettingsTlvs, except the minimum is passed
     * as a signed byte, so 0xFF gives -1 here but 255 there.
     */
    public static Range parseCounter(Response response) {
        Range counter = new Range();
        counter.setMinValue(response.payload[0]);

        int maxValue = (response.payload[1] & 0x000000FF) | ((response.payload[2] << 8) & 0x0000FF00) | ((response.payload[3] << 16) & 0x00FF0000) | ((response.payload[4] << 24) & 0xFF000000);
        counter.setMaxValue(maxValue);

        return counter;
    }

    /**
     * Width comes from bytes 0 to 1 and height from bytes 2 to 3, both unsigned 16-bit
     * little-endian.
     */
    public static Resolution parseSize(Response response) {
        Resolution frameSize = new Resolution();
        int width = ((response.payload[1] << 8) & 0x0000ff00) | (response.payload[0] & 0x000000ff);
        int height = ((response.payload[3] << 8) & 0x0000ff00) | (response.payload[2] & 0x000000ff);

        frameSize.setWidth(width);
        frameSize.setHeight(height);

        return frameSize;
    }

    /**
     * Brightness is 16-bit little-endian from bytes 0 to 1; the other five values are signed
     * single bytes at 2 to 6, so the payload needs 7 bytes.
     */
    public static ImageParams parseSensorConfig(Response response) {
        ImageParams params = new ImageParams();

        params.setBrightness(((response.payload[1] << 8) & 0x0000ff00) | (response.payload[0] & 0x000000ff));
        params.setContrast(response.payload[2]);
        params.setSaturation(response.payload[3]);
        params.setSharpness(response.payload[4]);
        params.setExposure(response.payload[5]);
        params.setGamma(response.payload[6]);

        return params;
    }

    /**
     * Copies the first 16 bytes, and copyOfRange zero-pads a shorter payload.
     */
    public static Blob parseDeviceId(Response response) {
        Blob blob = new Blob();
        blob.setContent(Arrays.copyOfRange(response.payload, 0, 16));

        return blob;
    }

    /**
     * Copies the first 16 bytes, zero-padded if the payload is shorter.
     */
    public static Chunk parseSecretKey(Response response) {
        Chunk key = new Chunk();
        key.setData(Arrays.copyOfRange(response.payload, 0, 16));

        return key;
    }

    /**
     * Reads two fixed 64-byte fields at offsets 0 and 64, decodes them with the default charset
     * and trims NUL and space padding; a payload under 64 bytes throws.
     */
    public static TextSettings parseNameAndPath(Response response) {
        String name = new String(Arrays.copyOfRange(response.payload, 0, 64));
        String path = new String(Arrays.copyOfRange(response.payload, 64, 128));

        TextSettings textSettings = new TextSettings();
        textSettings.setTitle(name.trim());
        textSettings.setDescription(path.trim());

        return textSettings;
    }

    /**
     * Reads only the first 64-byte field and sets the description to null.
     */
    public static TextSettings parseName(Response response) {
        String title = new String(Arrays.copyOfRange(response.payload, 0, 64));

        TextSettings name = new TextSettings();
        name.setTitle(title.trim());
        name.setDescription(null);

        return name;
    }

    /**
     * Byte 0 is a signed ordinal into EnumGsensor, so out-of-range values throw.
     */
    public static GsensorSetting parseGsensorState(Response response) {
        GsensorSetting gsensorSetting = new GsensorSetting();
        gsensorSetting.setSensitivity(EnumGsensor.values()[response.payload[0]]);

        return gsensorSetting;
    }
}
