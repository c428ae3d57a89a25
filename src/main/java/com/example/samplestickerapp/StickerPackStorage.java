package com.example.samplestickerapp;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The user's own packs: one folder a pack under the app's external files folder "sticker_packs",
 * its .png and .webp files the stickers.
 */
public class StickerPackStorage {

    public static ArrayList<StickerPackInfo> loadPacks(Context context) {
        ArrayList<StickerPackInfo> packs = new ArrayList<>();
        File[] folders = context.getExternalFilesDir("sticker_packs").listFiles();
        if (folders == null) {
            return packs;
        }
        // Sorted so packs and stickers come in path order, which listFiles doesn't give.
        Arrays.sort(folders);
        for (File folder : folders) {
            File[] files = folder.listFiles();
            // A plain file beside the pack folders lists as null and is skipped.
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            ArrayList<StickerItem> stickers = new ArrayList<>();
            for (File file : files) {
                // The match is case-sensitive, so ".PNG" or ".WEBP" files are left out.
                if (file.getName().endsWith(".png") || file.getName().endsWith(".webp")) {
                    stickers.add(new StickerItem(file));
                }
            }
            // A folder without images still becomes a pack, with no stickers.
            packs.add(new StickerPackInfo(folder, stickers));
        }
        return packs;
    }
}
