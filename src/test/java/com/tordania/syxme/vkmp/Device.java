package com.tordania.syxme.vkmp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;

import app.audio2.PlaybackBinder;
import app.audio2.PlaybackService;

import com.tordania.syxme.vkmp.services.ExoAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInData;

/**
 * The phone the tests and Launch start the app on: its shared storage, the stand-in's user signed in
 * (as AuthActivity stores the sign-in), the playback service answering MainActivity's bind, and
 * the phone's media parts that Robolectric lacks: an MP3 decoder, and for MediaPlayer the length
 * of the stand-in's audio.
 */
public final class Device {
    private Device() {
    }

    /** the device's shared storage, as a phone has one (AppStorage.getStorageDir asks for it) */
    public static void sharedStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** the stand-in's user 101 signed in */
    public static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.tordania.syxme.vkmp.STORAGEX", 0).edit()
                .putString("ex", "ex-anna").putString("b", "tok-anna").putString("c", "sec-anna")
                .putString("au_ID", "101").commit();
    }

    /** a created ExoAudioService that answers MainActivity's bind */
    public static ExoAudioService bindPlayback() {
        return bindPlayback(ExoAudioService.class);
    }

    /** a created service of the chosen engine that answers MainActivity's bind, on the phone's media parts */
    public static <T extends PlaybackService> T bindPlayback(Class<T> engine) {
        mp3Decoder();
        mediaPlayerKnowsTheStandIn();
        Context context = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(engine).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, engine), new PlaybackBinder(service));
        return service;
    }

    /**
     * The platform's MP3 decoder in the media codec list, where ExoPlayer looks for one. Each MPEG
     * audio frame becomes its 1152 (MPEG-1) or 576 samples a channel of 16-bit PCM; the stand-in's
     * frames carry no sound, so their PCM is silence. Robolectric's AudioTrack takes the PCM at once,
     * so ExoPlayer's position follows the decoding (about as fast as the clock in 20 ms steps).
     */
    private static void mp3Decoder() {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.mp3.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 48000, 2))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
        ShadowMediaCodec.addDecoder("c2.android.mp3.decoder", new ShadowMediaCodec.CodecConfig(4096, 4608, (in, out) -> {
            if (in.remaining() >= 4) {
                int samples = (in.get(in.position() + 1) & 0x08) != 0 ? 1152 : 576;
                int channels = (in.get(in.position() + 3) & 0xC0) == 0xC0 ? 1 : 2;
                out.put(new byte[samples * channels * 2]);
            }
        }));
    }

    /** Robolectric's MediaPlayer plays a source only when told its length: each stand-in track's, from its data */
    private static void mediaPlayerKnowsTheStandIn() {
        StandInData data = new StandInData();
        data.base = System.getProperty("vkmp.hosts");
        for (String key : data.tracks.keySet()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) data.audio(key).get("url")),
                    new ShadowMediaPlayer.MediaInfo(1000 * data.tracks.get(key).get("duration").getAsInt(), 0));
        }
    }

    /**
     * MainActivity started as Android starts it. Android 11+ without all-files access shows the
     * storage dialog; the user picks the app's own storage ("1) Исползовать врутренний кэш").
     */
    public static MainActivity startMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return a;
    }

    /** a window's views measured and laid out on the phone's 1080 x 1920 screen, so lists bind their rows */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
