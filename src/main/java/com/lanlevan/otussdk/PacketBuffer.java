package com.lanlevan.otussdk;

public class PacketBuffer {
    byte[] data;
    int readPos;
    int writePos;

    public PacketBuffer(int length) {
        data = new byte[length];
        readPos = -1;
        writePos = -1;
    }
}
