/*
 * Shows the stickers of a StickerPackInfo as a grid of square previews and lets the user delete
 * one by tapping it. onCreateViewHolder sizes each cell to imageSize with even padding.
 * onBindViewHolder loads the sticker's URI and attaches a StickerClickListener for it, whose
 * confirm dialog routes to ConfirmDeleteListener. Deletion goes through
 * stickerPackInfo.removeSticker and then restarts the hosting Activity, so the grid is rebuilt
 * from the updated pack.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridViewHolder> {

    private final int imageSize;
    private final LayoutInflater inflater;
    private final int placeholder;
    private int padding;
    /**
     * Starts at 0, which getItemCount treats as no cap; a positive value limits the grid, so 30
     * stickers with maxCount 24 shows 24.
     */
    private int maxCount;
    StickerPackInfo stickerPackInfo;

    StickerGridAdapter(LayoutInflater layoutInflater, int placeholder, int imageSize, int padding, StickerPackInfo stickerPackInfo){
        this.imageSize = imageSize;
        this.padding = padding;
        this.maxCount = 0;
        this.inflater = layoutInflater;
        this.placeholder = placeholder;
        this.stickerPackInfo = stickerPackInfo;
    }

    @Override
    public StickerGridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = this.inflater.inflate(R.layout.sticker_image, viewGroup, false);
        final StickerGridViewHolder stickerViewHolder = new StickerGridViewHolder(itemView);
        // Reuses the inflated view's params and overwrites both sides, so every cell is imageSize
        // square whatever sticker_image declares.
        final ViewGroup.LayoutParams layoutParams = stickerViewHolder.previewView.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        stickerViewHolder.previewView.setLayoutParams(layoutParams);
        stickerViewHolder.previewView.setPadding(padding, padding, padding, padding);
        return stickerViewHolder;
    }

    @Override
    public void onBindViewHolder(final StickerGridViewHolder stickerViewHolder, final int position) {
        StickerItem sticker = this.stickerPackInfo.getSticker(position);
        final Context context = stickerViewHolder.previewView.getContext();
        // The placeholder is set first and then replaced by the sticker image loaded from its URI.
        stickerViewHolder.previewView.setImageResource(placeholder);

            stickerViewHolder.previewView.setImageURI(sticker.getUri());
       // Each bind attaches a listener tied to this position's sticker, so a recycled cell deletes
       // the sticker it currently shows.
       stickerViewHolder.previewView.setOnClickListener(new StickerClickListener(this,context,sticker));
    }

    @Override
    public int getItemCount() {
        int size = this.stickerPackInfo.getStickers().size();
        int limit = this.maxCount;
        if (limit > 0) {
            return Math.min(size, limit);
        }
        return size;
    }

    class StickerClickListener implements View.OnClickListener{
        final StickerGridAdapter adapter;
        final Context context;
        final StickerItem sticker;

        StickerClickListener(StickerGridAdapter adapter, Context context, StickerItem stickerItem){
            this.adapter = adapter;
            this.context = context;
            this.sticker = stickerItem;
        }

        @Override
        public void onClick(View v) {
            // The dialog previews the tapped sticker in a new ImageView built from the same URI.
            ImageView imageView = new ImageView(context);
            imageView.setImageURI(sticker.getUri());
            AlertDialog alertDialog = new AlertDialog.Builder(context).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("Confirm", new ConfirmDeleteListener(this)).setView(imageView).create();
            alertDialog.setTitle("Do you want to delete this sticker?");
            alertDialog.setMessage("Deleting this sticker will also remove it from your WhatsApp app.");
            alertDialog.show();
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener{
            final StickerClickListener clickListener;

            ConfirmDeleteListener(StickerClickListener stickerClickListener){
                this.clickListener = stickerClickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A pack already added to WhatsApp must keep at least 3 stickers
                if(this.clickListener.adapter.stickerPackInfo.getStickers().size() <=3 && WhitelistCheck.isWhitelisted(this.clickListener.context, this.clickListener.adapter.stickerPackInfo.getIdentifier())) {
                    // Reached when the pack has 3 or fewer stickers and WhitelistCheck reports it
                    // whitelisted: with 3 stickers deletion is refused, while with 4 it is allowed
                    // and leaves 3.
                    AlertDialog alertDialog = new AlertDialog.Builder(this.clickListener.context).setNegativeButton("Ok", new DismissListener(this)).create();
                    alertDialog.setTitle("Invalid Action");
                    alertDialog.setMessage("A sticker pack that is already applied to WhatsApp cannot have less than 3 stickers. In order to remove additional stickers, please add more to the pack first or remove the pack from the WhatsApp app.");
                    alertDialog.show();
                }else{
                    // Only the confirm dialog is closed explicitly; the removal then happens
                    // before the screen restarts.
                    dialog.dismiss();
                    this.clickListener.adapter.stickerPackInfo.removeSticker(this.clickListener.sticker);
                    // The cast requires the tapped view's context to be an Activity; finishing it
                    // and starting its own intent relaunches the same screen, so the grid reloads
                    // without the removed sticker.
                    Activity activity = (Activity) this.clickListener.context;
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                    Toast.makeText(this.clickListener.context, "Sticker Pack deleted", Toast.LENGTH_SHORT).show();
                }
            }

             class DismissListener implements DialogInterface.OnClickListener{

                 /**
                  * The argument is not kept; this listener only dismisses the warning dialog.
                  */
                 DismissListener(ConfirmDeleteListener confirmDeleteListener){}

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }

        }
    }

}
