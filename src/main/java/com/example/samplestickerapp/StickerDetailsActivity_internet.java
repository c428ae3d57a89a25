package com.example.samplestickerapp;

import android.annotation.SuppressLint;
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

public class StickerDetailsActivity_internet extends AppCompatActivity {

    private static final String LOG_TAG = StickerDetailsActivity_internet.class.getSimpleName();
    static StickerPack currentPack;
    StickerAdapter stickerAdapter;
    RecyclerView recyclerView;
    List<Sticker> stickers;
    ArrayList<String> downloadedPaths;
    static String adStatus = "NO";
    static StickerPackHelper packHelper;
    public static String stickersDir;
    FrameLayout addButton, downloadButton, backButton;
    String updateUrl = "";
    public static int delayMillis = 10000; // 10 segundos
    public static Handler handler = new Handler();
    public static Runnable postDownloadTask;
    public static String baseUrl = null;
    TextView packNameView,authorView;
    private AdView adView; //banner google
    private static InterstitialAd interstitialAd; //publicidad de pantalla completa
    private CheckDownloadTask loadTask;


    /**
     * Only a whitelisted result changes the style; false leaves it unchanged. canAdd must not be
     * null, since unboxing it would throw.
     */
    private void applyAddButtonStyle(Boolean canAdd) {
        if (!canAdd) return;
        // setBackground exists only from API 16 (JELLY_BEAN); older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            addButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
        } else {
            addButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
        }
    }

    public void showAd() {
        // Reset before showing so one return from WhatsApp shows at most one interstitial, even
        // when no ad is loaded.
        adStatus = "NO";
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public void dismissHelperDialog() {
        packHelper.dismissAllowingStateLoss();
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_pantalla_completa_detalle), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i(LOG_TAG, loadAdError.getMessage());
                interstitialAd = null;
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage());
                Log.d(LOG_TAG, error);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                Log.i(LOG_TAG, "onAdLoaded");
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when the ad is dismissed.
                        interstitialAd = null;
                        Log.d(LOG_TAG, "The ad was dismissed.");
                        // Precargar otro interstitial para la siguiente vez
                        loadInterstitialAd();
                        Log.d(LOG_TAG, "INDICE-LOAD-ADS" + InternetPackAdapter.clickedPosition);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when the ad failed to show.
                        interstitialAd = null;
                        Log.d(LOG_TAG, "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when the ad is shown.
                        Log.d(LOG_TAG, "The ad was shown.");
                    }
                });
                interstitialAd = ad;
            }
        });
    }

    /**
     * Blocking; call only off the main thread. Returns the body only for HTTP 200, null for any
     * other code or an IOException. Connect timeout is 15 s, read timeout 10 s, and the body is
     * sent as UTF-8.
     */
    public String postJson(String url_r,JSONObject data)
    {
        HttpURLConnection conn=null;
        String result = null;
        try
        {
            URL url = new URL(url_r);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestProperty("Content-Type","application/json");
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
            writer.write(data.toString());
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();
            System.out.println("responseCode"+responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK)
            {
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(
                                conn.getInputStream()));
                StringBuffer sb = new StringBuffer();
                String line="";
                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators.
                while((line = in.readLine()) != null)
                {
                    sb.append(line);
                }
                in.close();
                result = sb.toString();
                return result;
            }
            else
            {
                result = null;
                return result;
            }
        }
        catch(IOException e2){
            e2.printStackTrace();
        }finally
        {
            try
            {
                if (conn != null)
                {
                    conn.disconnect();
                }

            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void showHelperDialog() {
        packHelper.show(getSupportFragmentManager(),"");
    }

    public void scheduleDelayedTask() {
            handler.postDelayed(postDownloadTask, delayMillis);
            Log.d("TAG", "PACK-- INICIANDO TASK");
    }

    /**
     * getCanonicalPath resolves ".." and symlinks before the prefix test. With base /a/b, name
     * "../c" gives /a/c and fails. Requiring the separator after basePath rejects the base itself
     * (an empty name) and siblings such as /a/b2. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File base, String name) {
        try {
            String basePath = base.getCanonicalPath();
            String path = new File(base, name).getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only logs. The first sticker's file decides the state. An empty list throws inside the try
     * and is logged as an error.
     */
    public void checkDownloadStatus(List<Sticker> stickers,String identifier){
        try {
            File file = new File(MainActivity.stickersFolder + "/" + identifier + "/" + stickers.get(0).fileName);
            Log.i("VERIFICAR_DESCARGA", !file.exists() ? "DESC- Descargando" : "DESC- Ya descargado");
        } catch (Exception e) {
            Log.i("VERIFICAR_DESCARGA", "DESC- ERROR AL VERIFICAR DESCARGA: " + e.getMessage());
        }
    }

    class UpdateDownloadTask extends AsyncTask<Void, Void, String> {

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(Void... params) {

            // Report the download of this pack to the server
            JSONObject obj = new JSONObject();
            // A JSONException is only logged; the request is still sent with whatever fields were
            // set.
            try {
                obj.put("identifier",currentPack.identifier);
                obj.put("pais",getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("TTT UPD DESCARGA", obj.toString());
            Log.i("TTT UPD DESCARGA", String.valueOf(postJson(updateUrl, obj)));

            return null;
        }

        @Override
        protected void onPostExecute(String size) {
            super.onPostExecute(size);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when asking WhatsApp to add the pack. Setting "SI" here
        // works because onActivityResult runs before onResume, whose CheckDownloadTask then shows
        // the interstitial.
        if (requestCode == 200) {
            adStatus = "SI";
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e(LOG_TAG, "Validation failed:" + validationError);
                    }
                }
            }
            // The add button background is reset for every result code, not only on success.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                addButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
            } else {
                addButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
            }


        }
    }


    class DownloadStickersTask extends AsyncTask<StickerPack, Void, Boolean> {
        // Downloads that have ended, saved, failed or skipped; Glide reports them on its own threads.
        final AtomicInteger finished = new AtomicInteger();

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The helper dialog stays up during the download and is dismissed only just before the
            // restart.
            showHelperDialog();

            for (Sticker sticker : currentPack.getStickers()) {
                // Both the pack identifier and the file name must resolve inside their
                // directories. Rejected names are still counted in finished, or the reload poll
                // would never reach the pack size and would repeat forever.
                if (!isInsideDir(new File(getFilesDir(), "stickers_asset"), currentPack.identifier)
                        || !isInsideDir(new File(stickersDir), sticker.fileName)) {
                    Log.i("adapter", "Nombre de archivo no valido: " + sticker.fileName);
                    finished.incrementAndGet();
                    continue;
                }
                Log.d("adapter", "onClick: " + sticker.fileName);
                Log.i("TAG", "HGHTE ***  ENTRANDO AL GLIDE ..DESCARGANDO **");
                Glide.with(getBaseContext())
                        .asBitmap()
                        .apply(new RequestOptions().override(512, 512))
                        .load(baseUrl + sticker.fileName)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Center the downloaded image on a transparent 512x512 canvas before saving it
                                Bitmap bmpSticker = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                                Matrix matrix = new Matrix();
                                Canvas canvas = new Canvas(bmpSticker);
                                canvas.drawColor(Color.TRANSPARENT);
                                // Integer division centers the bitmap. A 400x300 image is shifted
                                // by (56, 106); a larger image gets negative offsets and is
                                // cropped evenly.
                                matrix.postTranslate(canvas.getWidth() / 2 - resource.getWidth() / 2, canvas.getHeight() / 2 - resource.getHeight() / 2);
                                canvas.drawBitmap(resource, matrix, null);
                                MainActivity.saveImage(bmpSticker, sticker.fileName, currentPack.identifier, stickers.size());
                                // Glide calls this listener off the main thread, so the shared
                                // path list and the adapter are changed only on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadedPaths.add(stickersDir + sticker.fileName);
                                        stickerAdapter.refresh();
                                    }
                                });
                                // Counted after saveImage returns, so the poll never reloads
                                // before this file is written.
                                finished.incrementAndGet();

                                // Returning true tells Glide the listener handled the resource, so
                                // no target receives it. The failure path returns false so Glide
                                // keeps its normal failure handling.
                                return true;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Log.i("adapter", "HGHTE ERROR Glide GUARDANDO: " + sticker.fileName + " " + e.getMessage());
                                finished.incrementAndGet();
                                return false;
                            }
                        }).submit();


            }
            stickerAdapter.refresh();
            Log.d("requestCode", "UPDATE- SI ENTRA AL REQUESCODE");
            postDownloadTask = new Runnable() {
                @SuppressLint("WrongThread")
                @Override
                public void run() {
                    // The reload waits until every download has ended.
                    if (finished.get() < currentPack.getStickers().size()) {
                        handler.postDelayed(this, 1000);
                        return;
                    }
                    // Order matters: the report is sent, the download button locked, the helper
                    // dialog closed, then the activity restarts with the same pack. The new
                    // onCreate finds the files and sets both buttons. overridePendingTransition(0,
                    // 0) around the restart suppresses the animation.
                    new UpdateDownloadTask().execute();
                    downloadButton.setClickable(false);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        downloadButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                    } else {
                        downloadButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                    }
                    finish();
                    Intent intent = new Intent(StickerDetailsActivity_internet.this, StickerDetailsActivity_internet.class);
                    intent.putExtra("stickerpack", currentPack);
                    overridePendingTransition(0, 0);
                    dismissHelperDialog();
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            };
            scheduleDelayedTask();

        }
    }

    class CheckDownloadTask extends AsyncTask<StickerPack, Void, Boolean> {

        /**
         * Weak so a pending check does not keep a closed activity alive; if it is gone, the result
         * is false and onPostExecute does nothing.
         */
        private final WeakReference<StickerDetailsActivity_internet> activityRef;

        CheckDownloadTask(StickerDetailsActivity_internet activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            StickerPack pack = params[0];
            StickerDetailsActivity_internet activity = activityRef.get();
            if (activity == null) {
                return false;
            }

            return WhitelistCheck.isWhitelisted(activity, pack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean result) {

            StickerDetailsActivity_internet activity = activityRef.get();
            if (activity != null) {
                activity.applyAddButtonStyle(result);
                if (adStatus.equals("SI")) {
                    Log.i("PUBLICIDAD", "ejecutar SI " + "ejecutar_ads");
                    showAd();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_details_internet);

        // INICIALIZAR Y CARGAR BANNNER GOOGLE
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        //CARGAR PUBLICIDAD INTERSTICIAL
        loadInterstitialAd();
        updateUrl = "http://packhost.example/APP/" + getResources().getString(R.string.TYPE_STICKER) + "/update_descarga.php";
        Intent intent = getIntent();
        currentPack = intent.getParcelableExtra("stickerpack");
        addButton = findViewById(R.id.add_to_whatsapp2);
        backButton = findViewById(R.id.btn_regresar);
        downloadButton = findViewById(R.id.btn_descargar_pack);
        packNameView = findViewById(R.id.pack_name_manual);
        authorView = findViewById(R.id.author_manual);
        ImageView trayIcon = findViewById(R.id.tray_image_manual);

        packNameView.setText(currentPack.name);
        authorView.setText(currentPack.author);
        recyclerView = findViewById(R.id.recyclerView);

        stickers = currentPack.getStickers();
        downloadedPaths = new ArrayList<>();

        Log.i("HGHTE ", "************************");
        Log.i("HGHTE NOMBRE ", "" + currentPack.name);
        Log.i("HGHTE IDENTIFICADOR ", "" + currentPack.identifier);
        Log.i("HGHTE PACK ", "" + currentPack);
        Log.i("HGHTE ", "************************");
        checkDownloadStatus(stickers, currentPack.identifier);

        // Ends with "/" so file names are appended directly; baseUrl follows the same rule for
        // download URLs.
        stickersDir = getFilesDir() + "/stickers_asset/" + currentPack.identifier + "/";
        baseUrl = "http://www.packhost.example/APP/" + getResources().getString(R.string.TYPE_STICKER) + "/";

        // The first sticker's file stands for the whole pack. The pack must have at least one
        // sticker, or get(0) throws here.
        File f1 = new File(stickersDir + stickers.get(0).fileName);
        Log.d(LOG_TAG, "onCreate: " + stickersDir + stickers.get(0).fileName);
        Bitmap bmp = BitmapFactory.decodeFile(new File(stickersDir + "/try/" + currentPack.trayImageFile).getAbsolutePath());
        trayIcon.setImageBitmap(bmp);
        packHelper = new StickerPackHelper();
        packHelper.setColor(Color.parseColor("#d21034"));
        // Reset because delayMillis is static and shared by every instance.
        delayMillis = 10000;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.i("detail", "UPDATE- " + downloadedPaths.toString());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);


        // f1 is the same on every pass, so either all paths are added or none, and the button
        // states end up the same as after a single pass.
        for (Sticker _sticker : stickers) {
            if (!f1.exists()) { //no esta descargado
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    addButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                } else {
                    addButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                }
                addButton.setClickable(false);
                addButton.setEnabled(false);

            } else { //esta descargado
                downloadedPaths.add(stickersDir + _sticker.fileName);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    downloadButton.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                } else {
                    downloadButton.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.forma_botones_retorno));
                }
                downloadButton.setClickable(false);
                downloadButton.setEnabled(false);
                addButton.setClickable(true);
                addButton.setEnabled(true);

            }
        }

        stickerAdapter = new StickerAdapter(downloadedPaths, StickerDetailsActivity_internet.this);
        recyclerView.setAdapter(stickerAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("TAG", "TASK PACK-- POR AÑADIR " + currentPack.trayImageFile);
                Log.d("TAG", "TASK PACK-- POR AÑADIR " + currentPack.toString());
                Intent intent = new Intent();
                intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", currentPack.identifier);
                intent.putExtra("sticker_pack_authority", "com.edensoftt.stickersgatitos.stickercontentprovider");
                intent.putExtra("sticker_pack_name", currentPack.name);
                try {
                    startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StickerDetailsActivity_internet.this, "error", Toast.LENGTH_LONG).show();
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so a second tap cannot start a second download task.
                downloadButton.setClickable(false);
                new DownloadStickersTask().execute();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so no style change or ad happens after
        // leaving. onResume builds a new task because an AsyncTask can run only once.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTask = new CheckDownloadTask(this);
        loadTask.execute(currentPack);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending reload so it cannot fire for a destroyed activity.
        handler.removeCallbacks(postDownloadTask);
        postDownloadTask = null;
        super.onDestroy();
    }
}
