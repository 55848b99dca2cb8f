/*
 * Carries one media file's path, name, timestamp, width, height, type and size between screens as
 * a Parcelable. Equality and hashing both ignore letter case in the path, so two entries whose
 * paths differ only in case count as the same item. The fields are written to a Parcel and read
 * back from it by position, so the write order and the read order must match.
 */
package com.lanlevan.sphere.ui.mine.mobileResource.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerData implements Parcelable {

    public String path;
    public String name;
    public long timestamp;
    public int width;
    public int height;
    public int type;
    public long size;

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public PlayerData() {
    }


    public PlayerData(String path, String name, long timestamp, int width, int height, int type, long size) {
        this.path = path;
        this.name = name;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
        this.type = type;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {

        try {
            // An argument that is not a PlayerData fails this cast, and the code then falls
            // through to the identity comparison below.
            PlayerData entity = (PlayerData) o;
            return this.path.equalsIgnoreCase(entity.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        // Uses the same 31-based formula as String.hashCode, but over case-folded characters, so
        // paths that are equal under equalsIgnoreCase hash alike; for example "A" and "a" both
        // contribute 'a' (97).
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order must match the Parcel constructor exactly;
        // swapping two writes would give fields the wrong values on read.
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.type);
        dest.writeLong(this.size);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel, for example when
     * ActivityPlayerDetail reads the list extra.
     */
    public static final Parcelable.Creator<PlayerData> CREATOR = new Parcelable.Creator<PlayerData>() {
        @Override
        public PlayerData createFromParcel(Parcel source) {
            return new PlayerData(source);
        }

        @Override
        public PlayerData[] newArray(int size) {
            return new PlayerData[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected PlayerData(Parcel in) {
        this.path = in.readString();
        this.name = in.readString();
        this.timestamp = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.type = in.readInt();
        this.size = in.readLong();
    }

}
