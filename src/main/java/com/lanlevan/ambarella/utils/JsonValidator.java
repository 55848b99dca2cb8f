package com.lanlevan.ambarella.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether the bytes read so far from the command channel form a whole JSON object.
 */
public class JsonValidator {

    public boolean validate(String json) {
        try {
            // Cut-off input throws JSONException, so false means read more. A bare JSON array also
            // fails.
            new JSONObject(json);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
