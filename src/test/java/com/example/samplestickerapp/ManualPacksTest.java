/*
 * Robolectric tests of the screens that show sticker packs stored on the device: the pack list, a
 * pack's sticker grid, deleting a sticker, the static StickerPackRegistry and the first-run intro
 * with its storage-permission slide. pack() writes PNG files into per-pack folders under the app's
 * external sticker_packs directory, and the screens opened through open() read them back. setUp
 * empties the registry's static state before each test, and grid() lays a RecyclerView out so that
 * its cells exist. Intents started by one screen are taken from the shadows and passed to the next
 * screen.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edensoftt.stickersgatitos.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManualPacksTest {

    /**
     * Robolectric's application for the test; the helpers and tests use its files directory, its
     * preferences and its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();


    @Before
    public void setUp() {
        // StickerPackRegistry keeps its packs and context in static fields that outlive a test, so
        // they are reset to an empty list and null here; otherwise packs loaded in an earlier test
        // would still be found.
        StickerPackRegistry.packs = new ArrayList<>();
        StickerPackRegistry.context = null;
        // Fresco is started as the program starts it, in MainActivity's onCreate.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Keeps any screen started during MainActivity's setup out of the queue that later
        // getNextStartedActivity calls read.
        shadowOf(app).clearNextStartedActivities();
    }

    private File pack(String name, int stickers) throws Exception {
        // Writes a pack folder with the given number of 4x4 PNG files numbered from 1 and returns
        // it; for example, pack("delta", 3) gives delta_1.png, delta_2.png and delta_3.png. The
        // mkdirs assertion fails if the folder already exists, so a name can be used only once
        // here.
        File folder = new File(app.getExternalFilesDir("sticker_packs"), name);
        assertTrue(folder.mkdirs());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (int i = 1; i <= stickers; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name + "_" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return folder;
    }

    /** Opens the screen as a returning user, so the intro is not started in between. */
    private StickerPackListActivityManual open(Intent intent) {
        // commit() stores the flag synchronously, before the screen below is built. Without it the
        // first opening would also start NewUserIntroActivity, as
        // introOpensOnTheListsFirstOpeningOnly shows.
        app.getSharedPreferences("StickerPackListActivityManual", 0).edit().putBoolean("primera_vez", false).commit();
        return Robolectric.buildActivity(StickerPackListActivityManual.class, intent).setup().get();
    }

    private Intent packIntent(String identifier) {
        // The identificador extra holds the pack folder's name, the same value the list puts in
        // the intent it starts.
        return new Intent(app, StickerPackListActivityManual.class).putExtra("identificador", identifier);
    }

    private RecyclerView grid(StickerPackListActivityManual screen) {
        RecyclerView grid = screen.findViewById(R.id.recyclerViewManual);
        // A fixed 1080x1920 measure and layout pass makes the grid create its cells, which the
        // tests then read with getChildCount and getChildAt.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Whether every cell of a sticker grid shows its decoded image. */
    static boolean cellsShowTheirImage(RecyclerView grid) {
        // Returns false at the first cell whose Fresco drawee has no image yet, and true when
        // there are no cells at all. Images decode off the main thread, so callers poll this
        // through TestServer.idleUntil.
        for (int i = 0; i < grid.getChildCount(); i++) {
            SimpleDraweeView cell = grid.getChildAt(i).findViewById(R.id.sticker_preview);
            if (!cell.getHierarchy().hasImage()) return false;
        }
        return true;
    }

    @Test
    public void listShowsEveryPackFolderAndATapOpensThatPacksStickers() throws Exception {
        // Two folders give two list rows, alpha and beta in that order; tapping row 1 starts the
        // grid for beta, whose three files become three cells.
        pack("alpha", 2);
        pack("beta", 3);
        StickerPackListActivityManual list = open(new Intent(app, StickerPackListActivityManual.class));
        ListView listView = list.findViewById(R.id.lista_packs_manual);
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("alpha", listView.getAdapter().getItem(0).toString());
        assertEquals("beta", listView.getAdapter().getItem(1).toString());

        // Clicks position 1, the second row; no row view is needed to reach the item click
        // listener.
        listView.performItemClick(null, 1, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals("beta", started.getStringExtra("identificador"));
        RecyclerView grid = grid(open(started));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
        // Waits until Fresco has put an image in every cell. No server is needed for this, because
        // idleUntil only runs the main looper and sleeps.
        TestServer.idleUntil(() -> cellsShowTheirImage(grid));
    }

    @Test
    public void confirmingDeleteRemovesTheFileAndTheReopenedScreenShowsOneFewer() throws Exception {
        // Tapping the first cell, delta_1.png, asks for confirmation. Accepting deletes that file,
        // finishes the screen and starts it again, and the new instance shows the two files left.
        File folder = pack("delta", 3);
        StickerPackListActivityManual screen = open(packIntent("delta"));
        grid(screen).getChildAt(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this sticker?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click queued on the main looper before the file and the restart are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(folder, "delta_1.png").exists());
        assertEquals(2, folder.list().length);
        assertTrue(screen.isFinishing());
        Intent restarted = shadowOf(screen).getNextStartedActivity();
        assertEquals(StickerPackListActivityManual.class.getName(), restarted.getComponent().getClassName());
        assertEquals(2, grid(open(restarted)).getAdapter().getItemCount());
    }

    @Test
    public void packThatWhatsAppHasKeepsItsThreeStickers() throws Exception {
        // Reports gamma as already added to an installed WhatsApp, so the delete is refused. An
        // Invalid Action dialog appears instead, the file stays, and the screen neither finishes
        // nor restarts.
        WhatsAppWhitelist.install(app, "gamma");
        File folder = pack("gamma", 3);

        StickerPackListActivityManual screen = open(packIntent("gamma"));
        grid(screen).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(new File(folder, "gamma_1.png").exists());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registryLoadsWhenEmptyFindsByIdentifierAndRemovesPacks() throws Exception {
        File alpha = pack("alpha", 1);
        pack("beta", 1);
        // findPackWithContext loads the packs from disk because the registry is empty, here both
        // alpha and beta. removePack then deletes alpha's folder as well as its entry, and
        // findPack, which takes no context, gives null for it.
        assertEquals("beta", StickerPackRegistry.findPackWithContext("beta", app).getIdentifier());
        assertEquals(2, StickerPackRegistry.getPacks().size());

        StickerPackRegistry.removePack("alpha");
        assertFalse(alpha.exists());
        assertNull(StickerPackRegistry.findPack("alpha"));
        assertEquals(1, StickerPackRegistry.getPacks().size());
        assertEquals("beta", StickerPackRegistry.findPack("beta").getIdentifier());
    }

    private ViewPager pager(NewUserIntroActivity intro) {
        // The intro's content view is a vertical layout whose first child is the ViewPager; its id
        // is generated at runtime, so the pager is reached by position.
        ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewPager) root.getChildAt(0);
    }

    @Test
    public void introAsksForStoragePermissionOnlyWhenItIsMissing() {
        // Without WRITE_EXTERNAL_STORAGE the intro has three slides; once the permission is
        // granted, a new intro builds only two, so the extra slide is the one that asks for it.
        assertEquals(3, pager(Robolectric.buildActivity(NewUserIntroActivity.class).setup().get()).getAdapter().getCount());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(2, pager(Robolectric.buildActivity(NewUserIntroActivity.class).setup().get()).getAdapter().getCount());
    }

    @Test
    public void introWarnsOnDeniedPermissionAndMovesToLastSlideWhenGranted() {
        NewUserIntroActivity intro = Robolectric.buildActivity(NewUserIntroActivity.class).setup().get();
        ViewPager pager = pager(intro);
        // Starts on slide 1, which a denied result should keep and a granted result should leave.
        pager.setCurrentItem(1);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Request code 1 with both permissions denied shows the ¡Importante! dialog and stays on
        // slide 1.
        intro.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¡Importante!", shadowOf(denied).getTitle().toString());
        assertEquals(1, pager.getCurrentItem());

        // a cancelled request comes back with no results and is asked again the same way
        intro.onRequestPermissionsResult(1, new String[0], new int[0]);
        // assertNotSame proves that a second dialog was shown, rather than the first one still
        // being the latest.
        assertNotSame(denied, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("¡Importante!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, pager.getCurrentItem());

        // Both permissions granted moves the pager to slide 2, the last of the three.
        intro.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void introOpensOnTheListsFirstOpeningOnly() {
        // No preference is set beforehand, so the first build starts the intro and the second, in
        // the same test, starts nothing. The first opening therefore stores the flag that open()
        // otherwise writes by hand.
        StickerPackListActivityManual first = Robolectric.buildActivity(StickerPackListActivityManual.class).setup().get();
        assertEquals(NewUserIntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        StickerPackListActivityManual second = Robolectric.buildActivity(StickerPackListActivityManual.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
