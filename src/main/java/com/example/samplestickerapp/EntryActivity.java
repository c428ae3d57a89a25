/*
 * Turns an incoming pack identifier into the menu details screen, or into a toast when the list
 * cannot be loaded or has no such pack. All the work happens in the loader's callback on the main
 * thread. onCreate sets no layout, and every branch ends in finish.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Opens the menu pack whose identifier comes in the "identificador" extra: the pack list is loaded
 * from the server, the details screen opens with that pack and this screen finishes.
 */
public class EntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String identifier = getIntent().getStringExtra("identificador");
        new StickerPackLoader(this, new StickerPackLoader.Listener() {
            @Override
            public void onPacksLoaded(ArrayList<StickerPack> packs) {
                // A null list means the download or the parse failed. An empty list falls through
                // to the not-found toast instead.
                if (packs == null) {
                    Toast.makeText(EntryActivity.this, "No se pudieron cargar los stickers", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                for (StickerPack pack : packs) {
                    // This is a linear search in which the first matching pack wins, and return
                    // stops the loop so only one details screen starts.
                    if (pack.identifier.equals(identifier)) {
                        Intent intent = new Intent(EntryActivity.this, StickerDetailsActivity_internet_menu.class);
                        intent.putExtra("stickerpack", pack);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                Toast.makeText(EntryActivity.this, "Pack de stickers no encontrado: " + identifier, Toast.LENGTH_LONG).show();
                finish();
            }
        }).execute();
    }
}
