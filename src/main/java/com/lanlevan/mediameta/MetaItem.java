package com.lanlevan.mediameta;

/**
 * One text tag of a video, such as ("title", "My trip").
 */
public class MetaItem {
    public final String key;
    public final String value;

    public MetaItem(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
