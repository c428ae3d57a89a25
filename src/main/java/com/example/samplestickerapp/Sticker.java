/*
 * Holds one sticker's file name, emoji list and timestamp, and passes them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must use the same field
 * order: string, then string list, then long.
 */
package com.example.samplestickerapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sticker implements Parcelable {

    public String fileName;
    public List<String> emojis;
    /**
     * The public constructor never sets this, so it stays 0 unless assigned directly.
     */
    public long timestamp;

    public Sticker(String fileName, List<String> emojis) {
        this.fileName = fileName;
        this.emojis = emojis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Changing the order on only
     * one side breaks unparceling.
     */
    protected Sticker(Parcel in) {
        this.fileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<Sticker> CREATOR = new Parcelable.Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
