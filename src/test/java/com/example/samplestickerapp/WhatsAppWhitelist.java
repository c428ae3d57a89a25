/*
 * A ContentProvider registered under WhatsApp's sticker whitelist-check authority, next to an
 * installed com.whatsapp package. install stores the pack identifier in a static field, adds the
 * package to Robolectric's package manager and creates this provider under that authority, so the
 * app's queries reach query. install must run before any query, since query compares against the
 * stored identifier.
 */
package com.example.samplestickerapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/** WhatsApp, installed, with a whitelist check that answers 1 for this app's one pack only. */
public class WhatsAppWhitelist extends ContentProvider {

    private static String whitelisted;

    static void install(Context context, String identifier) {
        whitelisted = identifier;
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.whatsapp.provider.sticker_whitelist_check";
        Robolectric.buildContentProvider(WhatsAppWhitelist.class).create(info);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Answers one row with a result column. The value is 1 only when the authority parameter
        // is this app's StickerContentProvider.AUTHORITY and the identifier parameter equals the
        // installed one, for example gamma after install(app, "gamma"); otherwise it is 0.
        boolean known = StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority"))
                && whitelisted.equals(uri.getQueryParameter("identifier"));
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{known ? 1 : 0});
        return cursor;
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
