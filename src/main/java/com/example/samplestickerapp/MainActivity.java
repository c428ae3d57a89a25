/*
 * Builds the home screen. It shows a banner ad and preloads a full-screen ad, fills a vertical
 * list with packs delivered by StickerPackLoader, and wires a fixed set of buttons. Pack buttons
 * record packId and selectedPackId, then either show the loaded interstitial, whose dismiss
 * callback opens the next screen, or open EntryActivity at once. Other buttons open store pages, a
 * share chooser or other activities. The static saveImage and saveTrayImage write bitmaps under
 * stickersFolder, which onCreate sets, and saveImage keeps a running count in savedCount to tell
 * StickerPackAdapter when a batch of writes is done. A background VersionCheckTask compares the
 * installed version name with text read from the store page and shows an update dialog when they
 * differ.
 */
package com.example.samplestickerapp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/**
 * Much of the state here is public static (recyclerView, selectedPackId, source, stickersFolder,
 * interstitialAd, stickerPack), so it outlives a single instance and is shared by every caller of
 * the static save methods and by the ad callbacks.
 */
public class    MainActivity extends AppCompatActivity   {

    /**
     * The banner view is requested once in onCreate and is not reloaded in onResume.
     */
    private AdView adView;
    /**
     * Built and bound in onCreate before VersionCheckTask starts, because that task's
     * onPostExecute only calls show() on it.
     */
    Dialog updateDialog = null;
    static  StickerPackHelper packHelper;
    /**
     * The adapter is attached to this view only after StickerPackLoader reports its packs, so the
     * list stays blank until then.
     */
    public static RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private String packageName;
    /**
     * Read by the interstitial's dismiss callback, so each pack button writes it before calling
     * show(); the dismissed ad then opens EntryActivity for the pack that was tapped.
     */
    private String packId;
    /**
     * Mirrors packId for code outside this activity; the store buttons set it to "100", and the
     * buttons that only open a store page without a pack id leave its last value in place.
     */
    public static String selectedPackId;
    /**
     * Chooses where the dismiss callback goes: "menu" leads to EntryActivity with packId, and any
     * other value leads to StickerDetailsActivity_internet_menu with stickerPack.
     */
    public  static  String source="menu";
    /**
     * Both buttons live inside updateDialog's layout, so they are looked up on the dialog, not on
     * the activity.
     */
    Button closeButton,updateButton;

    /**
     * The same list instance goes to StickerPackAdapter and is filled later by the loader
     * callback, so the adapter sees the added packs without being rebuilt.
     */
    ArrayList<StickerPack> packs = new ArrayList<>();
    public static String adLoadedStatus = "NO";
    public static String adShownStatus = "NO";
    /**
     * Root folder for both save methods. It is assigned in onCreate, so a save that runs before
     * then builds a path that starts with "null/".
     */
    public static String stickersFolder;
    /**
     * Null until an ad finishes loading; onAdLoaded stores it, and a failed load, a dismissal or a
     * failed show sets it back to null. Click handlers test it to decide between showing the ad
     * and navigating directly.
     */
    public static InterstitialAd interstitialAd;
    private String logTag = "MainActivity Ads:";
    /**
     * Counts saveImage calls across calls, not per pack; it returns to 0 when it reaches the
     * caller's total or passes 31.
     */
    static int savedCount;

    List<String> paths;
    /**
     * Passed as the "stickerpack" extra when an ad is dismissed while source is not "menu".
     */
    public static StickerPack stickerPack;

