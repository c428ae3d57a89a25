package com.example.samplestickerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.edensoftt.stickersgatitos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Runs on Robolectric with native graphics, while the app's requests go to TestServer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsTest {

    private static final String AUTHORITY = "com.edensoftt.stickersgatitos.stickercontentprovider";
    /**
     * The server's own files: tests parse packs.json from here, copy stickers from here and
     * compare served bytes against them.
     */
    private static final File SERVER_PACKS = new File("src/test/resources/server/APP/gatitos");
    private final Context context = RuntimeEnvironment.getApplication();
    private File packsDir;

    @Before
    public void setUp() throws Exception {
        // Started for each test and stopped in tearDown.
        TestServer.start();
        packsDir = new File(context.getFilesDir(), "stickers_asset");
        // The details screens open from MainActivity, whose onCreate sets stickersFolder, Fresco
        // and StickerPackAdapter's static Handler (on the main thread) that they rely on.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared so no ad from setup stands between a click and the next screen.
        MainActivity.interstitialAd = null;
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Parsed with the app's own parser from the same packs.json the server hands out.
     */
    private static StickerPack pack(String id) throws Exception {
        String json = new String(Files.readAllBytes(new File(SERVER_PACKS, "packs.json").toPath()), StandardCharsets.UTF_8);
        for (StickerPack pack : StickerPackLoader.parsePacks(json)) {
            if (pack.identifier.equals(id)) return pack;
        }
        throw new AssertionError("no pack " + id);
    }

    private static Intent screen(Class<? extends Activity> type, StickerPack pack) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("stickerpack", pack);
    }

    /** Lays a pack down as a finished download would: stickers in its folder, tray in try/. */
    private void layDown(StickerPack pack) throws Exception {
        // The layout the provider reads: stickers in the pack folder, tray in try/.
        File dir = new File(packsDir, pack.identifier);
        new File(dir, "try").mkdirs();
        for (Sticker sticker : pack.getStickers()) {
            Files.copy(new File(SERVER_PACKS, sticker.fileName).toPath(), new File(dir, sticker.fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File(SERVER_PACKS, pack.trayImageFile).toPath(), new File(dir, "try/" + pack.trayImageFile).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Wraps the checked exception so the call fits inside an idleUntil lambda.
     */
    private static int downloads(String id) {
        try {
            return TestServer.downloads(id);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void downloadSavesStickersCountsItAndReopensWithAddEnabled() throws Exception {
        // Both details screens must behave alike. Each gets its own pack, so the first run's files
        // can't enable the second screen's add button.
        Class<?>[] screens = {StickerDetailsActivity_internet.class, StickerDetailsActivity_internet_menu.class};
        String[] ids = {"1", "2"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) screens[i];
            StickerPack pack = pack(ids[i]);
            Activity activity = Robolectric.buildActivity(type, screen(type, pack)).setup().get();
            // Add stays off until the pack is downloaded.
            assertFalse(activity.findViewById(R.id.add_to_whatsapp2).isEnabled());
            int before = TestServer.downloads(pack.identifier);

            activity.findViewById(R.id.btn_descargar_pack).performClick();
            // Waits until every sticker file is written and non-empty.
            TestServer.idleUntil(() -> pack.getStickers().stream()
                    .allMatch(s -> new File(packsDir, pack.identifier + "/" + s.fileName).length() > 0));
            // 11 s of main-looper time, past the ten seconds before the screen reopens itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // The server counts the download exactly once.
            TestServer.idleUntil(() -> downloads(pack.identifier) == before + 1);

            // The screen restarts as its own type, now with add enabled.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(type.getName(), next.getComponent().getClassName());
            Activity reopened = Robolectric.buildActivity(type, next).setup().get();
            assertTrue(type.getSimpleName(), reopened.findViewById(R.id.add_to_whatsapp2).isEnabled());
            RecyclerView grid = reopened.findViewById(R.id.recyclerView);
            shadowOf(Looper.getMainLooper()).idle();
            // One grid cell for each sticker of the pack.
            assertEquals(pack.getStickers().size(), grid.getChildCount());
            TestServer.idleUntil(() -> ManualPacksTest.cellsShowTheirImage(grid));
        }
    }

    @Test
    public void aStickerNamedOutsideItsPackIsSkippedAndTheReloadStillComes() throws Exception {
        // a pack that the slow-server test doesn't ask for: Glide's cache outlives a test and would answer it
        StickerPack pack = pack("comunidad1");
        Sticker outside = pack.getStickers().get(3);
        // The "../" prefix names a file one level above the pack folder.
        outside.fileName = "../" + outside.fileName;
        Activity activity = Robolectric.buildActivity(StickerDetailsActivity_internet.class, screen(StickerDetailsActivity_internet.class, pack)).setup().get();
        activity.findViewById(R.id.btn_descargar_pack).performClick();
        TestServer.idleUntil(() -> pack.getStickers().subList(0, 3).stream()
                .allMatch(s -> new File(packsDir, pack.identifier + "/" + s.fileName).length() > 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The skipped sticker doesn't stop the screen from finishing for its reload.
        assertTrue(activity.isFinishing());
        // The "../" target, packsDir/<name>, was never written.
        assertFalse(new File(packsDir, outside.fileName.substring(3)).exists());
    }

    @Test
    public void reloadWaitsForSlowDownloadsAndNeverFollowsAUserWhoLeft() throws Exception {
        Class<?>[] screens = {StickerDetailsActivity_internet.class, StickerDetailsActivity_internet_menu.class};
        String[] ids = {"1", "2"};
        // Saved so the real server port can be put back after the slow-server part.
        String serverPort = System.getProperty("http.proxyPort");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked") Class<? extends AppCompatActivity> type = (Class<? extends AppCompatActivity>) screens[i];
            StickerPack pack = pack(ids[i]);
            // a server that takes the requests and answers none until it goes
            ActivityController<? extends AppCompatActivity> waiting = Robolectric.buildActivity(type, screen(type, pack)).setup();
            // Port 0 picks a free port. The socket never answers, so every request hangs until it
            // closes.
            try (ServerSocket slow = new ServerSocket(0)) {
                // Requests go through http.proxyPort, so pointing it here stalls every download.
                System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
                waiting.get().findViewById(R.id.btn_descargar_pack).performClick();
                // The download dialog appearing shows the download has started.
                TestServer.idleUntil(() -> !waiting.get().getSupportFragmentManager().getFragments().isEmpty());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
                // After 11 s with downloads still pending, the screen neither finishes nor opens
                // anything.
                assertFalse(type.getSimpleName(), waiting.get().isFinishing());
                assertNull(shadowOf(waiting.get()).getNextStartedActivity());
            }
            // every download has failed now: the screen reloads, the pack still to download
            TestServer.idleUntil(waiting.get()::isFinishing);
            waiting.pause().stop().destroy();
            // After the failed downloads, the reopened screen still offers the download.
            assertTrue(Robolectric.buildActivity(type, shadowOf(waiting.get()).getNextStartedActivity()).setup().get().findViewById(R.id.btn_descargar_pack).isEnabled());
            // Back to the real server for the second half.
            System.setProperty("http.proxyPort", serverPort);

            // downloaded, then left by back before the ten seconds are up
            ActivityController<? extends AppCompatActivity> left = Robolectric.buildActivity(type, screen(type, pack)).setup();
            left.get().findViewById(R.id.btn_descargar_pack).performClick();
            TestServer.idleUntil(() -> pack.getStickers().stream()
                    .allMatch(s -> new File(packsDir, pack.identifier + "/" + s.fileName).length() > 0));
            // Leaves before the ten-second reload is due.
            left.get().onBackPressed();
            left.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            // Nothing started afterwards may reopen the details screen.
            for (Intent started; (started = shadowOf(left.get()).getNextStartedActivity()) != null; ) {
                assertNotEquals(type.getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void addSendsThePackToWhatsApp() throws Exception {
        StickerPack pack = pack("comunidad1");
        // Laid down as a finished download, so both screens enable add.
        layDown(pack);
        for (Class<? extends Activity> type : java.util.List.of(StickerDetailsActivity_internet.class, StickerDetailsActivity_internet_menu.class)) {
            Activity activity = Robolectric.buildActivity(type, screen(type, pack)).setup().get();
            assertTrue(activity.findViewById(R.id.add_to_whatsapp2).isEnabled());
            activity.findViewById(R.id.add_to_whatsapp2).performClick();

            IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
            // The intent WhatsApp expects, with the pack's id, name and this provider's authority.
            assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
            assertEquals("comunidad1", sent.intent.getStringExtra("sticker_pack_id"));
            assertEquals("Gatos de la comunidad", sent.intent.getStringExtra("sticker_pack_name"));
            assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        }
    }

    @Test
    public void providerServesADownloadedPack() throws Exception {
        StickerPack pack = pack("2");
        layDown(pack);
        ContentResolver resolver = context.getContentResolver();
        Uri base = Uri.parse("content://" + AUTHORITY);

        // Single-pack metadata; the icon name comes from try/.
        try (Cursor metadata = resolver.query(Uri.withAppendedPath(base, "metadata/2"), null, null, null, null)) {
            assertTrue(metadata.moveToFirst());
            assertEquals(1, metadata.getCount());
            assertEquals("2", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("bano-tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = resolver.query(Uri.withAppendedPath(base, "stickers/2"), null, null, null, null)) {
            // Four stickers; the try/ folder is not counted.
            assertEquals(4, stickers.getCount());
            for (Sticker sticker : pack.getStickers()) {
                assertTrue(stickers.moveToNext());
                // Rows must come in packs.json order, which for this pack equals the provider's
                // name sort.
                assertEquals(sticker.fileName, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        // One sticker from the pack folder and the tray from try/, both served by the same URI
        // shape.
        for (String name : new String[]{"bano_3.png", "bano-tray.png"}) {
            File expected = new File(SERVER_PACKS, name);
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(Uri.withAppendedPath(base, "stickers_asset/2/" + name), "r");
            assertEquals(expected.length(), fd.getLength());
            // Read and closed through java.io: closing the ParcelFileDescriptor needs --add-opens java.base/java.io
            try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
                assertArrayEquals(name, Files.readAllBytes(expected.toPath()), in.readAllBytes());
            }
        }
    }

    @Test
    public void whitelistedOnlyWhenWhatsAppSaysSo() {
        // False before the whitelist is installed.
        assertFalse(WhitelistCheck.isWhitelisted(context, "1"));

        WhatsAppWhitelist.install(context, "1");
        // True once WhatsAppWhitelist.install has run for "1".
        assertTrue(WhitelistCheck.isWhitelisted(context, "1"));
    }

    @Test
    public void downloadDialogAnimatesItsTextUntilStopped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StickerPackHelper helper = new StickerPackHelper();
        helper.show(activity.getSupportFragmentManager(), "");
        // Idling runs the posted start of the animation.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.textView.isShown());
        // While animating, the text reads empty; stopAnimation restores it.
        assertEquals("", helper.textView.getText().toString());
        helper.textView.stopAnimation();
        assertEquals("Descargando...", helper.textView.getText().toString());
    }
}
