/*
 * Runs a first-use introduction of two or three slides: a welcome, a storage permission slide
 * added only when write access to external storage is not yet granted, and a closing note. The
 * permission slide's button and the denial dialog both call requestStoragePermission. A grant
 * arrives in onRequestPermissionsResult, which sets navigation and moves to the next slide.
 * Navigation is set by replacing the SlideNavigation with one that gives fixed back and forward
 * answers, and the page listener replaces it on every slide change. A result with request code
 * 4113 also advances, but only once the app is exempt from battery optimizations.
 */
package com.example.samplestickerapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.edensoftt.stickersgatitos.R;

import intro.BaseIntroActivity;
import intro.SlideNavigation;
import slides.Slide;

public class NewUserIntroActivity extends BaseIntroActivity {

    /**
     * Battery optimization exemption exists from Android M on; on older versions the method
     * reports true, so callers treat the device as exempt.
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
     * The flags are captured once, so both answers stay fixed for every position until the next
     * call replaces the navigation.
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

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but READ and WRITE are asked for together under
     * request code 1. When write access is already granted nothing is requested, so no result
     * callback follows.
     */
    public static void requestStoragePermission(Activity context) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4113:
                // If the exemption is still missing, the user stays on the current slide.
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
                .title("Bienvenido al Creador de Stickers para WhatsApp!")
                .description("En esta sección podrás importar tus propios stickers que has diseñado previamente a Whatsapp.")
                .image(R.drawable.stickermakerlogo)
                .background(R.color.colorAccent)
                .scrollable(false)
                .build()
        );

        // The permission slide exists only when write access is missing at creation time. This
        // changes the number of slides, and so which position counts as the last one in
        // onPageSelected.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            addSlide(new Slide.Builder()
                    .title("¡Necesitamos guardar y leer tus stickers packs!")
                    .description("\nPara que la aplicación funcione correctamente, permita los permisos de escritura y lectura.")
                    .background(R.color.colorAccent)
                    .scrollable(false).buttonLabel("Dar permisos")
                    .buttonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestStoragePermission(NewUserIntroActivity.this);
                        }
                    }).build()
            );
        }

        addSlide(new Slide.Builder()
                .title("¡Todo está configurado!")
                .description("Ya puedes crear tus stickers packs!\n\n¡Nota Importante! Los stickers packs creados o cargados con la aplicación requieren que la aplicación se mantenga instalada en el dispositivo.\n\nLa desinstalación de la aplicación causará la eliminación de los stickers packs de su App de WhatsApp y se perderán.")
                .background(R.color.colorAccent)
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
                // Middle slides get forward only, while the first and last slides get backward
                // only. With three slides, position 1 gives (false, true) and positions 0 and 2
                // give (true, false). With two slides, position 1 is the last and gives (true,
                // false).
                if (position > 0 && position != getSlides().size() - 1) {
                    setNavigationState(false, true);
                } else {
                    setNavigationState(true, false);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // Request code 1 matches requestStoragePermission; only the first result is read,
                // which is READ_EXTERNAL_STORAGE in that request. A cancelled request has no
                // results and is asked again like a denied one.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // The dialog has a single button, which asks for the permission again, so a
                    // denial leads back to the system prompt.
                    AlertDialog requestPermissionAlert = new AlertDialog.Builder(this)
                            .setPositiveButton("Let's Go", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    requestStoragePermission(NewUserIntroActivity.this);
                                }
                            }).create();
                    requestPermissionAlert.setTitle("¡Importante!");
                    requestPermissionAlert.setMessage("\nDar los permisos de almacenamiento es crucial para que la aplicación funcione. Por favor conceda los permisos.");
                    requestPermissionAlert.show();
                } else {
                    setNavigationState(true, false);
                    nextSlide();
                }
                break;
            }
        }
    }


}
