/*
 * Plays audio through an ExoPlayer engine that createPlayer builds and releaseResources discards,
 * and canStart reports whether no engine exists. setDataSource picks an HLS or progressive source
 * from the URL, prepares it paused, then calls applyEqualizer. applyEqualizer rebinds the shared
 * equalizer whenever the engine's audio session id differs from the one it holds. Volume is kept
 * as a target on the volume processor and is never set on the engine here, and positions and
 * durations are reported in whole seconds rounded up.
 */
package com.tordania.syxme.vkmp.services;

import android.net.Uri;
import android.util.Log;

import app.audio2.PlaybackEqualizer;
import app.audio2.PlaybackService;
import app.audio2.PlayerEventListener;
import app.audio2.RendererFactory;
import app.audio2.VolumeAudioProcessor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Playback service backed by the ExoPlayer engine. The engine exists only between createPlayer and
 * releaseResources.
 */
public class ExoAudioService extends PlaybackService {
    /**
     * Shared singleton fetched in createPlayer and passed to the progressive data source factory;
     * it is null until createPlayer runs.
     */
    public DefaultBandwidthMeter bandwidthMeter;
    public ExoPlayer player = null;
    public final VolumeAudioProcessor volumeProcessor = new VolumeAudioProcessor();
    public final PlaybackEqualizer equalizer = new PlaybackEqualizer(equalizerBands);

    public static Extractor[] createExtractors() {
        // Progressive loading tries these extractors to recognise the container, so only MP3, ADTS
        // AAC, MP4 and MPEG-TS streams can be read through them.
        return new Extractor[]{new Mp3Extractor(0), new AdtsExtractor(1), new Mp4Extractor(0), new TsExtractor()};
    }

    @Override // app.audio2.PlaybackService
    public final void setVolume(float volume) {
        VolumeAudioProcessor volumeAudioProcessor = this.volumeProcessor;
        if (Float.isNaN(volume)) {
            return;
        }
        // NaN is ignored and the old target stays; other values are clamped to 0..1, so 1.5
        // becomes 1.0 and -0.2 becomes 0.0.
        volumeAudioProcessor.targetVolume = Math.max(0.0f, Math.min(1.0f, volume));
    }

    @Override // app.audio2.PlaybackService
    public final boolean canStart() {
        // True only before createPlayer or after releaseResources, since both leave the field
        // null.
        return this.player == null;
    }

    @Override // app.audio2.PlaybackService
    public final void releaseResources() {
        // The equalizer is reset to session 0 and marked unbound, so the next applyEqualizer call rebinds
        // it to the new engine's session.
        this.equalizer.release();
        this.equalizer.audioSession = 0;
        this.equalizer.disabled = false;
        // The field is cleared before release so canStart and isPlayingNow already see no engine;
        // on a second call the engine part finds null and does nothing.
        ExoPlayer mediaEngine = this.player;
        if (mediaEngine != null) {
            this.player = null;
            mediaEngine.release();
        }
    }

    @Override // app.audio2.PlaybackService
    public final void pausePlayer() {
        // Requires an engine from createPlayer, as do resumePlayer, seekTo, getPosition and
        // getDuration, which dereference the field without a null check.
        this.player.setPlayWhenReady(false);
    }

    @Override // app.audio2.PlaybackService
    public final void resumePlayer() {
        this.player.setPlayWhenReady(true);
    }

    @Override // app.audio2.PlaybackService
    public final void onReady() {
    }

    @Override // app.audio2.PlaybackService
    public final void seekTo(int seconds) {
        ExoPlayer mediaEngine = this.player;
        // Seconds to milliseconds: seekTo(45) seeks to 45000 ms.
        mediaEngine.seekTo(1000 * seconds);
    }

    @Override // app.audio2.PlaybackService
    public final int getPosition() {
        if (this.player.getCurrentPosition() <= 0) {
            return 0;
        }
        // Rounds up to whole seconds: 1500 ms gives 2, 1000 ms gives 1, and 1 ms gives 1.
        return (int) Math.ceil(this.player.getCurrentPosition() / 1000.0f);
    }

