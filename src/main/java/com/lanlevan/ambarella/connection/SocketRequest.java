/*
 * Builds one JSON command for the camera and routes its reply to a CommandRequestListener. The
 * constructor seeds msg_id, and the chained put overloads add fields. getJson adds the session
 * token at send time, and handlerResult or onFailed hand the outcome to the listener.
 */
package com.lanlevan.ambarella.connection;

import android.text.TextUtils;

import com.lanlevan.ambarella.api.CommandRequestListener;
import com.lanlevan.ambarella.type.MsgId;
import com.lanlevan.crashException.CrashExceptionHandler;
import com.lanlevan.crashException.entity.ExceptionTypeEnum;
import com.google.gson.JsonObject;

public class SocketRequest {

    private int token;
    private JsonObject jsonObject;
    private MsgId msgId;
    private CommandRequestListener listener;

    public SocketRequest(MsgId msgId) {
        jsonObject = new JsonObject();
        this.msgId = msgId;
        // msg_id is set first, so every serialized request carries it.
        jsonObject.addProperty("msg_id", msgId.msgId);
    }

    /**
     * Each put returns this for chaining; putting an existing key replaces its value.
     */
    public SocketRequest put(String key, String value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public SocketRequest put(String key, Boolean value) {
        jsonObject.addProperty(key, value);
        return this;
    }

    public SocketRequest put(String key, Number number) {
        jsonObject.addProperty(key, number);
        return this;
    }

    public SocketRequest put(String key, Character character) {
        jsonObject.addProperty(key, character);
        return this;
    }

    public boolean haveKey(String key) {
        return jsonObject.has(key);
    }

    public String getJson() {
        // The token is added only if none was put explicitly and it is positive, so 0 or -1 is
        // left out; with token 5 the output gains "token":5, and a second call does not add it
        // again.
        if (!jsonObject.has("token") && token > 0) {
            put("token", token);
        }
        return jsonObject.toString();
    }

    public MsgId getMsgId() {
        return msgId;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public SocketRequest setListener(CommandRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null or empty reply is treated as a timeout: it is reported as COMMAND_TIMEOUT and the
     * listener's failure path runs; without a listener nothing happens.
     */
    public void handlerResult(String result) throws Throwable {
        if (listener != null) {
            if (!TextUtils.isEmpty(result)) {
                listener.handleMessage(result);
            } else {
                CrashExceptionHandler.getInstance().report(ExceptionTypeEnum.COMMAND_TIMEOUT, null);
                listener.handlerFailed();
            }
        }
    }

    public void onFailed() {
        if (listener != null) {
            listener.handlerFailed();
        }
    }

}
