/*
 * Envelope for a typed response: the code and msg fields of the JSON body, plus its data field
 * parsed into a list of T. NetManager.parseResult fills it, and requestWithUrl passes it on as
 * success only when code equals ResultCodes.SUCCESS.
 */
package com.lanlevan.module.net.core;

import java.util.ArrayList;

public class ApiResponse<T> {
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";
    public static final String KEY_CODE = "code";
    private int code;
    private String message;
    /**
     * Holds one element when data is a single JSON object rather than an array.
     */
    private ArrayList<T> items;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public boolean isSuccess() {
        return this.code == ResultCodes.SUCCESS;
    }
}
