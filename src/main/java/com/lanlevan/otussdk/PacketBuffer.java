/*
 * Holds packet bytes in an array sized at construction, with read and write positions.
 */
package com.lanlevan.otussdk;

public class PacketBuffer {
    byte type;
    int length;
    byte[] data;
    int readPos;
    int writePos;

    public PacketBuffer(int length) {
        data = new byte[length];
        // Both positions start at -1, one before the first array index.
        readPos = -1;
        writePos = -1;
    }
}
