package com.lanlevan.ambarella.enitity;

/**
 * Fields every camera reply carries: rval (0 means success) and the msg_id it answers.
 */
public class AResBase {

    int rval;
    /**
     * Has a setter while rval has none, so only the parsed reply sets rval.
     */
    int msg_id;

    public int getRval() {
        return rval;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }
}
