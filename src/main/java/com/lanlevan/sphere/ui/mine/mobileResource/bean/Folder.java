package com.lanlevan.sphere.ui.mine.mobileResource.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Equality is by path but ordering is by name, so two folders can compare as 0 without being
 * equal. hashCode is derived from path to match equals.
 */
public class Folder implements Serializable, Comparable {
    public String displayName;
    public String name;
    public String path;
    private int childrenCount;

    private File file;

    public Folder(String displayName, String name, String path) {
        this.displayName = displayName;
        this.name = name;
        this.path = path;
        file = new File(path);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Folder) {
            Folder folder = (Folder) obj;
            // TextUtils.equals treats two null paths as equal.
            return TextUtils.equals(folder.path, path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public void increaseChildrenCount() {
        childrenCount += 1;
    }

    public int getChildrenesCount() {
        return childrenCount;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Folder) {
            Folder otherFolder = (Folder) another;
            // Throws NullPointerException if either name is null. A non-Folder argument compares
            // as 0.
            return name.compareTo(otherFolder.name);
        }
        return 0;
    }
}
