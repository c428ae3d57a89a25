/*
 * One activity serves two modes, chosen by the "identificador" extra. Without the extra it lists
 * the user's packs, and with it it shows a four-column grid of one pack's stickers. Tapping a list
 * row starts a new instance of this same activity with that row's identifier, so the grid is
 * stacked above the list.
 */
package com.example.samplestickerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;

import java.util.ArrayList;

/**
 * MIS STICKERS: the user's own packs; opened with an "identificador" extra it shows that pack's
 * stickers.
 */
public class StickerPackListActivityManual extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list_manual);
        SharedPreferences preferences = getSharedPreferences("StickerPackListActivityManual", MODE_PRIVATE);
        // The flag is written as false before the intro starts, so the intro opens only on the
        // first creation. The default of true covers a fresh install.
        if (preferences.getBoolean("primera_vez", true)) {
            preferences.edit().putBoolean("primera_vez", false).apply();
            startActivity(new Intent(this, NewUserIntroActivity.class));
        }
        TextView messageView = findViewById(R.id.mensaje_manual);
        String identifier = getIntent().getStringExtra("identificador");
        if (identifier != null) {
            StickerPackInfo pack = StickerPackRegistry.findPackWithContext(identifier, this);
            messageView.setText(pack.toString());
            RecyclerView grid = findViewById(R.id.recyclerViewManual);
            grid.setLayoutManager(new GridLayoutManager(this, 4));
            // Each cell is a quarter of the screen width, so a 1080 px screen gives 270, and the
            // fourth adapter argument is 27.
            int size = getResources().getDisplayMetrics().widthPixels / 4;
            grid.setAdapter(new StickerGridAdapter(getLayoutInflater(), R.drawable.stickermakerlogo, size, size / 10, pack));
            // Returning here keeps the list mode below from being built in grid mode.
            return;
        }
        // getPacks is read only after loadPacks has run with this context.
        StickerPackRegistry.loadPacks(this);
        final ArrayList<StickerPackInfo> packs = StickerPackRegistry.getPacks();
        // An empty list still gets its adapter below, and only the message changes.
        if (packs.isEmpty()) {
            messageView.setText("Aún no tienes stickers packs");
        }
        ListView listView = findViewById(R.id.lista_packs_manual);
        // Each row shows the StickerPackInfo's toString, which is the folder name.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StickerPackListActivityManual.this, StickerPackListActivityManual.class);
                intent.putExtra("identificador", packs.get(position).getIdentifier());
                startActivity(intent);
            }
        });
    }
}
