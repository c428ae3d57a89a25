/*
 * Keeps one process-wide static list of StickerPackInfo. A lookup fills it from
 * StickerPackStorage.loadPacks when it is empty. addPack and removePack change the list in memory,
 * and removePack also deletes the pack's directory. findPack reuses the Context saved by the last
 * loadPacks call, while findPackWithContext passes its own.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class StickerPackRegistry {
    /**
     * ensurePacks runs during static initialization while packs is still null. It therefore always
     * takes the null branch and starts with an empty list.
     */
    public static ArrayList<StickerPackInfo> packs = ensurePacks();
    static Context context;

    public static void addPack(StickerPackInfo stickerPackInfo){
        packs.add(stickerPackInfo);
    }

    private static ArrayList<StickerPackInfo> ensurePacks() {
        if(packs == null){
            Log.w("IS PACKS NULL?","YES");
            return new ArrayList<>();
        }
        Log.w("IS PACKS NULL?","NO");
        return packs;
    }

    /**
     * Throws if no pack matches id, because findPack then returns null. The pack's files are
     * deleted first, as File.delete only removes an empty directory.
     */
    public static void removePack(String id){
        StickerPackInfo v = findPack(id);
        File packdir = new File(v.getPackFile().getPath()).getParentFile();
        File[] files = packdir.listFiles();
        if (files != null)
            for (File file : files) file.delete();
        packdir.delete();
        packs.remove(v);
    }



    public static ArrayList<StickerPackInfo> getPacks(){
        return packs;
    }
    public static StickerPackInfo findPack(String identifier){


        // If storage returns null or an empty list, packs stays empty, so every later lookup tries
        // loading again.
        if(packs.isEmpty())
            loadPacks(context);

        Log.w("THIS IS THE ALL STICKER", packs.toString());
        // This is a linear scan that returns the first pack whose identifier matches.
        for (StickerPackInfo stickerPack: packs) {
            if(stickerPack.getIdentifier().equals(identifier))
                return stickerPack;
        }
        return null;
    }


    public static StickerPackInfo findPackWithContext(String identifier,Context ct){


        if(packs.isEmpty())
            loadPacks(ct);


        Log.w("THIS IS THE ALL STICKER", packs.toString());
        for (StickerPackInfo stickerPack: packs) {
            if(stickerPack.getIdentifier().equals(identifier))
                return stickerPack;
        }
        return null;
    }



    public static void loadPacks(Context context1) {
        context=context1;
        final ArrayList<StickerPackInfo> stickerPacks = StickerPackStorage.loadPacks(context1);
        // A null or empty result keeps the current list, so loading never clears packs already
        // held.
        if(stickerPacks != null && stickerPacks.size() != 0){
            packs = stickerPacks;
        }
    }
}
