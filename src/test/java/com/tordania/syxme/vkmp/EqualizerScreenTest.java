/*
 * Checks the equalizer5 screen against an ExoAudioService created in the same test. The screen's
 * drags and preset taps change the service's equalizerBands, and in per-track mode the screen
 * reads those bands back. The screen and the service answer each other on the main looper, so each
 * step is followed by idle before the bands are read. Closing the screen with pause, stop and
 * destroy stores the bands. A second screen, or an EqualizerDatabase on the app's storage
 * directory, then reads them back.
 */
package com.tordania.syxme.vkmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.audio2.PlaybackService;
import app.player.Track;
import app.prefs.AppStorage;
import app.storage.EqualizerDatabase;

import com.tordania.syxme.vkmp.services.ExoAudioService;
import com.tordania.syxme.vkmp.skinner.controls.VerticalSeek;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The five-band equalizer screen against the running playback service (SETUP_EQ and its reply). */
@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest {
    /**
     * Runs before each test. AppStorage.getStorageDir, used in the second test, needs this
     * external directory.
     */
    @org.junit.Before
    public void storage() {
        // the device's shared storage, as a phone has one
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Drags a bar to its top end: gain +15
    private static void dragToTop(VerticalSeek bar) {
        // The bar first gets a 400 px height, so a touch has a length to map onto.
        bar.layout(0, 0, 60, 400);
        // A touch at the margin is the top edge of the track, so it gives the bar's largest value.
        bar.applyTouch(bar.margin);
    }

    private static void clickPreset(equalizer5 eq, int position) {
        RecyclerView list = eq.findViewById(R.id.equalizerList);
        // Measuring and laying out lets the RecyclerView create its rows; without it
        // findViewHolderForAdapterPosition would find none. The 2000 px height leaves room for the
        // rows the test taps.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item).performClick();
    }

    @Test
    public void sliderAndPresetSetTheServiceBandsAndLeavingSavesTheGlobalOnes() {
        PlaybackService service = Robolectric.buildService(ExoAudioService.class).create().get();
        ActivityController<equalizer5> screen = Robolectric.buildActivity(equalizer5.class).setup();
        equalizer5 eq = screen.get();

        dragToTop(eq.seekBars.get(2));
        idle();
        // The drag reaches the service as a gain of 15 on band 2.
        assertEquals(15f, (float) service.equalizerBands.get(2), 0.01f);

        // global mode: 0 Стандартный, 1 Средний, 2 Deep, 3 Rock
        clickPreset(eq, 3);
        idle();
        // The Rock preset's five gains, checked to a thousandth.
        float[] rock = {2.89f, -0.19f, 0.50f, 0.19f, 2.43f};
        for (int i = 0; i < 5; i++) {
            assertEquals(rock[i], (float) service.equalizerBands.get(i), 0.001f);
        }

        // Leaving the screen stores the global bands; idle lets what it posts run before the
        // second screen opens.
        screen.pause().stop().destroy();
        idle();
        equalizer5 again = Robolectric.buildActivity(equalizer5.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // The bars show each gain plus 15, so gain 2.89 reads 17.89 and gain 0 sits at 15.
            assertEquals(rock[i] + 15f, again.seekBars.get(i).value, 0.001f);
        }
    }

    @Test
    public void perTrackModeShowsTheServiceBandsAndSavesThemUnderTheTrack() {
        PlaybackService service = Robolectric.buildService(ExoAudioService.class).create().get();
        // The track's id, track-1, is the key its bands are saved under.
        service.playerController.currentTrack = new Track("Artist", "Song", "track-1", "", Boolean.TRUE);
        // Band 1 gets gain 4, which the bar must show as 19.
        service.equalizerBands.set(1, 4f);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), equalizer5.class)
                .putExtra("isGlobal", false).putExtra("name", "Song");
        ActivityController<equalizer5> screen = Robolectric.buildActivity(equalizer5.class, open).setup();
        // Lets the screen's request and the service's reply run before the bars are read.
        idle();
        // the service's reply (SETUP_EQ_RESPONSE) fills the bars
        assertEquals(19f, screen.get().seekBars.get(1).value, 0.001f);

        dragToTop(screen.get().seekBars.get(0));
        screen.pause().stop().destroy();
        idle();

        Context ctx = RuntimeEnvironment.getApplication();
        // A list of 19 zeros is handed to loadBands; only bands 0 and 1 are checked.
        ArrayList<Float> saved = new ArrayList<>(Collections.nCopies(19, 0f));
        EqualizerDatabase db = new EqualizerDatabase(ctx, AppStorage.getStorageDir(ctx).getAbsolutePath());
        // loadBands finds an entry under the track's key in the eq5 table.
        assertTrue(db.loadBands("track-1", saved, "eq5"));
        assertEquals(15f, saved.get(0), 0.001f);
        // Band 0 holds the drag's 15 and band 1 the 4 set on the service, so the saved values are
        // gains and not bar values.
        assertEquals(4f, saved.get(1), 0.001f);
        // the global bands stay as they were
        ArrayList<Float> global = new ArrayList<>(Collections.nCopies(19, 0f));
        db.loadBands("GLOBAL_EQ", global, "eq5");
        // Band 0 of GLOBAL_EQ is still 0, so the per-track drag did not go into the global entry.
        assertEquals(0f, global.get(0), 0.001f);
    }
}
