package com.lanlevan.otussdk.state;

/**
 * Reply to Get_Support_Command_Lists. The camera answers it with a version triplet, so the
 * reply is decoded as a FirmwareVersion.
 */
public class CommandLists extends BaseBean {
}
