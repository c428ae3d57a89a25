/*
 * Robolectric tests for the main menu's buttons, the push-message service, the first-launch screen
 * and MainActivity.saveImage. Each test launches MainActivity through launch and reads the intents
 * it started from its shadow. The NuevasFunciones intent is skipped except in the test about it.
 * MainActivity's static fields interstitialAd, stickersFolder and savedCount are set directly
 * before the behaviour that reads them.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.edensoftt.stickersgatitos.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Started intents, skipping NuevasFunciones (opened on each test's first launch). */
    private static Intent nextStarted(Activity activity) {
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so skipped intents are
        // consumed. The loop stops at the first other intent or at null.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(NuevasFunciones.class.getName()));
        return intent;
    }

    private static void assertOpensEntry(Intent intent, String packId) {
        assertNotNull(intent);
        assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packId, intent.getStringExtra("identificador"));
    }

    @Test
    public void categoryButtonOpensEntryWithItsPackDirectlyOrAfterTheAd() {
        MainActivity main = launch();
        // The ad is cleared after launch, so the click finds no ad and must open EntryActivity
        // straight away.
        MainActivity.interstitialAd = null;
        main.findViewById(R.id.btnalegres).performClick();
        assertOpensEntry(nextStarted(main), "1");

        MainActivity withAd = launch();
        // Idling the main looper lets the ad request made during launch finish, so interstitialAd
        // is set before the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("interstitial should have loaded", MainActivity.interstitialAd);
        withAd.findViewById(R.id.btnbombom).performClick();
        // The field is expected to be null after the click because dismissal clears it, and only
        // then is the intent for pack 13 checked.
        assertNull("the ad was shown and dismissed", MainActivity.interstitialAd);
        assertOpensEntry(nextStarted(withAd), "13");
    }

    @Test
    public void sisterAppButtonOpensStoreOrFallsBackToTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = launch();
        main.findViewById(R.id.btnmotivacion).performClick();
        Intent market = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.exampledev.stickersmotivacion"), market.getData());
        // The first attempt is expected to target the store app's package through a market URI.
        assertEquals("com.android.vending", market.getPackage());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.exampledev.stickersmotivacion"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Only the web intent is made resolvable. With checkActivities(true), starting an
        // unresolvable intent throws ActivityNotFoundException, so the market attempt fails. The
        // button is then expected to fall back to the web page with no package set.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.btnmotivacion).performClick();
        Intent started = nextStarted(main);
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(web.getData(), started.getData());
        assertNull(started.getPackage());
    }

    @Test
    public void shareSendsTheAppTextThroughAChooser() {
        MainActivity main = launch();
        main.findViewById(R.id.btncomparte).performClick();
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.textocompartirtitulo), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static List<String> firebaseLogs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Firebase")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void deliver(Intent push) {
        // The service is built with the push as its intent, and startCommand passes it as a
        // started command with flags 0 and start id 1.
        Robolectric.buildService(FirebaseMessagingServices.class, push).create().startCommand(0, 1);
    }

    @Test
    public void pushMessageLogsSenderDataAndNotificationBody() {
        ShadowLog.clear();
        deliver(new Intent().putExtra("from", "sender-1").putExtra("pack", "7")
                .putExtra("gcm.notification.body", "Nuevos stickers"));
        // "from" and "gcm.notification.body" are not counted as data, so the payload logs as just
        // {pack=7}, and the body gets its own line.
        assertEquals(List.of("From: sender-1", "Message data payload: {pack=7}",
                "Message Notification Body: Nuevos stickers"), firebaseLogs());

        ShadowLog.clear();
        deliver(new Intent().putExtra("from", "sender-2"));
        // With no data and no notification, only the sender line is expected.
        assertEquals(List.of("From: sender-2"), firebaseLogs());
    }

    private static int nuevasFuncionesStarts(Activity activity) {
        int count = 0;
        // Drains every started intent and counts only those aimed at NuevasFunciones.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null
                    && i.getComponent().getClassName().equals(NuevasFunciones.class.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void newFeaturesOpenOnlyOnTheFirstLaunch() {
        // The first launch in a test opens NuevasFunciones once, and a second launch in the same
        // test must not open it.
        assertEquals(1, nuevasFuncionesStarts(launch()));
        assertEquals(0, nuevasFuncionesStarts(launch()));
    }

    @Test
    public void saveImageWritesTheFileAndResetsItsCount() throws Exception {
        // saveImage writes under stickersFolder, so pack "5" and a.webp give tmp/5/a.webp.
        MainActivity.stickersFolder = tmp.getRoot().getAbsolutePath();
        MainActivity.savedCount = 0;
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // The arguments are the bitmap, the file name, the pack folder and a total, and savedCount
        // is checked after each save.
        MainActivity.saveImage(bitmap, "a.webp", "5", 2);
        File saved = new File(tmp.getRoot(), "5/a.webp");
        assertTrue(saved.isFile());
        assertTrue(saved.length() > 0);
        assertEquals(1, MainActivity.savedCount);
        MainActivity.saveImage(bitmap, "b.webp", "5", 2);
        // The second save with a total of 2 makes the count reach 2, which equals the total, so it
        // resets to 0.
        assertEquals("reset on reaching total", 0, MainActivity.savedCount);

        MainActivity.savedCount = 30;
        MainActivity.saveImage(bitmap, "c.webp", "5", 100);
        assertEquals(31, MainActivity.savedCount);
        MainActivity.saveImage(bitmap, "d.webp", "5", 100);
        // From 31 with a total of 100, the next save would make 32, and the count is expected to
        // reset even though the total is not reached.
        assertEquals("reset past 31", 0, MainActivity.savedCount);
    }
}
