package com.example.samplestickerapp;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;

import java.io.File;
import java.util.List;

/**
 * The details screens' grid: one cell for each downloaded sticker file in paths.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    private final List<String> paths;
    private final Activity activity;

    public StickerAdapter(List<String> paths, Activity activity) {
        this.paths = paths;
        this.activity = activity;
    }

    /**
     * Re-reads the paths list, which the screen fills after the adapter was set.
     */
    public void refresh() {
        // The adapter keeps the caller's list itself, not a copy, so entries added later show only
        // after this call.
        notifyDataSetChanged();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.sticker_image, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Each entry is a file path, read when the cell is bound.
        holder.preview.setImageURI(Uri.fromFile(new File(paths.get(position))));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
