/*
 * Builds one JSON command as a Gson object. The message-id constructor seeds msg_id, the chained
 * put calls add fields, and getJson adds the token just before serialising.
 */
package com.lanlevan.ambarella;

import com.lanlevan.ambarella.type.MsgId;
import com.google.gson.JsonObject;

public class SocketRequest {
    private JsonObject jsonObject;
    private MsgId msgId;
    /**
     * Zero means unset; the command sender replaces it with the session token before calling
     * getJson.
     */
    private int token = 0;

    public SocketRequest() {
        jsonObject = new JsonObject();
    }

    public SocketRequest(MsgId msgId) {
        jsonObject = new JsonObject();
        this.msgId = msgId;
        jsonObject.addProperty("msg_id", this.msgId.msgId);
    }

    public SocketRequest put(String proName, String value) {
        jsonObject.addProperty(proName, value);
        return this;
    }

    public SocketRequest put(String proName, Boolean value) {
        jsonObject.addProperty(proName, value);
        return this;
    }

    public SocketRequest put(String proName, Number value) {
        jsonObject.addProperty(proName, value);
        return this;
    }

    public SocketRequest put(String proName, Character value) {
        jsonObject.addProperty(proName, value);
        return this;
    }

    public boolean haveKey(String proName) {
        return jsonObject.has(proName);
    }

    public String getJson() {
        // The token is written only when no token key exists yet, so a setToken call after the
        // first getJson does not change the output.
        if (!jsonObject.has("token")) {
            put("token", this.token);
        }
        return jsonObject.toString();
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public MsgId getMsgId() {
        return msgId;
    }

    public void setToken(int token) {
        this.token = token;
    }

    public int getToken() {
        return this.token;
    }
}
