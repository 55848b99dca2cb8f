/*
 * Holds one option as a key and a string value, with optionValueType recording whether the value
 * came from a long or a String. isValidate checks that every field is set and non-empty.
 */
package com.player.panoplayer;

import android.text.TextUtils;

public class OptionValue {
    public OptionType optionType;
    public String key;
    public String value;
    public Class optionValueType;

    public OptionValue(OptionType optionType, String key, long value){
        this.optionType = optionType;
        this.key = key;
        // A long is stored as its decimal text, for example 500L becomes "500", so this
        // constructor always yields a non-null value.
        this.value = String.valueOf(value);
        optionValueType = Long.class;
    }

    public OptionValue(OptionType optionType, String key, String value){
        this.optionType = optionType;
        this.key = key;
        this.value = value;
        optionValueType = String.class;
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length strings, so an empty key or value fails
     * the check.
     */
    public boolean isValidate(){
        return optionType != null &&
                key != null &&
                !TextUtils.isEmpty(key) &&
                optionValueType != null &&
                value != null &&
                !TextUtils.isEmpty(value);
    }
}
