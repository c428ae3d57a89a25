/*
 * Answers the sticker client's content queries from files on disk. query builds MatrixCursor rows
 * by listing files/stickers_asset: each pack folder gives one metadata row, and a pack's sticker
 * rows are the plain files in its folder. openAssetFile and getType resolve a file URI against the
 * pack folder first and its try/ subfolder second, so tray and stickers share one URI shape.
 * Nothing is cached, so each call lists the directories again and a pack is visible as soon as its
 * folder exists.
 */
package com.example.samplestickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.edensoftt.stickersgatitos.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Serves the packs downloaded under files/stickers_asset/<identifier>/ (tray in try/) to WhatsApp,
 * by WhatsApp's sticker provider contract.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.edensoftt.stickersgatitos.stickercontentprovider";
    /**
     * These are the codes MATCHER returns, and any other URI gives UriMatcher.NO_MATCH (-1).
     */
    private static final int METADATA = 1, METADATA_SINGLE_PACK = 2, STICKERS = 3, STICKERS_ASSET = 4;
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher",
            "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
            "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // '*' matches exactly one path segment, so stickers_asset URIs must carry exactly a pack
        // segment and a file segment.
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File packsDir() {
        return new File(getContext().getFilesDir(), "stickers_asset");
    }

    /**
     * Fills the 13 columns in PACK_COLUMNS order. The folder name serves as both identifier and
     * name, and the publisher is the app-name string. The icon is whichever name File.list returns
     * first in try/, or "" when try/ is missing or empty. The links are empty, image_data_version
     * is "1", and both flags are 0.
     */
    private void addPackRow(MatrixCursor cursor, File packDir) {
        String[] trays = new File(packDir, "try").list();
        String tray = trays == null || trays.length == 0 ? "" : trays[0];
        String app = getContext().getString(R.string.nombreappcompartirtitulo);
        cursor.addRow(new Object[]{packDir.getName(), packDir.getName(), app, tray, "", "", "", "", "", "", "1", 0, 0});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == METADATA) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            File[] packs = packsDir().listFiles();
            // listFiles gives null when the folder does not exist yet, which yields an empty
            // cursor rather than an exception.
            for (int i = 0; packs != null && i < packs.length; i++) {
                // Plain files at the top level are skipped, so only folders count as packs.
                if (packs[i].isDirectory()) {
                    addPackRow(cursor, packs[i]);
                }
            }
            return cursor;
        }
        if (match == METADATA_SINGLE_PACK || match == STICKERS) {
            // For both codes the last segment is the pack identifier, so metadata/5 and stickers/5
            // both read files/stickers_asset/5.
            File packDir = new File(packsDir(), uri.getLastPathSegment());
            if (match == METADATA_SINGLE_PACK) {
                MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
                // An unknown identifier gives an empty cursor with the column names, not an error.
                if (packDir.isDirectory()) {
                    addPackRow(cursor, packDir);
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            File[] files = packDir.listFiles();
            if (files != null) {
                // File sorts by path, so stickers come in name order, such as 1.webp, 10.webp,
                // 2.webp. isFile drops try/ and any other subfolder.
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile()) {
                        cursor.addRow(new Object[]{file.getName(), ""});
                    }
                }
            }
            return cursor;
        }
        // Only URIs matching the registered patterns are answered, and the rest throw.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException(uri.toString());
        }
        // Segment 0 is "stickers_asset", so segment 1 is the pack and segment 2 is the file name.
        String identifier = uri.getPathSegments().get(1);
        String name = uri.getPathSegments().get(2);
        // A segment containing ".." is refused before any path is built.
        if (identifier.contains("..") || name.contains("..")) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(new File(packsDir(), identifier), name);
        // Tray images sit only in try/, so a name missing from the pack folder is looked up there.
        // If it is in neither, ParcelFileDescriptor.open throws FileNotFoundException.
        if (!file.isFile()) {
            file = new File(new File(new File(packsDir(), identifier), "try"), name);
        }
        // The descriptor spans the whole file, from offset 0 for file.length() bytes.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == STICKERS_ASSET) {
            // Stickers are saved as WEBP in the pack folder, the tray as PNG in try/.
            File sticker = new File(new File(packsDir(), uri.getPathSegments().get(1)), uri.getLastPathSegment());
            // This uses the same lookup order as openAssetFile: a name found in the pack folder is
            // a sticker, and anything else is taken as the tray.
            return sticker.isFile() ? "image/webp" : "image/png";
        }
        // Single-pack metadata is an item type, while the sticker list and the full metadata list
        // are dir types.
        return match == METADATA_SINGLE_PACK ? "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata"
                : "vnd.android.cursor.dir/vnd." + AUTHORITY + (match == STICKERS ? ".stickers" : ".metadata");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only, so insert, delete and update all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
