/*
 * Wraps Gson with a new instance per call and swallows every exception, so toJson returns "" and
 * fromJson returns null on failure. A null body also gives null from Gson.
 */
package com.lanlevan.sphere.libs;

import com.google.gson.Gson;

public class JsonUtil {

    public static String toJson(Object obj) {
        String body = "";
        try {
            Gson gson = new Gson();
            body = gson.toJson(obj);
        } catch (Exception e) {
        }
        return body;
    }

    public static <T> T fromJson(String body, Class<T> cls) {
        T obj = null;
        try {
            Gson gson = new Gson();
            obj = gson.fromJson(body, cls);
        } catch (Exception e) {

        }
        return obj;
    }


}