    /**
     * Writes the bitmap as WEBP at quality 90 to stickersFolder/identificad/nombre, replacing any
     * earlier file. It also uses savedCount to notice the last image of a batch: with total 30,
     * calls 1 to 29 only write, and call 30 resets the count and asks StickerPackAdapter to hide
     * after 100 ms. Any exception is logged and swallowed, so the caller gets no signal that a
     * write failed.
     */
    public static void saveImage(Bitmap bitmapImage, String nombre, String identificad, int total) {
        try {
            Log.i("TAG", "HGHTE RUTAS: SaveImage " + nombre + " " + identificad);
            // The count goes up before the file is opened, so a call that later throws still
            // counts toward total.
            savedCount = savedCount + 1;
            Log.i("TAG", "HGHTE RUTAS: SaveImage CONTADOR " + savedCount);
            Log.i("TAG", "HGHTE RUTAS: SaveImage TOTAL " + total);
            String mfolder = stickersFolder + "/" + identificad;

            File tgtFld = new File(mfolder);
            // mkdirs creates the pack folder and any missing parents, and does nothing when they
            // already exist. Its result is not checked; a failure shows up as an exception from
            // the stream below.
            tgtFld.mkdirs();
            Log.i("TAG", "HGHTE *** 4 - SE ASIGNA EL FILE **");

            // Create imageDir
            File mypath = new File(tgtFld, nombre);
            if (mypath.exists()) mypath.delete();
            FileOutputStream fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.WEBP, 90, fos);
            // The batch is complete when the running count equals the caller's total. This sets
            // StickerPackAdapter's static delay to 100 before scheduleHide runs, and clears the
            // count so the next batch starts from 1.
            if (savedCount == total && total > 0) {
                savedCount = 0;
                StickerPackAdapter.hideDelayMillis = 100;
                StickerPackAdapter.scheduleHide();


            } else {
                // A count past 31 wraps to 0 without hiding anything.
                if (savedCount > 31) {
                    savedCount = 0;

                } else {
                    // A total of 0 means the batch size is not known, so every call with total 0
                    // schedules the hide.
                    if (total == 0) {
                        StickerPackAdapter.hideDelayMillis = 100;
                        StickerPackAdapter.scheduleHide();
                    }

                }
            }


            Log.i("TAG", "HGHTE *** 5 - ESCRIBIENDO **");
            // The stream is flushed and closed only after the batch bookkeeping above, so
            // scheduleHide can already be called for the last image before its file is closed.
            fos.flush();
            fos.close();
            Log.i("TAG", "HGHTE  *** 6 - TERMINA DE ESCRIBI **");
        } catch (Exception e) {
            Log.i("HGHTE NOMBRE ", "HGHTE error " + e.getMessage());
        }
    }

    /**
     * Writes a tray bitmap as PNG into stickersFolder/identificad/try. PNG is lossless, so Android
     * ignores the quality value of 40. Unlike saveImage, it does no batch counting. Failures are
     * printed and not reported to the caller.
     */
    public static  void saveTrayImage(Bitmap bm, String file, String identificad) {


            String nombre;

            String mifolder = stickersFolder + "/" + identificad;
            // The "try" subfolder sits inside the pack folder, and mkdirs creates both when they
            // are missing.
            File subFolder = new File(mifolder + "/" + "try");
            subFolder.mkdirs();


            // Builds the file name: every ".png" is removed and spaces become underscores, then
            // one ".png" is appended. For example, "my tray.png" becomes "my_tray.png", and "tray"
            // becomes "tray.png".
            nombre = file.replace(".png", "").replace(" ", "_");
            nombre = nombre + ".png";

            File mypath = new File(subFolder, nombre);
            if (mypath.exists()) mypath.delete();
            FileOutputStream fos = null;
            try {


                fos = new FileOutputStream(mypath);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bm.compress(Bitmap.CompressFormat.PNG, 40, fos);

                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }


    }
    /**
     * Asks PackageManager for the package's info with its activities. NameNotFoundException is the
     * only sign of absence, so it maps to false and any successful lookup maps to true.
     */
    private boolean isPackageInstalled( String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests one interstitial with the ad unit id from a string resource. The call returns at
     * once, and the result arrives later in one of the two load callbacks. Each dismissal calls
     * this method again, so after the first successful load the app keeps one ad in reserve.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this,getResources().getString(com.edensoftt.stickersgatitos.R.string.admob_pantalla_completa_detalle), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(logTag,loadAdError.getMessage());

                        // Leaving the static field null on failure makes every pack button skip
                        // the ad and open EntryActivity directly. No retry is scheduled here.
                        MainActivity.interstitialAd = null;

                        // Logs the error's domain, numeric code and message together in one line.
                        String error = String.format(
                                "--ADMOB-- domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        Log.d(logTag, error);



                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        Log.i(logTag,"onAdLoaded");
                                // The full-screen callbacks are attached before the ad is stored
                                // at the end of onAdLoaded, so any show() from a click handler
                                // already has them.
                                ad.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Clearing the field first keeps an ad that was
                                                // already shown from being shown again while the
                                                // next one loads.
                                                MainActivity.this.interstitialAd = null;
                                                Log.d(logTag, "The ad was dismissed.");
                                                loadInterstitial();
                                                Intent in = null;
                                                // Navigation waits until the ad closes. source picks
                                                // the target screen, and packId is read now, so the
                                                // pack id set by the tapped button is the one passed
                                                // on.
                                                if (source=="menu") {
                                                    in = new Intent(MainActivity.this, EntryActivity.class);
                                                    in.putExtra("identificador", packId);




                                                }
                                                else{
                                                    // This branch passes the static stickerPack, so that
                                                    // field must be set before an ad is shown with a
                                                    // source other than "menu".
                                                    in=new Intent(getApplicationContext(), StickerDetailsActivity_internet_menu.class);
                                                    in.putExtra("stickerpack", stickerPack);
                                                }

                                                MainActivity.this.startActivity(in);

                                            }

                                            // A failed show clears the ad but opens no screen and
                                            // requests no new ad. Later taps then go straight to
                                            // EntryActivity because the field is null.
                                            @Override
                                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                MainActivity.this.interstitialAd = null;
                                                Log.d(logTag, "The ad failed to show.");
                                            }

                                            // Only logs. The field keeps the ad until it is
                                            // dismissed or fails to show.
                                            @Override
                                            public void onAdShowedFullScreenContent() {

                                                // Called when fullscreen content is shown.
                                                Log.d(logTag, "The ad was shown.");
                                            }
                                        });
                                // Publishing the ad here is what lets the click handlers find it
                                // non-null.
                                MainActivity.this.interstitialAd = ad;
                            }

                });

    }

    /**
     * Sets up ads, the pack list, image loading, every click handler, the update dialog, the
     * version check and the first-launch screen. stickersFolder is assigned before the loader and
     * any click can lead to a save, and the dialog buttons are bound before VersionCheckTask can
     * show the dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.edensoftt.stickersgatitos.R.layout.activity_main);

        // The init listener is empty, and the banner and interstitial requests below are issued
        // right away rather than after initialization completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(com.edensoftt.stickersgatitos.R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Preloading the interstitial here gives it time to be ready by the first pack tap.
        loadInterstitial();
        LinearLayout btnalegres = findViewById(com.edensoftt.stickersgatitos.R.id.btnalegres);
        LinearLayout btnbbano = findViewById(com.edensoftt.stickersgatitos.R.id.btnbano);
        LinearLayout btndisfrazados = findViewById(com.edensoftt.stickersgatitos.R.id.btndisfrazados);
        LinearLayout btndormidos = findViewById(com.edensoftt.stickersgatitos.R.id.btndormidos);
        LinearLayout btndudosos = findViewById(com.edensoftt.stickersgatitos.R.id.btndudosos);
        LinearLayout btnempacados = findViewById(com.edensoftt.stickersgatitos.R.id.btnempacados);
        LinearLayout btnencajas = findViewById(com.edensoftt.stickersgatitos.R.id.btnencajas);
        LinearLayout btnescondidos = findViewById(com.edensoftt.stickersgatitos.R.id.btnescondidos);
        LinearLayout btngraciosos = findViewById(com.edensoftt.stickersgatitos.R.id.btngraciosos);
        LinearLayout btnsorprendidos = findViewById(com.edensoftt.stickersgatitos.R.id.btnsorprendidos);
        LinearLayout btntiernos = findViewById(com.edensoftt.stickersgatitos.R.id.btntiernos);
        LinearLayout btntristes = findViewById(com.edensoftt.stickersgatitos.R.id.btntristes);
        LinearLayout btnmotivacion = findViewById(com.edensoftt.stickersgatitos.R.id.btnmotivacion);
        LinearLayout btnappperros = findViewById(com.edensoftt.stickersgatitos.R.id.btnappperros);
        LinearLayout btnstickeranita = findViewById(com.edensoftt.stickersgatitos.R.id.btnstickeranita);
        LinearLayout btnmybabybudget = findViewById(com.edensoftt.stickersgatitos.R.id.btnmybabybudget);
        LinearLayout btncomparte = findViewById(com.edensoftt.stickersgatitos.R.id.btncomparte);
        LinearLayout btnstickerslatinos = findViewById(com.edensoftt.stickersgatitos.R.id.btnstickerslatinos);
        LinearLayout btnstickersamor = findViewById(com.edensoftt.stickersgatitos.R.id.btnstickersamor);
        LinearLayout btncolombianos = findViewById(com.edensoftt.stickersgatitos.R.id.btncolombianos);
        LinearLayout btnmexicanos = findViewById(com.edensoftt.stickersgatitos.R.id.btnmexicanos);
        LinearLayout btnbombom = findViewById(com.edensoftt.stickersgatitos.R.id.btnbombom);
        LinearLayout btnvaloracion = findViewById(com.edensoftt.stickersgatitos.R.id.btnvaloracion);

        Button btntab1 = findViewById(com.edensoftt.stickersgatitos.R.id.tab1);
        Button btntab2 = findViewById(com.edensoftt.stickersgatitos.R.id.tab2);
        Button btntab3 = findViewById(com.edensoftt.stickersgatitos.R.id.tab3);

        // A fresh list is created on every onCreate, so a recreated activity does not keep packs
        // from the previous instance.
        MainActivity.this.packs = new ArrayList<>();

        // This sets the static root folder that saveImage and saveTrayImage build their paths on.
        // It has to run before any save.
        MainActivity.stickersFolder = MainActivity.this.getFilesDir() + "/stickers_asset";
        ArrayList<String> stringImagesIdsLeftContent = new ArrayList<>();
        ArrayList<String> stringImagesIdsRightContent = new ArrayList<>();
        MainActivity.this.paths = new ArrayList<String>();
        List<String> directories = new ArrayList<String>();
        MainActivity.this.paths.add("");

        // The adapter gets the activity itself as well as the pack list, before the list has any
        // items.
        StickerPackAdapter stickersAdapter = new StickerPackAdapter(getBaseContext(), MainActivity.this.packs , MainActivity.this);

        recyclerView = findViewById(com.edensoftt.stickersgatitos.R.id.rvAnimals);
        MainActivity.this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(MainActivity.this.layoutManager);
        // Fresco must be initialized before its views display images. Here it runs before the
        // adapter is attached in the loader callback, using buffer memory chunks.
        Fresco.initialize(getBaseContext(), ImagePipelineConfig.newBuilder(getBaseContext()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        // Loads the packs off the main thread. The callback adds them to the shared list before
        // attaching the adapter, so no change notification is needed. A null result still attaches
        // the adapter with an empty list.
        new StickerPackLoader(this, new StickerPackLoader.Listener() {
            @Override
            public void onPacksLoaded(ArrayList<StickerPack> loaded) {
                if (loaded != null) {
                    MainActivity.this.packs.addAll(loaded);
                }
                recyclerView.setAdapter(stickersAdapter);
            }
        }).execute();

        // Tab 1's handler is empty, so a tap keeps the user on this screen.
        btntab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });
        // Tab 2 opens StickerPackListActivityManual and leaves this activity on the back stack.
        btntab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), StickerPackListActivityManual.class);
                startActivity(intent);
            }

        });


        // Tab 3 opens MainActivity_internet the same way.
        btntab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, MainActivity_internet.class);
                startActivity(intent);
            }

        });

        // With touch-outside cancelling turned off, the dialog closes only through closeButton, or
        // by leaving for the store through updateButton.
        updateDialog = new Dialog(MainActivity.this);

        updateDialog .setContentView(com.edensoftt.stickersgatitos.R.layout.pop_up_actualizacion);
        updateDialog .setTitle(getApplicationContext().getResources().getString(com.edensoftt.stickersgatitos.R.string.titulo_actualizacion));
        updateDialog .setCanceledOnTouchOutside(false);
        closeButton = updateDialog .findViewById(com.edensoftt.stickersgatitos.R.id.btnaceptar);
        updateButton = updateDialog .findViewById(com.edensoftt.stickersgatitos.R.id.btnactualizar);
        // Started last in the dialog setup, because its result can call updateDialog.show().
        new VersionCheckTask().execute();



        // Each pack button follows the same steps with its own id ("1" to "13"). source is public
        // and static, so every tap resets it to "menu" instead of trusting its last value.
        btnalegres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MainActivity.this.packId = "1";
                MainActivity.selectedPackId = MainActivity.this.packId;
                source="menu";
                // When an ad is ready, EntryActivity opens only after the ad is dismissed. Without
                // one, it opens at once.
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);
                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow as btnalegres with pack id "2".
        btnbbano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "2";
                MainActivity.selectedPackId = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }



            }
        });
        // Same flow with pack id "3".
        btndisfrazados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "3";
                MainActivity.selectedPackId = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }


            }
        });

        // Same flow with pack id "4".
        btndormidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "4";
                MainActivity.selectedPackId = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "5".
        btndudosos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "5";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "6".
        btnempacados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "6";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }


            }
        });
        // Same flow with pack id "7".
        btnencajas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "7";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId );
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        });
        // Same flow with pack id "8".
        btnescondidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "8";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId );
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "9".
        btngraciosos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "9";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "10".
        btnsorprendidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "10";
                MainActivity.selectedPackId = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "11".
        btntiernos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "11";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId );
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "12".
        btntristes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "12";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {

                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });
        // Same flow with pack id "13", even though this button is wired after pack 12 and its
        // layout id follows another naming pattern.
        btnbombom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "13";
                MainActivity.selectedPackId  = MainActivity.this.packId;
                source="menu";
                if (interstitialAd != null) {
                    interstitialAd.show((MainActivity.this));
                } else {


                    Intent in = new Intent(MainActivity.this, EntryActivity.class);

                    in.putExtra("identificador", MainActivity.this.packId);
                    MainActivity.this.startActivity(in);
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }

            }
        });

        // The store-link buttons set the pack id to "100" but show no ad and open no pack. They
        // only send the user to another app's store page.
        btnmotivacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "100";
                MainActivity.selectedPackId    = MainActivity.this.packId;

                MainActivity.this.packageName = "com.exampledev.stickersmotivacion";

                try {
                    // Tying the intent to the Play Store package keeps other market handlers from
                    // taking it. If the Play Store is absent, ActivityNotFoundException leads to
                    // the web page for the same id.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        // Same store-link flow for another package, also with pack id "100".
        btnstickersamor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.packId = "100";
                MainActivity.selectedPackId = MainActivity.this.packId;
                MainActivity.this.packageName = "com.exampledev.stickersamor";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });
        // Same store-link flow with pack id "100".
        btnmexicanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "100";
                MainActivity.selectedPackId = MainActivity.this.packId;
                MainActivity.this.packageName = "com.exampledev.mexicanos";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });
        // Same store-link flow with pack id "100".
        btncolombianos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packId = "100";
                MainActivity.selectedPackId = MainActivity.this.packId;
                MainActivity.this.packageName = "com.exampledev.stickerscolombianos";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });

        // Opens a system chooser for a plain-text share, with subject, body and chooser title
        // taken from string resources.
        btncomparte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getApplicationContext().getResources().getString(com.edensoftt.stickersgatitos.R.string.textocompartirtitulo);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT ,getApplicationContext().getResources().getString(com.edensoftt.stickersgatitos.R.string.nombreappcompartirtitulo));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                startActivity(Intent.createChooser(sharingIntent,    getApplicationContext().getResources().getString(com.edensoftt.stickersgatitos.R.string.titulocompartirtitulo)));

            }
        });


        // This store link sets no pack id, so selectedPackId keeps whatever the last tap wrote.
        btnstickerslatinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.packageName = "com.exampledev.stickerslatinos";

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        // Dismisses the update dialog and does nothing else.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDialog.dismiss();

            }
        });
        // Opens the store page of the same package whose page VersionCheckTask reads, with the
        // same web fallback.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packageName = "com.exampledev.stickersgatitos";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

            }
        });

        // The rating button opens that same store page.
        btnvaloracion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.packageName = "com.exampledev.stickersgatitos";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });
        // Store link without a pack id, like btnstickerslatinos.
        btnstickeranita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packageName = "com.exampledev.stickersanita";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });
        // Store link without a pack id.
        btnappperros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packageName = "com.exampledev.stickersdogs";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });
        // Store link without a pack id.
        btnmybabybudget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.packageName = "com.exampledev.mybabybudget";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));

                }
            }
        });

        boolean  installed  =   isPackageInstalled("com.whatsapp") ;

        // The new-features slides open once, on the first launch.
        SharedPreferences preferences = getSharedPreferences("MainActivity", MODE_PRIVATE);
        // A missing key reads as true. The flag is written with apply before the activity starts,
        // so the slides do not reopen even if the user leaves them early.
        if (preferences.getBoolean("primer_inicio", true)) {
            preferences.edit().putBoolean("primer_inicio", false).apply();
            startActivity(new Intent(MainActivity.this, NuevasFunciones.class));
        }



    }



    /**
     * Only calls super; nothing is reloaded when the user returns here.
     */
    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * An inner, non-static task that holds the activity while it runs, which is the lint warning
     * the annotation silences. doInBackground reads the installed version name and the store
     * page's version text; onPostExecute compares them on the main thread. Any exception,
     * including no element matching the selector, gives null, and null shows no dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class VersionCheckTask extends AsyncTask<Void, String, String> {
        /**
         * Written on the background thread and read in onPostExecute; AsyncTask orders the two
         * calls. If getPackageInfo throws, this field stays null, but the method also returns
         * null, so the comparison is never reached.
         */
        String currentVersion ;
        @Override
        protected String doInBackground(Void... params) {
            try {

                currentVersion = getApplicationContext().getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;

                // Fetches the English store page with a 30000 ms timeout, a fixed desktop user
                // agent and a referrer. It then takes the first span matching a fixed CSS selector
                // and returns only that element's own text, without its children's text.
                return Jsoup.connect("https://play.google.com/store/apps/details?id=com.exampledev.stickersgatitos&hl=en").
                        timeout(30000).
                        userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").
                        referrer("http://www.google.com").
                        get().
                        select(".IxB2fe .hAyfc:nth-child(4) .htlgb span").
                        get(0).
                        ownText();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }


        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            // A null or empty online version means the check could not be completed, so no dialog
            // is shown; neither is it once the screen is finishing or gone.
            if (onlineVersion != null && !onlineVersion.isEmpty() && !isFinishing() && !isDestroyed()) {

                // Any difference other than letter case shows the dialog, whichever side is newer.
                // For example, "1.2" against "1.2" shows nothing, while "1.2" against "1.10" shows
                // it.
                if (!currentVersion.equalsIgnoreCase(onlineVersion) ) {

                    updateDialog.show();
                    //show dialog
                }
            }


        }
    }
}
