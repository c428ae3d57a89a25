/*
 * Finds the SimpleDraweeView with id sticker_preview once, when a grid cell is inflated, so
 * binding code can set its image without searching the view tree again.
 */
package com.example.samplestickerapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StickerGridViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView previewView;

    StickerGridViewHolder(View itemView) {
        super(itemView);
        previewView = itemView.findViewById(R.id.sticker_preview);
    }
}
