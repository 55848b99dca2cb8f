/*
 * Holds a decoded response frame, including the device's result byte; PacketCodec.decodeResponse
 * fills it.
 */
package com.lanlevan.otussdk;

import com.lanlevan.otussdk.state.BaseBean;

public class Response extends BaseBean {
    public short payloadLength;//小端存储，低字节放在payload长度的低8位。
    public int magic = ('O' << 24) | ('t' << 16) | ('u' << 8) | 's';//Otus
    public byte type;
    public byte subType;
    public byte index;
    /**
     * Stays -1 until a decoded result byte replaces it.
     */
    public int result = -1;
    public byte[] payload;
    public int reserved;
    public int trailer = ('a' << 24) | ('b' << 16) | ('c' << 8) | 'd';//abcd

    /**
     * Allocates a zeroed payload of exactly the size decodeResponse copies into.
     */
    public Response(int payloadSize) {
        this.payload = new byte[payloadSize];
    }

}
