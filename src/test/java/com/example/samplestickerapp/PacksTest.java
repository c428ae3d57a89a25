/*
 * Robolectric tests of the screens that load sticker packs over HTTP from TestServer, which is
 * started on a fresh copy of the served files before each test and stopped after it. Each test
 * follows a pack from a tap on MainActivity's category button, its menu list or
 * MainActivity_internet's community list to the details screen, then checks the StickerPack
 * carried in the intent. The interstitial ad is a static field on each main screen, and tests
 * either clear it or wait for it to load to take the path without or with an ad. One test edits
 * packs.json before any screen reads it.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {

    @Before
    public void setUp() throws Exception {
        // A fresh copy for each test keeps edits, such as the one in
        // packOfThreeStickersOpensFromBothLists, from reaching later tests.
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void categoryButtonOpensThatPackFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static interstitial may still hold an ad from an earlier point. With it cleared, the
        // click is expected to start EntryActivity at once with identificador "1".
        MainActivity.interstitialAd = null;
        main.findViewById(R.id.btnalegres).performClick();
        Intent entry = shadowOf(main).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("1", entry.getStringExtra("identificador"));

        EntryActivity entryActivity = Robolectric.buildActivity(EntryActivity.class, entry).setup().get();
        // EntryActivity finishes itself once the pack has come back from the server; waiting on
        // isFinishing lets that answer arrive, after which the details screen has been started.
        TestServer.idleUntil(entryActivity::isFinishing);
        Intent details = shadowOf(entryActivity).getNextStartedActivity();
        assertEquals(StickerDetailsActivity_internet_menu.class.getName(), details.getComponent().getClassName());
        StickerDetailsActivity_internet_menu screen = Robolectric.buildActivity(StickerDetailsActivity_internet_menu.class, details).setup().get();
        assertEquals("Gatitos Alegres", ((TextView) screen.findViewById(R.id.pack_name_manual)).getText().toString());
    }

    @Test
    public void unknownIdentifierShowsToastAndOpensNothing() throws Exception {
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).putExtra("identificador", "99");
        EntryActivity entryActivity = Robolectric.buildActivity(EntryActivity.class, entry).setup().get();
        TestServer.idleUntil(entryActivity::isFinishing);
        // Identifier 99 is not among the served packs, so the entry screen shows this toast,
        // finishes and starts nothing.
        assertEquals("Pack de stickers no encontrado: 99", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entryActivity).getNextStartedActivity());
    }

    @Test
    public void comunidadCardOpensTappedPackWithAndWithoutInterstitial() throws Exception {
        // Cleared before setup, so the wait below ends only after this screen has stored a newly
        // loaded interstitial and set its adapter.
        MainActivity_internet.interstitialAd = null;
        MainActivity_internet internet = Robolectric.buildActivity(MainActivity_internet.class).setup().get();
        RecyclerView list = internet.findViewById(R.id.recyclerViewInternet);
        TestServer.idleUntil(() -> list.getAdapter() != null && MainActivity_internet.interstitialAd != null);
        layOut(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Gatos de la comunidad", ((TextView) list.getChildAt(2).findViewById(R.id.movie_title)).getText().toString());

        // Reset to 0, so the later check proves that the tap itself set the position to 2.
        InternetPackAdapter.clickedPosition = 0;
        // With an interstitial loaded, InterstitialAd.show calls the dismiss callback at once, so
        // the details screen has already been started when the click returns.
        list.getChildAt(2).findViewById(R.id.card_view).performClick();
        assertEquals(2, InternetPackAdapter.clickedPosition);
        // The third row's pack has the identifier comunidad1.
        assertDetails(shadowOf(internet).getNextStartedActivity(), StickerDetailsActivity_internet.class, "comunidad1");

        // Without an interstitial the tap opens the details directly; row 1 holds pack "2".
        MainActivity_internet.interstitialAd = null;
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertDetails(shadowOf(internet).getNextStartedActivity(), StickerDetailsActivity_internet.class, "2");
    }

    @Test
    public void menuCardOpensThatPack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rvAnimals);
        // The static is not cleared first here; the wait needs only the adapter and some stored ad
        // to be present.
        TestServer.idleUntil(() -> list.getAdapter() != null && MainActivity.interstitialAd != null);
        layOut(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Gatitos Alegres", ((TextView) list.getChildAt(0).findViewById(R.id.movie_title)).getText().toString());

        // with the interstitial loaded, its dismiss opens the tapped pack
        list.getChildAt(0).findViewById(R.id.card_view_menu).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A NuevasFunciones screen, if it was started first, is skipped so that the next intent is
        // the details screen.
        if (started.getComponent().getClassName().equals(NuevasFunciones.class.getName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertDetails(started, StickerDetailsActivity_internet_menu.class, "1");

        MainActivity.interstitialAd = null;
        list.getChildAt(1).findViewById(R.id.card_view_menu).performClick();
        assertDetails(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), StickerDetailsActivity_internet_menu.class, "2");
    }

    @Test
    public void packOfThreeStickersOpensFromBothLists() throws Exception {
        // Edits the served copy under TestServer.root before any screen requests it. The sticker
        // at index 3 of the second pack is dropped, and the file is written back.
        File served = new File(TestServer.root, "APP/gatitos/packs.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(served.toPath()), StandardCharsets.UTF_8));
        json.getJSONArray("sticker_packs").getJSONObject(1).getJSONArray("stickers").remove(3);
        Files.write(served.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.interstitialAd = null;
        RecyclerView menu = main.findViewById(R.id.rvAnimals);
        TestServer.idleUntil(() -> menu.getAdapter() != null);
        layOut(menu);
        // Row 1 of each list shows the state label Ver for the edited pack and still opens pack
        // "2".
        assertEquals("Ver", ((TextView) menu.getChildAt(1).findViewById(R.id.estado)).getText().toString());
        menu.getChildAt(1).findViewById(R.id.card_view_menu).performClick();
        assertDetails(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), StickerDetailsActivity_internet_menu.class, "2");

        MainActivity_internet internet = Robolectric.buildActivity(MainActivity_internet.class).setup().get();
        RecyclerView comunidad = internet.findViewById(R.id.recyclerViewInternet);
        TestServer.idleUntil(() -> comunidad.getAdapter() != null);
        MainActivity_internet.interstitialAd = null;
        layOut(comunidad);
        assertEquals("Ver", ((TextView) comunidad.getChildAt(1).findViewById(R.id.estado)).getText().toString());
        comunidad.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertDetails(shadowOf(internet).getNextStartedActivity(), StickerDetailsActivity_internet.class, "2");
    }

    private static void layOut(RecyclerView list) {
        // The same fixed 1080x1920 pass as grid() in ManualPacksTest, so the rows exist before
        // getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void assertDetails(Intent intent, Class<?> screen, String identifier) {
        // Checks the target screen by class name and the identifier of the StickerPack in the
        // stickerpack extra; a missing extra fails with a NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(identifier, ((StickerPack) intent.getParcelableExtra("stickerpack")).identifier);
    }
}