    @Override // app.audio2.PlaybackService
    public final int getDuration() {
        // Clamped like getPosition: before the source is prepared the duration is
        // C.TIME_UNSET, which would otherwise give Integer.MIN_VALUE.
        if (this.player.getDuration() <= 0) {
            return 0;
        }
        return (int) Math.ceil(this.player.getDuration() / 1000.0f);
    }

    @Override // app.audio2.PlaybackService
    public final float getVolume() {
        return this.volumeProcessor.targetVolume;
    }

    @Override // app.audio2.PlaybackService
    public final void createPlayer() {
        this.bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getApplicationContext());
        RendererFactory rendererFactory = new RendererFactory(this);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getApplicationContext());
        AudioAttributes audioAttributesConfig = new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setFlags(0)
                .setUsage(C.USAGE_MEDIA)
                .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
                .setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO)
                .build();
        // The false flag tells ExoPlayer not to manage audio focus itself for these music
        // attributes.
        playerBuilder.setAudioAttributes(audioAttributesConfig, false);
        playerBuilder.setRenderersFactory(rendererFactory);
        // Media items that the engine turns into sources itself use the same four extractors as
        // the progressive path.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(getApplicationContext(), ExoAudioService::createExtractors);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        ExoPlayer mediaEngine = playerBuilder.build();
        this.player = mediaEngine;
        PlayerEventListener playerEventListener = new PlayerEventListener(this);
        mediaEngine.addListener(playerEventListener);
    }

    @Override // app.audio2.PlaybackService
    public final boolean isPlayingNow() {
        ExoPlayer mediaEngine = this.player;
        // Null-safe, and true only when ready, playWhenReady and nothing suppresses playback.
        if (mediaEngine != null && mediaEngine.getPlaybackState() == Player.STATE_READY && mediaEngine.getPlayWhenReady()) {
            return mediaEngine.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
        }
        return false;
    }

    @Override // app.audio2.PlaybackService
    public final void setDataSource(String url) {
        // Playback stops before the source is swapped, and the new source is prepared without
        // starting; resumePlayer sets playWhenReady to start it.
        this.player.setPlayWhenReady(false);
        // Any URL containing .m3u8, even in its query string, is treated as HLS and loaded through
        // a plain HTTP data source factory without the service's user agent or bandwidth meter.
        if (url.contains(".m3u8")) {
            Log.d("EXO", "Mu3");
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory();
            HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(httpFactory);
            this.player.setMediaSource(hlsMediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(url))));
            this.player.prepare();
            // applyEqualizer re-reads the engine's audio session id so the equalizer follows any session
            // change.
            applyEqualizer();
            return;
        }
        // Non-HLS sources load through this service's user agent and bandwidthMeter, so
        // createPlayer must have run first.
        ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, userAgent, this.bandwidthMeter), ExoAudioService::createExtractors)
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
        // The source built above checks whether to keep loading after every 1048576 bytes (1 MiB)
        // read.
        this.player.setMediaSource(progressiveMediaSource);
        this.player.prepare();
        applyEqualizer();
    }

    @Override // app.audio2.PlaybackService
    public final void applyEqualizer() {
        ExoPlayer mediaEngine = this.player;
        int audioSession;
        if (mediaEngine == null) {
            // With no engine the target session is 0, the same value releaseResources stores, so
            // no rebind happens after a release.
            audioSession = 0;
        } else {
            audioSession = mediaEngine.getAudioSessionId();
        }
        PlaybackEqualizer equalizer = this.equalizer;
        // Rebinds only on a change: if the equalizer holds session 0 and the engine now reports
        // 37, it is released, set to 37 and has disabled cleared.
        if (equalizer.audioSession != audioSession) {
            equalizer.release();
            equalizer.audioSession = audioSession;
            equalizer.disabled = false;
        }
        // apply runs on every call, whether or not the session changed.
        equalizer.apply();
    }

    @Override // app.audio2.PlaybackService
    public final void playNext() {
        // Here advancing only reapplies the equalizer against the current session.
        applyEqualizer();
    }
}
