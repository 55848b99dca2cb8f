package com.lanlevan.otussdk.state;

/**
 * Version triplet from the first three payload bytes of the Respond_Support_Command_Lists reply.
 */
public class FirmwareVersion extends CommandLists {

    /**
     * Java bytes are signed, so values above 127 read as negative here.
     */
    byte major;
    byte minor;
    byte patch;

    public FirmwareVersion(byte major, byte minor, byte patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}
