/*
 * File listing entity that starts with an empty name-to-info map and the FILE_LS message id.
 */
package com.lanlevan.ambarella.enitity;

import com.lanlevan.ambarella.type.MsgId;

import java.util.HashMap;
import java.util.Map;

public class AResLsFile extends AResBase {

    Map<String, String> files;

    {
        // Instance initializer, run by every constructor before any other field work, so files
        // starts non-null.
        files = new HashMap<>();
        this.setMsg_id(MsgId.FILE_LS.msgId);
    }

    public Map<String, String> getFiles() {
        return files;
    }
}
