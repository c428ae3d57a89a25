/*
 * Carries one pack's text fields and sticker list from the loader to the details screens. The
 * Parcel constructor must read in exactly the order writeToParcel writes: six strings, then the
 * typed list. A Parcel holds values by position, not by name, so a new field has to go in the same
 * place in both methods.
 */
package com.example.samplestickerapp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A pack from the app's server, handed between screens as the "stickerpack" extra. The fields are
 * written and read in the same order; the stickers follow Sticker's own parcel order.
 */
public class StickerPack implements Parcelable {

    public String identifier;
    public String name;
    public String author;
    public String description;
    public String downloads;
    public String trayImageFile;
    /**
     * Unlike the public text fields, this one is reachable only through getStickers, which returns
     * the list itself rather than a copy.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String author, String description, String downloads, String trayImageFile, List<Sticker> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.author = author;
        this.description = description;
        this.downloads = downloads;
        this.trayImageFile = trayImageFile;
        this.stickers = stickers;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.description);
        dest.writeString(this.downloads);
        dest.writeString(this.trayImageFile);
        // A null list is written as length -1, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.stickers);
    }

    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.author = in.readString();
        this.description = in.readString();
        this.downloads = in.readString();
        this.trayImageFile = in.readString();
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public static final Parcelable.Creator<StickerPack> CREATOR = new Parcelable.Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
