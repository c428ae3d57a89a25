/*
 * Shows the server's packs in a vertical list and puts a full-screen ad in front of opening a
 * details screen. onCreate requests an ad and starts the loader, and the adapter is set once the
 * list arrives, while the spinner stays until refreshPacks hides it. When the ad is dismissed, its
 * callback requests the next ad and starts the details screen for the pack at
 * InternetPackAdapter.clickedPosition.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

/**
 * The COMUNIDAD tab: the packs of the app's server, each opening StickerDetailsActivity_internet
 * (after the interstitial, when one is loaded).
 */
public class MainActivity_internet extends AppCompatActivity {

    /**
     * This is static and shared, and it is null before loading finishes, after a failed load, and
     * from a dismissal until the next load succeeds.
     */
    public static InterstitialAd interstitialAd;
    /**
     * It is static so the static refreshPacks can reach it, and it holds the view of the most
     * recent onCreate.
     */
    static ProgressBar loadingView;
    ArrayList<StickerPack> packs = new ArrayList<>();

    /**
     * Called on every card bind: the list is showing, so the loading indicator goes.
     */
    public static void refreshPacks() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.admob_pantalla_completa_detalle), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("MainActivity_internet", loadAdError.getMessage());
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The dismissal callback is attached before the ad is stored in the field, so any
                // ad readable through interstitialAd already has it.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        // The field is cleared and a new load is requested at once, so a later
                        // check finds either null or a fresh ad, not the one just shown.
                        loadInterstitial();
                        Intent intent = new Intent(MainActivity_internet.this, StickerDetailsActivity_internet.class);
                        // clickedPosition is read at dismissal time, so packs is indexed by
                        // whatever position is stored at that moment.
                        intent.putExtra("stickerpack", packs.get(InternetPackAdapter.clickedPosition));
                        startActivity(intent);
                    }
                });
                interstitialAd = ad;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_internet);
        loadingView = findViewById(R.id.progressBarInternet);
        final RecyclerView recyclerView = findViewById(R.id.recyclerViewInternet);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadInterstitial();
        new StickerPackLoader(this, new StickerPackLoader.Listener() {
            @Override
            public void onPacksLoaded(ArrayList<StickerPack> loaded) {
                // On failure packs stays empty, yet the adapter is still set, so the list shows no
                // rows.
                if (loaded != null) {
                    packs.addAll(loaded);
                }
                recyclerView.setAdapter(new InternetPackAdapter(MainActivity_internet.this, packs, MainActivity_internet.this));
            }
        }).execute();
    }
}
