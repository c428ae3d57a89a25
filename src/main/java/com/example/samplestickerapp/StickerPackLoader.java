/*
 * Downloads packs.json once per execute and turns it into StickerPack objects. doInBackground runs
 * off the main thread and returns null on a non-200 status, an I/O error or malformed JSON.
 * onPostExecute then hands the list or the null to the listener on the main thread. The URL's
 * folder comes from the TYPE_STICKER string resource, so that resource chooses which list is read.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.edensoftt.stickersgatitos.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the pack list (packs.json) from the app's server in the background and hands it to the
 * listener on the main thread; the listener gets null when the list could not be loaded.
 */
public class StickerPackLoader extends AsyncTask<Void, Void, ArrayList<StickerPack>> {

    public interface Listener {
        void onPacksLoaded(ArrayList<StickerPack> packs);
    }

    private final String packsUrl;
    private final Listener listener;

    public StickerPackLoader(Context context, Listener listener) {
        // The URL is fixed at construction from the context's resources, and the listener receives
        // the result later.
        this.packsUrl = "http://www.stickers.example/APP/" + context.getResources().getString(R.string.TYPE_STICKER) + "/packs.json";
        this.listener = listener;
    }

    @Override
    protected ArrayList<StickerPack> doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(packsUrl).openConnection();
            // The connection waits up to 15 s to connect and 10 s between reads, and a timeout
            // becomes an IOException and then null.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                // Lines are joined without separators, which JSON parsing tolerates because line
                // breaks only sit between tokens.
                sb.append(line);
            }
            in.close();
            return parsePacks(sb.toString());
        } catch (IOException | JSONException e) {
            Log.i("StickerPackLoader", "packs.json: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The required keys are identifier, name, tray_image_file, stickers and each sticker's
     * image_file, and a missing one throws JSONException. author and description default to "",
     * downloads defaults to "0", and a missing emojis array gives an empty list.
     */
    static ArrayList<StickerPack> parsePacks(String json) throws JSONException {
        ArrayList<StickerPack> packs = new ArrayList<>();
        JSONArray packsJson = new JSONObject(json).getJSONArray("sticker_packs");
        for (int i = 0; i < packsJson.length(); i++) {
            JSONObject p = packsJson.getJSONObject(i);
            ArrayList<Sticker> stickers = new ArrayList<>();
            JSONArray stickersJson = p.getJSONArray("stickers");
            for (int j = 0; j < stickersJson.length(); j++) {
                JSONObject s = stickersJson.getJSONObject(j);
                ArrayList<String> emojis = new ArrayList<>();
                // optJSONArray returns null for a missing key, and the loop condition treats that
                // as having no emojis.
                JSONArray emojisJson = s.optJSONArray("emojis");
                for (int k = 0; emojisJson != null && k < emojisJson.length(); k++) {
                    emojis.add(emojisJson.getString(k));
                }
                stickers.add(new Sticker(s.getString("image_file"), emojis));
            }
            packs.add(new StickerPack(p.getString("identifier"), p.getString("name"), p.optString("author"),
                    p.optString("description"), p.optString("downloads", "0"), p.getString("tray_image_file"), stickers));
        }
        return packs;
    }

    @Override
    protected void onPostExecute(ArrayList<StickerPack> packs) {
        // This runs on the main thread, so the listener may update views.
        listener.onPacksLoaded(packs);
    }
}
