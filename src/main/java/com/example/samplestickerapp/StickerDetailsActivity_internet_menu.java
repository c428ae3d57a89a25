/*
 * Shows one sticker pack passed in as the "stickerpack" extra: its name, author, tray icon and a
 * four-column grid of the sticker files already saved on the device. If the first sticker's file
 * is missing, the add button is disabled and the download button starts SaveStickersTask. That
 * task fetches every sticker with Glide, centers each on a 512x512 canvas, saves it and adds it to
 * the grid. A shared static Handler then polls until every download has ended, posts a download
 * record to the server and restarts the activity so onCreate finds the files. Adding sends an
 * intent with request code 200. onActivityResult raises the static executeAds flag, and
 * CheckPackTask, run on each resume, refreshes the add button and clears that flag. A banner and
 * an interstitial ad are requested on creation.
 */
package com.example.samplestickerapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.edensoftt.stickersgatitos.R;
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

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerDetailsActivity_internet_menu extends AppCompatActivity {
    private static final String TAG = StickerDetailsActivity_internet_menu.class.getSimpleName();
    /**
     * Static, so every instance shares it. onCreate sets it from the intent extra, and the
     * download callbacks, the reload runnable and UpdateDownloadTask read it later, so a newer
     * instance replaces the pack they see.
     */
    static StickerPack stickerPack;
    /**
     * Per-pack directory under the app's files dir. It ends in a slash, so sticker file names are
     * appended directly.
     */
    public static String stickersAssetPath;
    /**
     * Progress dialog shown while a download runs and dismissed just before the activity restarts;
     * onCreate replaces it for all instances.
     */
    static StickerPackHelper stickerPackHelper;
    // "SI" once the pack was sent to WhatsApp, reset to "NO" after the check on resume
    static String executeAds = "NO";
    /**
     * Milliseconds before the reload runnable first runs; onCreate sets it back to 10000 each
     * time.
     */
    public static int reloadDelay = 10000;
    public static Handler handler = new Handler();
    public static Runnable reloadRunnable;
    /**
     * Base that each sticker's file name is appended to when it is downloaded; rebuilt in every
     * onCreate.
     */
    public static String downloadBaseUrl = null;
    StickerAdapter stickerAdapter;
    RecyclerView recyclerView;
    List<Sticker> stickers;

    /**
     * Full paths the grid shows. The adapter is given this same list, so adding a path and calling
     * refresh makes it appear.
     */
    ArrayList<String> stickerPaths;
    FrameLayout addToWhatsappButton;
    FrameLayout downloadPackButton;
    FrameLayout backButton;
    TextView packNameView;
    TextView authorView;
    private CheckPackTask checkPackTask;
    private AdView adView;
        /**
         * Endpoint that UpdateDownloadTask posts to once a download batch ends; built in onCreate.
         */
        String updateDownloadUrl="";

    public static void resetExecuteAds() {
        executeAds = "NO";
    }

    /**
     * Only a true result changes the button's background; false leaves the button as it is.
     */
    private void updateAddButton(Boolean isWhitelisted) {
        if (isWhitelisted) {
            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable; the same split recurs below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                addToWhatsappButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
            } else {
                addToWhatsappButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
            }
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity's state has been
     * saved, which can happen when the delayed reload runnable calls this.
     */
    public void dismissHelperDialog() {
        stickerPackHelper.dismissAllowingStateLoss();

    }

    /**
     * Requests an interstitial using the ad unit id from a string resource. Failures are only
     * logged; a loaded ad gets a callback that logs its show events.
     */
    public void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this,
                getResources().getString(R.string.admob_pantalla_completa_detalle), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError errorLoad) {
                        Log.i(TAG, errorLoad.getMessage());
                        // Logs the failure's domain, numeric code and message together on one
                        // line.
                        String output = String.format(
                                "--ADMOB-- domain: %s, code: %d, message: %s",
                                errorLoad.getDomain(),
                                errorLoad.getCode(),
                                errorLoad.getMessage());
                        Log.d(TAG, output);
                    }
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.i(TAG, "onAdLoaded");

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.

                                Log.d(TAG, "The ad was dismissed.");
                                // An interstitial can be shown only once, so a fresh one is
                                // requested as soon as this one is dismissed.
                                loadInterstitialAd();
                                Log.d(TAG, "INDICE-LOAD-ADS"+InternetPackAdapter.clickedPosition);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // Called when fullscreen content failed to show.

                                Log.d(TAG, "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                                Log.d(TAG, "The ad was shown.");
                            }
                        });

                    }
                });

    }



    /**
     * Sends jsonObject as a UTF-8 JSON POST body and blocks until the reply arrives, so it must
     * run off the main thread, as UpdateDownloadTask does. On HTTP 200 it returns the body's lines
     * joined without line breaks. Any other status, or any IOException including a timeout, gives
     * null.
     */
    public String postJson(String urlServer, JSONObject jsonObject) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlServer);
            urlConnection = (HttpURLConnection) url.openConnection();

            // Reads time out after 10 s and connecting after 15 s; either timeout surfaces as an
            // IOException, so the method returns null.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);

            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Output must be enabled before getOutputStream is called, or that call fails.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(jsonObject.toString());
            // Closing the writer flushes the whole body before getResponseCode sends the request
            // and waits for the reply.
            writer.close();
            os.close();

            int responseCode = urlConnection.getResponseCode();
            // Mostramos el responseCode
            System.out.println("responseCode" + responseCode);


            if (responseCode == HttpURLConnection.HTTP_OK) {


                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line = "";


                // readLine drops line terminators, so a reply of "ok" newline "done" comes back as
                // "okdone".
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }

                in.close();
                return sb.toString();


            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return null;
    }


    /**
     * Reports one completed download of the current pack to updateDownloadUrl. The server's reply
     * is only logged, and the task's result is always null.
     */
    class UpdateDownloadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("identifier",stickerPack.identifier);
                // Country name of the device locale, written in the default display language; a
                // locale for Spain shown in English gives "Spain".
                String pais=getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
                jsonObject.put("pais",pais );
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("TTT UPD DESCARGA",jsonObject.toString());
            // The POST happens inside this log call, on the task's background thread.
            Log.i("TTT UPD DESCARGA",String.valueOf(postJson(updateDownloadUrl,jsonObject)));


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }



    public void showHelperDialog() {

        stickerPackHelper.show(getSupportFragmentManager(), "");
    }

    public void startReloadTask() {
        // Called from SaveStickersTask.onPostExecute once reloadRunnable has been assigned;
        // posting a null runnable would fail.
        handler.postDelayed(reloadRunnable, reloadDelay);
        // The same static handler and runnable are shared by every instance; once posted, the
        // runnable fires after reloadDelay (10000 ms by default) unless onDestroy removed it.
        Log.d("TAG", "PACK-- INICIANDO TASK");
    }

    /**
     * The background step returns at once; the downloads are started from onPostExecute on the
     * main thread and finish later in Glide's callbacks.
     */
    class SaveStickersTask extends AsyncTask<StickerPack, Void, Boolean> {
        // Downloads that have ended, saved or failed; Glide reports them on its own threads.
        final AtomicInteger finished = new AtomicInteger();

        @Override
        protected final Boolean doInBackground(StickerPack... strings) {


            return null;
        }


        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            showHelperDialog();
            // Its size is the number of ended downloads the reload runnable waits for.
            List<Sticker> listStickers = stickerPack.getStickers();

            for (final Sticker s : listStickers) {

                Log.d("adapter", "onClick: " + s.fileName);
                Log.i("TAG", "HGHTE ***  ENTRANDO AL GLIDE ..DESCARGANDO **");


                        // Each sticker is fetched as a bitmap no larger than 512x512 from
                        // downloadBaseUrl plus its file name. The requests run asynchronously; the
                        // reload below waits until each has ended.
                        Glide.with(getBaseContext())
                                .asBitmap()
                                .apply(new RequestOptions().override(512, 512))
                                .load(downloadBaseUrl + s.fileName )
                                .listener(new RequestListener<Bitmap>() {

                                    // Runs once per sticker whose image was fetched and decoded.
                                    @Override
                                    public boolean onResourceReady(Bitmap resourse, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {


                                        // Center the downloaded image on a transparent 512x512 canvas
                                        Bitmap result = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                                        Matrix m = new Matrix();
                                        Canvas c = new Canvas(result);

                                            c.drawColor(Color.TRANSPARENT);
                                        // Offsets are computed with integer division. For a
                                        // 512x400 image: x = 256 - 256 = 0 and y = 256 - 200 = 56,
                                        // so 56 transparent rows lie above the image and below it.
                                        m.postTranslate((c.getWidth() / 2) - (resourse.getWidth() / 2), (c.getHeight() / 2) - (resourse.getHeight() / 2));

                                        c.drawBitmap(resourse, m, null);
                                            // Hands the centered bitmap, the sticker's file name,
                                            // the pack identifier and the pack's sticker count to
                                            // MainActivity.saveImage.
                                            MainActivity.saveImage(result, s.fileName, stickerPack.identifier, stickers.size());
                                            // Only a saved sticker is added to the grid.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    stickerPaths.add(stickersAssetPath + s.fileName);
                                                    stickerAdapter.refresh();
                                                }
                                            });
                                            // Counted after the save, so the reload runnable
                                            // cannot restart the activity before this file has
                                            // been written.
                                            finished.incrementAndGet();

                                        // Returning true tells Glide this listener has handled the
                                        // image, so the request's target is not given it.
                                        return true;
                                    }


                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        Log.i("adapter", "HGHTE ERROR Glide GUARDANDO: " + s.fileName + " " + e.getMessage());
                                        // Returning false lets Glide carry on with its normal
                                        // failure handling; the sticker is not added to
                                        // stickerPaths, as no file was written.
                                        finished.incrementAndGet();
                                        return false;
                                    }
                                }).submit();





            }

            // Redraws at once with whatever paths exist now; stickers saved later are added one by
            // one by their callbacks.
            stickerAdapter.refresh();
            Log.d("requestCode", "UPDATE- SI ENTRA AL REQUESCODE");

            // After 10 seconds, and once every download has ended, the download counter is posted,
            // the download button is disabled, and the activity restarts itself without animation
            // so onCreate finds the saved files and enables the add button.
            reloadRunnable = new Runnable() {
                @Override
                public void run() {
                    // Polls once a second until every download has ended. With 12 stickers and 9
                    // ended at the 10 s mark, it checks again at 11 s, 12 s and so on.
                    if (finished.get() < listStickers.size()) {
                        handler.postDelayed(this, 1000);
                        return;
                    }
                    // Reports the download once, when the whole batch has ended, whether or not
                    // every sticker saved.
                    new UpdateDownloadTask().execute();
                    downloadPackButton.setClickable(false);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        downloadPackButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                    else
                        downloadPackButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                    // finish runs before the new instance starts. overridePendingTransition(0, 0)
                    // on both sides of startActivity suppresses the close and open animations, so
                    // the restart looks like a refresh.
                    finish();
                    Intent intent = new Intent(StickerDetailsActivity_internet_menu.this, StickerDetailsActivity_internet_menu.class);
                    // The new instance needs the pack in its intent, because onCreate reads it
                    // from the "stickerpack" extra.
                    intent.putExtra("stickerpack", stickerPack);

                    overridePendingTransition(0, 0);
                    dismissHelperDialog();
                    startActivity(intent);

                    overridePendingTransition(0, 0);

                }
            };
            // Schedules the runnable just created on the shared handler.
            startReloadTask();


        }
    }



    /**
     * Only logs whether the first sticker's file exists under MainActivity.stickersFolder for this
     * identifier; nothing else reads the result. An empty list throws IndexOutOfBoundsException,
     * which is caught and logged.
     */
    public  void checkDownloaded(List<Sticker> listStickers,String identificador){

        try
        {
            String espera= "DESC- Descargando";

            File f=new File(MainActivity.stickersFolder+"/"+identificador+"/"+listStickers.get(0).fileName);

            if (f.exists()){
                espera= "DESC- Ya descargado";
            }


            Log.i("VERIFICAR_DESCARGA",espera);


        }catch (Exception e){
            Log.i("VERIFICAR_DESCARGA","DESC- ERROR AL VERIFICAR DESCARGA: "+e.getMessage());
        }






    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one the add button's listener passes to startActivityForResult.
        if (requestCode == 200) {

            // Set whatever the result code is; the next CheckPackTask run, on resume, logs and
            // clears it.
            executeAds = "SI";

            // A cancelled result may carry a "validation_error" extra that explains why the pack
            // was refused; it is only logged.
            if (resultCode == RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e(TAG, "Validation failed:" + validationError);
                }
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                addToWhatsappButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
            else
                addToWhatsappButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));

        }
    }

    /**
     * Opens MainActivity as a new activity and finishes this one, instead of just returning to
     * whatever screen started it.
     */
    @Override
    public void onBackPressed() {

        Intent i=new Intent(this,MainActivity.class);
        startActivity(i);
        finish();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details_internet);


        // Ad requests below are made right after this call without waiting for the empty
        // completion listener.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }

        });


        // Endpoint for the download record; the sticker type string resource selects the server
        // folder.
        updateDownloadUrl = "http://stickers.example/APP/" + getResources().getString(R.string.TYPE_STICKER) + "/update_descarga.php";
        loadInterstitialAd();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The extra must be present, since the name, author and stickers are read from it straight
        // away.
        stickerPack = getIntent().getParcelableExtra("stickerpack");
        addToWhatsappButton = findViewById(R.id.add_to_whatsapp2);
        backButton = findViewById(R.id.btn_regresar);
        downloadPackButton = findViewById(R.id.btn_descargar_pack);
        packNameView = findViewById(R.id.pack_name_manual);
        authorView = findViewById(R.id.author_manual);
        ImageView trayImage = findViewById(R.id.tray_image_manual);
        packNameView.setText(stickerPack.name);
        authorView.setText(stickerPack.author);

        recyclerView = findViewById(R.id.recyclerView);
         stickers = stickerPack.getStickers();
        stickerPaths = new ArrayList<>();
        Log.i("HGHTE ","************************");
        Log.i("HGHTE NOMBRE ","" +
        ""+stickerPack.name);
        Log.i("HGHTE IDENTIFICADOR ","" +
                ""+stickerPack.identifier);
        Log.i("HGHTE PACK ",""+stickerPack);
        Log.i("HGHTE ","************************");
        checkDownloaded(stickers,stickerPack.identifier);

        downloadBaseUrl = "http://www.stickers.example/APP/" + getResources().getString(R.string.TYPE_STICKER) + "/";

        // For identifier "7" this gives the files dir followed by "/stickers_asset/7/".
        stickersAssetPath = getFilesDir() + "/stickers_asset/" + stickerPack.identifier + "/";

        // The first sticker's file stands for the whole pack: its existence decides below whether
        // the pack counts as downloaded. stickers must hold at least one entry.
        File f = new File(stickersAssetPath + stickers.get(0).fileName);
        Log.d(TAG, "onCreate: " +stickersAssetPath + stickers.get(0).fileName);

        // The tray icon is read from the "try" subfolder. decodeFile returns null for a missing
        // file, and setImageBitmap(null) then leaves the image empty.
        File trayIconFile = new File(stickersAssetPath + "/try/" + stickerPack.trayImageFile);
        Bitmap bitmap = BitmapFactory.decodeFile(trayIconFile.getAbsolutePath());


        trayImage.setImageBitmap(bitmap);


        stickerPackHelper = new StickerPackHelper();

        stickerPackHelper.setColor(Color.parseColor("#d21034"));

        // Resets the shared delay to 10000 ms for this instance's downloads.
        reloadDelay = 10000;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.i("detail", "UPDATE- " + stickerPaths.toString());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Every pass tests the same file f, so all stickers take one branch. If it is missing, the
        // grid starts empty and the add button is disabled. If it exists, every path is listed,
        // the download button is disabled and the add button is enabled.
        for (Sticker s : stickers) {
            if (!f.exists()) {


                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    addToWhatsappButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                else
                    addToWhatsappButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                addToWhatsappButton.setClickable(false);
                addToWhatsappButton.setEnabled(false);
            } else {
                stickerPaths.add(stickersAssetPath + s.fileName);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    downloadPackButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                else
                    downloadPackButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                downloadPackButton.setClickable(false);
                downloadPackButton.setEnabled(false);
                addToWhatsappButton.setClickable(true);
                addToWhatsappButton.setEnabled(true);
            }
        }


        // The adapter is given stickerPaths itself, so SaveStickersTask's later additions show up
        // after refresh.
        stickerAdapter = new StickerAdapter(stickerPaths, this);
        recyclerView.setAdapter(stickerAdapter);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Builds the ENABLE_STICKER_PACK intent with the pack id, this app's sticker content
        // provider authority and the pack name; the handling app loads the pack through that
        // provider.
        addToWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("TAG", "TASK PACK-- POR AÑADIR " + stickerPack.trayImageFile);
                Log.d("TAG", "TASK PACK-- POR AÑADIR " + stickerPack.toString());
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", stickerPack.identifier);
                intent.putExtra("sticker_pack_authority", "com.edensoftt.stickersgatitos.stickercontentprovider");
                intent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    // No app handling the action raises ActivityNotFoundException, which shows an
                    // error toast.
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StickerDetailsActivity_internet_menu.this, "error", Toast.LENGTH_LONG).show();
                }
            }
        });


        downloadPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops further taps from the start, so a second tap cannot launch another
                // download batch while this one runs.
                downloadPackButton.setClickable(false);
                new SaveStickersTask().execute();

            }
        });


    }




    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a whitelist check still pending when the screen leaves the foreground; onResume
        // always starts a new one.
        if (checkPackTask != null && !checkPackTask.isCancelled()) {
            checkPackTask.cancel(true);
        }

    }

    @Override
    protected void onResume() {
        // Each resume, including the return from the add flow, checks the whitelist again and
        // updates the add button.
        super.onResume();
        checkPackTask = new CheckPackTask(this);
        checkPackTask.execute(stickerPack);
    }



    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // A reload still waiting belongs to this screen only: it must not reopen it once left.
        handler.removeCallbacks(reloadRunnable);
        reloadRunnable = null;
        super.onDestroy();
    }

    /**
     * Checks in the background whether the pack is whitelisted and updates the add button with the result.
     */
    static class CheckPackTask extends AsyncTask<StickerPack, Void, Boolean> {

        private final WeakReference<StickerDetailsActivity_internet_menu> activityWeakReference;

        CheckPackTask(StickerDetailsActivity_internet_menu activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... stickerPacks) {
            // Only the first pack passed to execute is checked.
            StickerPack stickerPack = stickerPacks[0];
            StickerDetailsActivity_internet_menu activity = activityWeakReference.get();
            // Reports false when the activity has already been collected, so no whitelist lookup
            // is made.
            if (activity == null)
                return false;
            return WhitelistCheck.isWhitelisted(activity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            StickerDetailsActivity_internet_menu activity = activityWeakReference.get();
            // Skips every UI update when the activity is gone. Otherwise it refreshes the add
            // button and clears executeAds after the add flow.
            if (activity != null) {
                activity.updateAddButton(isWhitelisted);
                if (executeAds.equals("SI")) {
                    Log.i("PUBLICIDAD", "ejecutar SI ejecutar_ads");
                    resetExecuteAds();
                }
            }
        }
    }

}
