/*
 * Returns true only when WhatsApp is installed, its whitelist provider answers, and the first
 * row's result column is 1. Every other outcome is false.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it already has a pack of this app's provider.
 */
public class WhitelistCheck {

    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            // getPackageInfo throws when the package is absent, so the provider is never queried
            // for an app that is not installed.
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor gives false, and a cursor with no "result" column throws
            // IllegalArgumentException from getColumnIndexOrThrow. The cursor is closed in either
            // case.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
