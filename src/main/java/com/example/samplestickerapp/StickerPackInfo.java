package com.example.samplestickerapp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's own packs: a folder whose name is the identifier and whose images are its
 * stickers.
 */
public class StickerPackInfo {

    private final File folder;
    private final List<StickerItem> stickers;

    StickerPackInfo(File folder, List<StickerItem> stickers) {
        this.folder = folder;
        this.stickers = stickers;
    }

    public String getIdentifier() {
        // The folder name is the identifier, so renaming the folder changes it.
        return folder.getName();
    }

    /**
     * Only a path: the file itself may not exist.
     */
    public File getPackFile() {
        return new File(folder, "contents.json");
    }

    public StickerItem getSticker(int index) {
        return stickers.get(index);
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void removeSticker(StickerItem sticker) {
        // File.delete reports failure only by returning false, so the entry is removed even when
        // the file stays.
        sticker.file.delete();
        stickers.remove(sticker);
    }

    @Override
    public String toString() {
        return folder.getName();
    }
}
