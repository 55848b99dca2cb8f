/*
 * Holds the fields of one request frame; payloadLength counts every byte after the two-byte length
 * field, as PacketCodec encodes it.
 */
package com.lanlevan.otussdk;

import com.lanlevan.otussdk.state.BaseBean;

public class Request extends BaseBean {
    public short payloadLength;
    public int magic = ('O' << 24) | ('t' << 16) | ('u' << 8) | 's';//Otus
    public byte type;
    public byte subType;
    public byte index;
    public byte[] payload;
    public int reserved;
    public int trailer = ('a' << 24) | ('b' << 16) | ('c' << 8) | 'd';//abcd
}
