/*
 * Tests several separate screens, one per test: the theme market and a theme page, installing a
 * theme into storage and offering it in settings, the update screen's download and installer
 * hand-off, the VIP offers list, the ad screen's close timer, and the sleep timer. Each test gets
 * a StandInServer and a signed-in user from startServer. Screens that load in the background are
 * awaited by polling the looper. The ad and sleep-timer tests instead advance Robolectric's
 * main-looper clock with idleFor, so their delays pass without real waiting.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.audio2.PlaybackService;

import com.tordania.syxme.vkmp.services.ExoAudioService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The backend screens against the stand-in, the ad screen and the sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start(0).useAsHosts();
        // the device's shared storage, as a phone has one
        Device.sharedStorage();
        Device.signIn();
        // a device has an ANDROID_ID (the theme market sends it)
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e9c0d2b3f4a61");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("vkmp.hosts");
    }

    // Runs the main looper until the background thread's result has been posted
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Same polling as elsewhere: at most 200 rounds of 50 ms, about 10 seconds, before the
        // assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void themeMarketListsTheThemesAndOpensAThemePage() throws Exception {
        ThemeMarket market = Robolectric.buildActivity(ThemeMarket.class).setup().get();
        // Three themes are expected; the first row's name is checked, then a click on it must pass
        // the id t_sea on.
        await(() -> market.themeList.getChildCount() == 3);
        assertEquals("Море", ((TextView) market.themeList.getChildAt(0).findViewById(R.id.th_name)).getText().toString());

        market.themeList.getChildAt(0).performClick();
        // The market starts the page for a result, so its intent is taken from the
        // started-for-result record and reused to build a real ThemeElement.
        Intent open = shadowOf(market).getNextStartedActivityForResult().intent;
        assertEquals("t_sea", open.getStringExtra("id"));

        ThemeElement page = Robolectric.buildActivity(ThemeElement.class, open).setup().get();
        await(() -> "Море".contentEquals(page.nameText.getText()));
        assertEquals("sea", page.extraValue);
        assertEquals("sea.vkmpt", page.extraText);
    }

    @Test
    public void installedThemeIsStoredAndOfferedInTheSettings() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ThemeElement.class).putExtra("id", "t_sea");
        ThemeElement page = Robolectric.buildActivity(ThemeElement.class, open).setup().get();
        // Waiting for extraText keeps the install click from coming before the page has loaded;
        // the next await waits for the page to finish.
        await(() -> page.extraText != null);
        page.installButton.performClick();
        await(page::isFinishing);
        // stored under the theme's file name, all of it (the masked content stays unread)
        assertEquals(24576, new File(app.prefs.AppStorage.getStorageDir(page), "sea.vkmpt").length());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        app.ui.SkinPreferenceFragment fragment = (app.ui.SkinPreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // The theme file must both appear among the settings' choices and be the selected one.
        assertTrue(java.util.Arrays.asList(fragment.themePref.getEntryValues()).contains("sea.vkmpt"));
        assertEquals("sea.vkmpt", fragment.themePref.getValue());
    }

    @Test
    public void updateScreenShowsTheNewerVersionAndDownloadsIt() throws Exception {
        update screen = Robolectric.buildActivity(update.class).setup().get();
        // The download button becoming enabled marks the version check as done; the newer version
        // it found is shown in lastView.
        await(() -> screen.downloadButton.isEnabled());
        assertEquals("7.6.0", screen.lastView.getText().toString());

        File apk = new File(screen.getCacheDir(), "apk_install.apk");
        // Deleted first, so the size and header checks below see a file written by this download,
        // not one left from an earlier run.
        apk.delete();
        screen.startDownload(screen.downloadButton);
        // the installer is opened when the file is complete, on the app's content:// Uri of it, with read permission
        Intent[] installer = new Intent[1];
        // installer is a one-slot array so the lambda can store into it; once caught, the intent
        // is kept, because getNextStartedActivity removes what it returns and a second call would
        // give null.
        await(() -> installer[0] != null || (installer[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("content", installer[0].getData().getScheme());
        assertTrue((installer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Queries the content Uri, so the provider must report the same display name and byte size
        // as the file in the cache dir.
        try (android.database.Cursor file = screen.getContentResolver().query(installer[0].getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("apk_install.apk", file.getString(file.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), file.getLong(file.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(apk)) {
            assertEquals(2, in.read(head));
        }
        // ZIP archives, and so APKs, begin with the bytes "PK", so this checks that the file holds
        // archive data.
        assertEquals("PK", new String(head, "US-ASCII"));
    }

    @Test
    public void vipScreenListsTheOffers() throws Exception {
        vip_accaunt screen = Robolectric.buildActivity(vip_accaunt.class).setup().get();
        // Two offers are expected; only the first row's title is checked.
        await(() -> screen.placeLayout.getChildCount() == 2);
        assertEquals("VIP на месяц", ((TextView) screen.placeLayout.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void adScreenRefusesToCloseBeforeItsTimer() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), adActivity.class)
                .putExtra("website_address", server.base() + "/player.example/");
        adActivity ad = Robolectric.buildActivity(adActivity.class, open).setup().get();
        // Neither the back key nor a tap on the timer may close the screen while the timer is
        // still counting.
        ad.onBackPressed();
        ad.timerView.performClick();
        assertFalse(ad.isFinishing());

        // Seven seconds of looper time ends the countdown; after that the timer view reads
        // "Закрыть", and one tap finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("Закрыть", ad.timerView.getText().toString());
        ad.timerView.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void sleepTimerShowsTheTimeLeftAndStopsPlayback() {
        // The service is created directly and marked playing, so the timer has playback to stop.
        PlaybackService service = Robolectric.buildService(ExoAudioService.class).create().get();
        service.playing = true;
        ActivityController<SleepTimer> screen = Robolectric.buildActivity(SleepTimer.class).setup();
        SleepTimer timer = screen.get();
        timer.seekBar.setProgress(1);
        timer.startTimer();
        // the screen asks once a second, so it shows the time left a second late
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("00:50", timer.timeLabel.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(54));
        assertFalse(service.playing);
    }
}
