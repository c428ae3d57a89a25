/*
 * Shows a four-slide tour of the sharing, community, download and add-to-WhatsApp features, all on
 * a dark red background with the back button hidden. The page listener only logs the selected
 * position, so slide changes do not alter navigation. This class changes navigation only when a
 * result with request code 4113 arrives. Once the app is exempt from battery optimizations, back
 * is allowed, forward is blocked and the tour moves one slide on.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.edensoftt.stickersgatitos.R;

import intro.BaseIntroActivity;
import intro.SlideNavigation;
import slides.Slide;

public class NuevasFunciones extends BaseIntroActivity {


    /**
     * Before Android M there is no exemption to check, so the method returns true and a 4113
     * result always advances.
     */
    private boolean isIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String name = this.getPackageName();
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(name);
        }
        return true;
    }

    /**
     * Both answers ignore the position and stay fixed until another navigation replaces this one.
     * Its only caller passes back allowed and forward blocked.
     */
    private void setNavigationState(final boolean backEnabled, final boolean nextEnabled) {
        setSlideNavigation(new SlideNavigation() {

            @Override
            public boolean canGoBackward(int currentPosition) {
                return backEnabled;
            }

            @Override
            public boolean canGoForward(int currentPosition) {
                return nextEnabled;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4113:
                // Without the exemption the result is ignored and the current slide stays.
                boolean isIgnoring = isIgnoringBatteryOptimizations();
                if (isIgnoring) {
                    setNavigationState(true, false);
                    nextSlide();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackButtonVisible(false);
        addSlide(new Slide.Builder()
                .title("¡Comparte tus Stickers!")
                .description("Ahora podrás compartir tus stickers packs\ndesde la pestaña MIS STICKERS.\nUtiliza el botón PUBLICAR STICKER\n PACK para compartir tus stickers con\n otros usuarios que utilizan la App.\n\n")
                .background(R.color.darkRed)
                .image(R.drawable.nuevasfunciones33)
                .scrollable(false)
                .build()
        );

        setBackButtonVisible(false);

        addSlide(new Slide.Builder()
                .title("¡COMUNIDAD!")
                .description("Los stickers packs publicados se mostrarán en la pestaña COMUNIDAD\n")
                .image(R.drawable.nuevasfunciones11)
                .background(R.color.darkRed)
                .scrollable(false)
                .build()
        );

        addSlide(new Slide.Builder()
                .title("¡DESCARGA!")
                .description("En la pestaña COMUNIDAD, Descarga los stickers packs de otros usuarios.\nPresiona el botón DESCARGAR desde la lista o ingresando al detalle del sticker pack.\n")
                .background(R.color.darkRed)
                .image(R.drawable.nuevasfunciones22)
                .scrollable(false)
                .build()
        );

        addSlide(new Slide.Builder()
                .title("¡AGREGA A WHATSAPP!")
                .description("Ingresa al sticker pack descargado y\nPresiona el botón AGREGAR A WHATSAPP")
                .background(R.color.darkRed)
                .image(R.drawable.nuevasfunciones44)
                .scrollable(false)
                .build()
        );

        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only logs the position; unlike the introduction activity, selecting a page
                // leaves the navigation as it was.
                Log.d("onPageSelected:", "" + position);
            }
        });
    }


}
