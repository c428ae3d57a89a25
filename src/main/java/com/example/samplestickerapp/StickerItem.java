package com.example.samplestickerapp;

import android.net.Uri;

import java.io.File;

/**
 * One sticker image file of the user's own pack.
 */
public class StickerItem {

    final File file;

    StickerItem(File file) {
        this.file = file;
    }

    /**
     * A plain file URI, built from the path on each call.
     */
    public Uri getUri() {
        return Uri.fromFile(file);
    }
}
