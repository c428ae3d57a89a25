/*
 * Binds a RecyclerView of downloadable sticker packs, where each row shows a pack's title,
 * description, download count, up to four sticker previews loaded by Glide from a remote folder,
 * and a status label. While binding, it also fetches the tray image as a bitmap, centers it on a
 * 96x96 canvas and passes it to MainActivity.saveTrayImage. The status label reads as seen when
 * the pack's first sticker file exists locally. On tap, PackClickListener flips the label to seen,
 * then either shows MainActivity_internet's interstitial ad or opens
 * StickerDetailsActivity_internet for that pack. Static fields hold the shared delay handler and
 * the position recorded when an interstitial is shown.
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
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class InternetPackAdapter extends RecyclerView.Adapter<InternetPackAdapter.PackViewHolder> {
    /**
     * Set only in PackClickListener when an interstitial is shown, to the tapped row's adapter
     * position; being static, it keeps just the latest tap across all adapter instances.
     */
    public static int clickedPosition;
    public static Runnable interstitialRunnable;
    /**
     * Static, so every adapter instance shares this handler and the one pending
     * interstitialRunnable post.
     */
    public static Handler handler = new Handler();
    /**
     * Delay in milliseconds for postDelayed, so the runnable fires 22 seconds after the latest
     * scheduleInterstitial call.
     */
    public static int delayMillis = 22000;
    Context context;
    ArrayList<StickerPack> packs;
    public View rootView;
    Activity activity;
    public InternetPackAdapter(Context context, ArrayList<StickerPack> packs,Activity activity) {
        this.context = context;
        this.packs = packs;
        this.activity=activity;


        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates activity_main_internet without a parent and keeps it in rootView; it is not
        // attached to any window here.
        rootView = inflater.inflate(R.layout.activity_main_internet, null);
        final RecyclerView packsRecyclerView = rootView.findViewById(R.id.recyclerViewInternet);

        String path = "http://packs.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER)+"/"+"update_descarga.php";

    }

    /**
     * Restarts the countdown: removing pending posts first keeps at most one queued, so calls at 0
     * s and 10 s make the runnable run once, at 32 s.
     */
    public static void scheduleInterstitial(){
        handler.removeCallbacks(interstitialRunnable);
        handler.postDelayed(interstitialRunnable,delayMillis);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(final PackViewHolder holder, final int position) {
        // The whole bind is guarded; a throw is only logged, leaving the rest of this row unset. A
        // pack of three stickers, WhatsApp's least, leaves the fourth preview empty.
        try {
        // Indices 0 to 2 are read without a size check, so a pack with fewer than three stickers
        // throws at the first missing one and the catch ends the bind there.
        List<Sticker> stickers = packs.get(position).getStickers();
        holder.title.setText(packs.get(position).name);
        holder.description.setText(packs.get(position).description);
         holder.downloads.setText("Descargas: "+packs.get(position).downloads);

        // Remote folder for sticker files: the TYPE_STICKER string resource becomes one path
        // segment and each fileName is appended directly, giving base/TYPE/fileName.
        final String stickerPath = "http://www.packs.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER)+"/";
        // Progress bars are hidden on every bind, recycled rows included, before any image request
        // starts.
        holder.progress.setVisibility(View.GONE);
        holder.progressOne.setVisibility(View.GONE);
        holder.progressTwo.setVisibility(View.GONE);
        holder.progressThree.setVisibility(View.GONE);
        Glide.with(context)
                    .load(stickerPath + "" + stickers.get(0).fileName)
                    .into(holder.poster);

        Glide.with(context)
                    .load(stickerPath + "" + stickers.get(1).fileName)
                    .into(holder.posterOne);

        Glide.with(context)
                    .load(stickerPath + "" + stickers.get(2).fileName)
                    .into(holder.posterTwo);

        // Issuing the request with a null model, rather than skipping it, still targets
        // posterThree, so a recycled row drops the fourth image of the pack it showed before.
        Glide.with(context)
                    .load(stickers.size() > 3 ? stickerPath + "" + stickers.get(3).fileName : null)
                    .into(holder.posterThree);

            // Fetches the tray image with no view target, via submit(), so the bitmap only reaches
            // the listener below; underscores in trayImageFile become spaces in the URL, so
            // tray_cat.png loads as tray cat.png.
            Glide.with(context)
                    .asBitmap()
                    .load("http://www.packs.example/APP/"+context.getResources().getString(R.string.TYPE_STICKER)+"/" + packs.get(position).trayImageFile.replace("_"," "))

                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; nothing is saved
                            // when the download fails.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            // Center the tray image on a 96x96 transparent canvas before saving it
                            Bitmap compressedBitmap =  Bitmap.createBitmap(96,96, Bitmap.Config.ARGB_8888);
                            Matrix transformation = new Matrix();
                            Canvas canvas = new Canvas(compressedBitmap);
                            canvas.drawColor(Color.TRANSPARENT);
                            // Integer halves give the top-left offset: a 72x72 image lands at
                            // (48-36, 48-36) = (12, 12), while a 128x128 one gets (-16, -16) and
                            // loses 16 pixels on each edge.
                            transformation.postTranslate((canvas.getWidth() / 2) - (resource.getWidth() / 2), (canvas.getHeight() / 2) - (resource.getHeight() / 2));
                            canvas.drawBitmap(resource,transformation,null);

                            // Saved under the unmodified trayImageFile name, underscores kept,
                            // with the pack identifier; this runs on every bind of the row, not
                            // once per pack.
                            MainActivity.saveTrayImage(compressedBitmap,packs.get(position).trayImageFile,packs.get(position).identifier);
                            // False lets Glide complete the submitted request normally after the
                            // save.
                            return false;
                        }
                    }).submit();

            // A fresh listener per bind holds the holder, and the position is read from it at
            // click time, so a row that moved since binding opens the pack now at that position.
            holder.cardView.setOnClickListener(new PackClickListener(this,holder));


            // A pack counts as seen when its first sticker already exists under
            // stickersFolder/identifier/ on the device.
            File file = new File((MainActivity.stickersFolder + "/" + packs.get(position).identifier + "/" + stickers.get(0).fileName));


            Log.d("cardView", "cardView: es file "+file.getAbsolutePath());


            MainActivity_internet.refreshPacks();

                // Both branches give the same seen look; below JELLY_BEAN only
                // setBackgroundDrawable exists, since setBackground arrived in API 16.
                if (file.exists()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.statusText.setText("Visto");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.statusText.setGravity(Gravity.CENTER);
                        holder.statusText.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.forma_boton_crear_sticker));
                    } else {
                        holder.statusText.setText("Visto");
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.statusText.setGravity(Gravity.CENTER);
                        holder.statusText.setBackground(ContextCompat.getDrawable(context,R.drawable.forma_boton_crear_sticker));
                    }
                }else {
                    // Not yet on the device: the label shows the Ver prompt on the
                    // forma_boton_crear_sticker_naranja background, lowercase below JELLY_BEAN;
                    // each branch sets its own text, so the empty text set first is always
                    // replaced.
                    holder.statusText.setText("");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        holder.statusText.setText("ver");
                        holder.statusText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.forma_boton_crear_sticker_naranja));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.statusText.setGravity(Gravity.CENTER);
                    } else {
                        holder.statusText.setText("Ver");
                        holder.statusText.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.forma_boton_crear_sticker_naranja));
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                        holder.statusText.setGravity(Gravity.CENTER);
                    }
                }

        }catch (Exception e){
            // Only the message is logged, under the Adaptador tag; a row that failed partway keeps
            // whatever its views held from an earlier bind.
            Log.d("Adaptador", "SCROLL-ABS: Error adaptador:"+e.getMessage());
        }
    }



    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // still passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_descargas, parent, false);
        return new PackViewHolder(view);
    }

    /**
     * Inner, not static, class; all row views are looked up once here and reused on each bind.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {

        TextView title, description,downloads,statusText;
        RoundedImageView poster, posterOne, posterTwo, posterThree;
        FrameLayout cardView;
        private ProgressBar progress, progressOne, progressTwo, progressThree;


        public PackViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.movie_title);
            description = itemView.findViewById(R.id.movie_desc);
            downloads = itemView.findViewById(R.id.movie_year);

            poster = itemView.findViewById(R.id.movie_poster);
            posterOne = itemView.findViewById(R.id.movie_poster_one);
            posterTwo = itemView.findViewById(R.id.movie_poster_two);
            posterThree = itemView.findViewById(R.id.movie_poster_tree);

            progress = itemView.findViewById(R.id.movie_progress);
            progressOne= itemView.findViewById(R.id.movie_progress_one);
            progressTwo= itemView.findViewById(R.id.movie_progress_two);
            progressThree= itemView.findViewById(R.id.movie_progress_tree);
            cardView = itemView.findViewById(R.id.card_view);
            statusText = itemView.findViewById(R.id.estado);

        }
    }

    /**
     * Static nested listener that holds the adapter and holder explicitly, reaching packs, context
     * and activity through the adapter reference.
     */
    static class PackClickListener implements  View.OnClickListener{
        final InternetPackAdapter adapter;
        final PackViewHolder holder;

        PackClickListener(InternetPackAdapter adapter, PackViewHolder packViewHolder){
            this.adapter = adapter;
            this.holder = packViewHolder;
        }

        @Override
        public void onClick(View v) {

                // Marks the row seen first; onClick already runs on the UI thread, so
                // runOnUiThread runs it right away, before the ad or activity is launched.
                adapter.activity.runOnUiThread(new MarkSeenRunnable(this));
            // When an interstitial is loaded, the tap only records the position and shows the ad;
            // the details screen is not started on this path.
            if (MainActivity_internet.interstitialAd !=null){
                clickedPosition = holder.getAdapterPosition();

                Log.d("TAG", "INDICE-LOAD-CLIC-INTERSTITIAL" + clickedPosition);
                MainActivity_internet.interstitialAd.show(adapter.activity);
            } else {
                Log.d("TAG", "INDICE-LOAD-CLIC"+holder.getAdapterPosition());
            // Passes the StickerPack under the stickerpack extra and animates the new screen
            // scaling up from the tapped card's x, y, width and height.
            adapter.context.startActivity(new Intent(adapter.context, StickerDetailsActivity_internet.class).putExtra("stickerpack",adapter.packs.get(holder.getAdapterPosition())), androidx.core.app.ActivityOptionsCompat.makeScaleUpAnimation(v,((int) v.getX()),((int) v.getY()),v.getWidth(),v.getHeight()).toBundle());
        }
        }

        /**
         * Applies the same seen look as the file-exists branch of onBindViewHolder, but only to
         * the views; the next bind of the row recomputes the label from whether the sticker file
         * exists.
         */
        static class MarkSeenRunnable implements Runnable{
            final PackClickListener clickListener;

            MarkSeenRunnable(PackClickListener packClickListener){
                this.clickListener = packClickListener;
            }

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    this.clickListener.holder.statusText.setText("Visto");
                    this.clickListener.holder.statusText.setTextColor(this.clickListener.adapter.context.getResources().getColor(R.color.white));
                    this.clickListener.holder.statusText.setGravity(Gravity.CENTER);
                    this.clickListener.holder.statusText.setBackgroundDrawable(ContextCompat.getDrawable(this.clickListener.adapter.context, R.drawable.forma_boton_crear_sticker));

                }else {
                    this.clickListener.holder.statusText.setText("Visto");
                    this.clickListener.holder.statusText.setTextColor(this.clickListener.adapter.context.getResources().getColor(R.color.white));
                    this.clickListener.holder.statusText.setGravity(Gravity.CENTER);
                    this.clickListener.holder.statusText.setBackground(ContextCompat.getDrawable(this.clickListener.adapter.context, R.drawable.forma_boton_crear_sticker));
                }
            }
        }
    }


}
