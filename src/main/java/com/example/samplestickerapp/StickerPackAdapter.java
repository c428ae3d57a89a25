/*
 * Binds a list of sticker packs to cards in a RecyclerView. Each card shows the pack's title,
 * description and download count, its tray image and three sticker previews fetched over HTTP with
 * Glide, and a state label. The label reads "Visto" when the pack's first sticker file exists
 * under MainActivity.stickersFolder and "Ver" otherwise. Tapping a card either stores the pack in
 * MainActivity's static fields and shows the interstitial ad, or starts
 * StickerDetailsActivity_internet_menu with the pack as an extra. Each bind also preloads the tray
 * icon, redraws it on a 96x96 canvas and passes it to MainActivity.saveTrayImage.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.edensoftt.stickersgatitos.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.PackViewHolder> {
    Context context;
    ArrayList<StickerPack> packs;
    /**
     * This is static, so every adapter instance shares it. It holds the adapter position of the
     * last tapped card.
     */
    public static int selectedPackIndex;
    public View rootView;
    Activity activity;

    /**
     * Handler() takes the Looper of whichever thread first initializes this class. That thread
     * must therefore have a Looper.
     */
    public static Handler handler = new Handler();
    public static Runnable hideRunnable;
    /**
     * The delay is 22000 ms, or 22 seconds, before hideRunnable runs.
     */
    public static int hideDelayMillis = 22000;

    public StickerPackAdapter(Context context, ArrayList<StickerPack> packs, Activity activity) {
        this.context = context;
        this.packs = packs;
        this.activity = activity;
        // The layout is inflated with a null parent, so this view is detached from any window and
        // gets no layout params from a parent.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        RecyclerView recyclerView = this.rootView.findViewById(R.id.rvAnimals);
        String STICKER_UPDATE_DOWNLOADS = "http://stickers.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER) + "/update_descarga.php";
    }
    /**
     * Any pending post of hideRunnable is removed before it is posted again. Repeated calls
     * therefore restart the 22-second countdown instead of queuing several runs.
     */
    public static void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, hideDelayMillis);
    }
    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override

    public void onBindViewHolder(final PackViewHolder holder, final int position) {
        // Any failure in binding is caught and logged, leaving the card partly bound. A pack of
        // three stickers, WhatsApp's least, leaves the fourth preview empty.
        try {

            Log.d("TAG", "TASK -- *** ENTRA AL StickerAdapter_internet_menu  **");
            Log.d("TAG", "TASK -- Stickers " + packs.get(position).getStickers());
            Log.d("TAG", "TASK -- Stickers " + packs.get(position).name);
            Log.d("TAG", "TASK -- Stickers " + packs.get(position).description);
            List<Sticker> stickerList = packs.get(position).getStickers();
            holder.titleView.setText(packs.get(position).name);
            holder.descriptionView.setText(packs.get(position).description);

            // get(0) throws on an empty sticker list. Control then jumps to the catch, so none of
            // the images or the click listener below are set.
            Log.d("TAG", "TASK -- *** model  ** " + stickerList.get(0).fileName);

            holder.downloadsView.setText("Descargas: " + packs.get(position).downloads);

            // This is the base URL that file names are appended to. For example, a trayImageFile
            // of "tray.png" loads from this base followed by "tray.png".
            String STRING_PACK = "http://www.stickers.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER)+"/";
            // The spinners are shown again on every bind, because recycled holders may have had
            // them hidden. Only the tray-bitmap listener below hides them, whether that load
            // succeeds or fails.
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressOneView.setVisibility(View.VISIBLE);
            holder.progressTwoView.setVisibility(View.VISIBLE);
            holder.progressThreeView.setVisibility(View.VISIBLE);
            // posterView shows the tray image, and the other three views show stickers 1 to 3.
            // Sticker 0 gets no preview.
            Glide.with(context).load(STRING_PACK + packs.get(position).trayImageFile).into(holder.posterView);
            Log.i("HGHTE ADAPTADOR IMAGEN ", STRING_PACK + stickerList.get(1).fileName);
            Glide.with(context).load(STRING_PACK + stickerList.get(1).fileName).into(holder.posterOneView);
            Glide.with(context).load(STRING_PACK + stickerList.get(2).fileName).into(holder.posterTwoView);
            // Loading null when there is no fourth sticker still replaces the request on this
            // view. A recycled holder therefore does not keep another pack's fourth image.
            Glide.with(context).load(stickerList.size() > 3 ? STRING_PACK + stickerList.get(3).fileName : null).into(holder.posterThreeView);

            // Load the tray icon as a bitmap, center it on a 96x96 canvas and hand it to MainActivity
            Glide.with(context).asBitmap().load("http://www.stickers.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER)+"/"+packs.get(position).trayImageFile.replace("_", " ")).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // All four spinners are hidden when this one tray bitmap arrives, not when
                    // each preview finishes loading.
                    holder.progressView.setVisibility(View.GONE);
                    holder.progressOneView.setVisibility(View.GONE);
                    holder.progressTwoView.setVisibility(View.GONE);
                    holder.progressThreeView.setVisibility(View.GONE);

                    // The translation centers the bitmap using integer division. A 64x64 icon
                    // shifts by 48 - 32 = 16 on each axis. A 128x128 icon shifts by -16 and is
                    // cropped at the edges.
                    Bitmap finalBmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                    Matrix m = new Matrix();
                    Canvas canvas = new Canvas(finalBmp);
                    canvas.drawColor(Color.TRANSPARENT);
                    m.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2, canvas.getHeight() / 2 - resource.getHeight() / 2);
                    canvas.drawBitmap(resource, m, null);
                    Log.d("TAG", "TASK PACK-- ENVIA A TRYIMAGE");
                    // The saved name is trayImageFile as stored, with underscores intact, even
                    // though the URL above replaced them with spaces.
                    MainActivity.saveTrayImage(finalBmp, packs.get(position).trayImageFile, packs.get(position).identifier);
                    // Returning false lets Glide carry on with its normal handling of the result.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the spinners are still hidden so they do not spin forever, but no
                    // tray image is saved.
                    holder.progressView.setVisibility(View.GONE);
                    holder.progressOneView.setVisibility(View.GONE);
                    holder.progressTwoView.setVisibility(View.GONE);
                    holder.progressThreeView.setVisibility(View.GONE);
                    return false;
                }
            }).preload();



            // The position is read with getAdapterPosition when the click happens, not from the
            // bound position, so it follows items that have moved since binding.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setBackground needs API 16 (JELLY_BEAN), so older versions use
                    // setBackgroundDrawable. In both branches the card is marked as seen as soon
                    // as it is tapped.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.stateView.setText("Visto");
                        holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                        holder.stateView.setGravity(Gravity.CENTER);
                        holder.stateView.setBackgroundDrawable( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker   ) );

                    }else{
                        holder.stateView.setText("Visto");
                        holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                        holder.stateView.setGravity(Gravity.CENTER);
                        holder.stateView.setBackground( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker   ) );
                    }
                    selectedPackIndex = holder.getAdapterPosition();
                    Log.d("TAG", "TASK PACK-- TOTAL STICKERS" + packs.get(holder.getAdapterPosition()).getStickers().size());


                    // When an ad is loaded, the pack and source "descarga" go into MainActivity's
                    // static fields and the details screen is not started here.
                    if(MainActivity.interstitialAd != null){
                        MainActivity.source = "descarga";
                        MainActivity.stickerPack = packs.get(holder.getAdapterPosition());
                        MainActivity.interstitialAd.show(activity);
                    }else{
                        Intent intent = new Intent(context, StickerDetailsActivity_internet_menu.class);
                        intent.putExtra("stickerpack", packs.get(holder.getAdapterPosition()));
                        // The scale-up animation starts from the tapped card's position and size.
                        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, (int) v.getX(), (int) v.getY(), v.getWidth(), v.getHeight());
                        Bundle bundle = options.toBundle();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent, bundle);
                    }
                }
            });

            // The path is stickersFolder/identifier/first file name, for example identifier "1"
            // and "a.webp" gives ".../1/a.webp". Only the first sticker is checked, not the whole
            // pack.
            File testFile = new File(MainActivity.stickersFolder +"/"+packs.get(position).identifier +"/"+stickerList.get(0).fileName);
            Log.d("cardView", "cardView: es file "+testFile.getAbsolutePath());
            if(testFile.exists()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.stateView.setText("Visto");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.stateView.setGravity(Gravity.CENTER);
                    holder.stateView.setBackground( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker   ) );
                } else {
                    holder.stateView.setText("Visto");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.stateView.setGravity(Gravity.CENTER);
                    holder.stateView.setBackgroundDrawable( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker ) );
                }

            }else{

                holder.stateView.setText("");
                // Both branches set the same orange "Ver" style and differ only in which
                // background setter the API level allows.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.stateView.setText("Ver");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.stateView.setGravity(Gravity.CENTER);
                    holder.stateView.setBackground( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker_naranja   ) );
                } else {
                    holder.stateView.setText("Ver");
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.stateView.setGravity(Gravity.CENTER);
                    holder.stateView.setBackgroundDrawable( ContextCompat.getDrawable( context, R.drawable.forma_boton_crear_sticker_naranja ) );
                }

            }
            Log.d("TAG", "PACK-- *** 9 -  SE EJECUTA CIERRA PROGRESSBAR **");
        }catch (Exception e){
            Log.d("SCROLL-ABS ERROR: ", e.getMessage());
        }
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frag_menu, parent, false);
        // Return a new holder instance
        PackViewHolder viewHolder = new PackViewHolder(contactView);
        return viewHolder;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descriptionView, downloadsView;

        RoundedImageView posterView, posterOneView, posterTwoView, posterThreeView;
        private ProgressBar progressView, progressOneView, progressTwoView, progressThreeView;

        FrameLayout cardView;
        TextView stateView;


        /**
         * The view lookups run once per inflated item and are reused each time the holder is
         * rebound.
         */
        public PackViewHolder(View itemView) {
            super(itemView);

            //Views
            titleView = itemView.findViewById(R.id.movie_title);
            descriptionView = itemView.findViewById(R.id.movie_desc);
            downloadsView = itemView.findViewById(R.id.movie_year);

            posterView = itemView.findViewById(R.id.movie_poster);
            posterOneView = itemView.findViewById(R.id.movie_poster_one);
            posterTwoView = itemView.findViewById(R.id.movie_poster_two);
            posterThreeView = itemView.findViewById(R.id.movie_poster_tree);

            progressView = itemView.findViewById(R.id.movie_progress);
            progressOneView = itemView.findViewById(R.id.movie_progress_one);
            progressTwoView = itemView.findViewById(R.id.movie_progress_two);
            progressThreeView = itemView.findViewById(R.id.movie_progress_tree);

            // cardView receives the clicks, and stateView shows the "Visto" or "Ver" label.
            cardView = itemView.findViewById(R.id.card_view_menu);
            stateView = itemView.findViewById(R.id.estado);
        }
    }
}
