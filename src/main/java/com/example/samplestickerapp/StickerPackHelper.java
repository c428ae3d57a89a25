/*
 * Builds the dialog's whole view in code. setColor has to be called before the view is created,
 * because onCreateView reads color once. The field's default of 0 is a fully transparent colour.
 */
package com.example.samplestickerapp;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog shown while a pack downloads: an animated "Descargando..." on the colour given by
 * setColor.
 */
public class StickerPackHelper extends DialogFragment {

    private int color;
    GraduallyTextView textView;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new GraduallyTextView(getContext(), null);
        textView.setText("Descargando...");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(48, 48, 48, 48);
        textView.setBackgroundColor(color);
        return textView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation start is posted, so it runs from the view's message queue after onStart
        // returns rather than inside it.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.startAnimation();
            }
        });
    }

    @Override
    public void onStop() {
        // The animation is stopped before super.onStop, pairing with the start in onStart, so it
        // runs only while the dialog is started.
        textView.stopAnimation();
        super.onStop();
    }
}
