/*
 * Holds a saved link and travels between Android components as a Parcelable; the parcel carries
 * id, number and label, and LinkHelper stores the object in the link table.
 */
package com.lanlevan.sphere.application.db.link;

import android.os.Parcel;
import android.os.Parcelable;

public class DataLink implements Parcelable {
    private Long id;
    private long number;
    private String label;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, number, label must match the read order in the Parcel constructor,
        // since a parcel carries no field names.
        dest.writeLong(this.id);
        dest.writeLong(this.number);
        dest.writeString(this.label);
    }
    public DataLink() {}
    protected DataLink(Parcel in) {
        this.id = in.readLong();
        this.number = in.readLong();
        this.label = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<DataLink> CREATOR = new Parcelable.Creator<DataLink>() {
        @Override
        public DataLink createFromParcel(Parcel source) {
            return new DataLink(source);
        }

        @Override
        public DataLink[] newArray(int size) {
            return new DataLink[size];
        }
    };
}
