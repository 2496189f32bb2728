package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.player.Playlist;
import app.player.Track;

import com.tordania.syxme.vkmp.MediaControlReceiver;
import com.tordania.syxme.vkmp.services.ExoAudioService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The ExoPlayer service as MainActivity starts it, with a queue of local MP3 files (the app's
 * extractors take MP3/ADTS/MP4/TS, not WAV). ExoPlayer's threads run on Robolectric's clock, which
 * the test advances; the states, position, end of track and commands are checked, not the sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private Application app;
    private ExoAudioService service;
    private Playlist queue;

    /** Three seconds of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    private static File mp3(File dir, String name) throws IOException {
        File file = new File(dir, name);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 3 * 44100 / 1152; i++) out.write(frame);
        }
        return file;
    }

    @Before
    public void start() throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        service = Robolectric.buildService(ExoAudioService.class).create().startCommand(0, 1).get();
        queue = new Playlist("MAIN", "test", "");
        File dir = app.getCacheDir();
        queue.addTrack(new Track("Артист 1", "Песня 1", "h1", mp3(dir, "a.mp3").getAbsolutePath(), Boolean.FALSE));
        queue.addTrack(new Track("Артист 2", "Песня 2", "h2", mp3(dir, "b.mp3").getAbsolutePath(), Boolean.FALSE));
        queue.addTrack(new Track("Артист 3", "Песня 3", "h3", mp3(dir, "c.mp3").getAbsolutePath(), Boolean.FALSE));
    }

    /** Runs the main looper on the fake clock, 20 ms a step, until the condition holds (at most 10 s). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The queue stands at once on the track (without the clock moving, so not by a track's end), then plays it. */
    private void playingTrack(int index) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, service.playerController.currentIndex);
        until(() -> service.playerController.currentIndex == index && service.isPlayingNow());
    }

    @Test
    public void queuePlaysAndMovesOnAtTheEndOrRepeats() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        assertEquals(3, service.playbackState);
        until(() -> service.getPosition() >= 2);
        // the end of the first track starts the second
        until(() -> service.playerController.currentIndex == 1);
        playingTrack(1);
        // with repeat on (the playlist's loading flag) the same track starts again
        queue.loading = true;
        until(() -> service.getPosition() >= 2);
        until(() -> service.getPosition() == 0 || service.getPosition() == 1);
        playingTrack(1);
    }

    @Test
    public void pauseNextPreviousAndSeek() throws Exception {
        PlaybackController controller = service.playerController;
        controller.playFrom(queue, 0);
        playingTrack(0);
        service.seekTo(2);
        until(() -> service.getPosition() >= 2);
        controller.pause();
        until(() -> !service.isPlayingNow());
        assertFalse(service.playing);
        int stopped = service.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(stopped, service.getPosition());
        controller.togglePlayback();
        playingTrack(0);
        controller.playNext();
        playingTrack(1);
        controller.playPrevious();
        playingTrack(0);
        // previous from the first track wraps to the last
        controller.playPrevious();
        playingTrack(2);
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsAndMediaButtonsReachTheController() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        until(() -> shadowOf(manager).getNotification(101) != null
                && "Артист 1".equals(shadowOf(shadowOf(manager).getNotification(101)).getContentTitle()));
        Notification notification = shadowOf(manager).getNotification(101);
        assertEquals("Песня 1", shadowOf(notification).getContentText());
        assertEquals(4, notification.actions.length);
        // the "next" button's intent goes to the service (Robolectric's MediaSession does not hand
        // the transport controls on to the session callback, so that step is not seen here)
        Intent next = shadowOf(notification.actions[2].actionIntent).getSavedIntent();
        assertEquals(ExoAudioService.class.getName(), next.getComponent().getClassName());
        assertEquals("com.tordania.syxme.vkmp.ACTION_NEXT", next.getAction());
        // a media button press goes through MediaControlReceiver and the service's receiver
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MediaControlReceiver().onReceive(app, button);
        playingTrack(1);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        new MediaControlReceiver().onReceive(app, button);
        playingTrack(0);
        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        new MediaControlReceiver().onReceive(app, button);
        until(() -> !service.playing && !service.isPlayingNow());
    }

    @Test
    public void setupEqChangesTheAppliedBandsAndSavesThemGloballyOrPerTrack() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        Intent band = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        band.putExtra("action", 1);
        band.putExtra("band", 1);
        band.putExtra("value", 3.5f);
        app.sendBroadcast(band);
        // Robolectric's Equalizer reports a level range of 0..0, so the levels it holds are all
        // clamped to 0; what can be seen is the effect on the engine's session and the gains.
        until(() -> service.audioSessionState.equalizer != null);
        assertTrue(service.audioSessionState.equalizer.getEnabled());
        assertEquals(service.player.getAudioSessionId(), service.audioSessionState.audioSession);
        assertEquals(3.5f, (Float) service.equalizerBands.get(1), 0f);
        // saved for this track only: the next start of the track loads it, the global set stays flat
        Intent save = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        save.putExtra("action", 4);
        app.sendBroadcast(save);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Float> bands = new ArrayList<>(service.equalizerBands);
        assertTrue(service.mediaCache.loadBands("h1", bands, service.eqMode));
        assertEquals(3.5f, bands.get(1), 0f);
        assertFalse(service.mediaCache.loadBands("GLOBAL_EQ", bands, service.eqMode));
        // saved globally: a track without its own set starts with it
        save.putExtra("action", 3);
        app.sendBroadcast(save);
        shadowOf(Looper.getMainLooper()).idle();
        service.playerController.playNext();
        playingTrack(1);
        assertEquals(3.5f, (Float) service.equalizerBands.get(1), 0f);
        assertNotNull(service.audioSessionState.equalizer);
        // all bands flat: the effect is taken off the session
        Intent flat = new Intent("com.tordania.syxme.vkmp.SETUP_EQ");
        flat.putExtra("action", 2);
        app.sendBroadcast(flat);
        until(() -> service.audioSessionState.equalizer == null);
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        service.playerController.playFrom(queue, 0);
        playingTrack(0);
        Intent timer = new Intent("com.tordania.syxme.vkmp.UPDATE_SLEEP_TIMER");
        timer.putExtra("requestType", RefreshMode.UPDATE);
        timer.putExtra("time", 1);
        app.sendBroadcast(timer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.playing);
        until(() -> !service.playing && !service.isPlayingNow());
        assertEquals(0, service.retryCount);
    }
}
