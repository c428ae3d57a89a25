/*
 * Holds one sticker cell of a RecyclerView, finding its sticker_preview SimpleDraweeView once when
 * the holder is built.
 */
package com.example.samplestickerapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class StickerViewHolder extends RecyclerView.ViewHolder  {
  public SimpleDraweeView preview;

  StickerViewHolder(View view) {
    super(view);
    preview = view.findViewById(R.id.sticker_preview);
  }

}
