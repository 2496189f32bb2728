/*
 * Plays audio through an android.media.MediaPlayer and registers itself for the player's
 * callbacks. setDataSource resets the player, reapplies audio attributes, volume and equalizer,
 * then prepares asynchronously. onPrepared marks the player prepared, rebinds the equalizer to the
 * new audio session and calls updateAudioFocus. Position, duration and isPlayingNow read the
 * player only after prepared is set, and the completion, error and prepared callbacks ignore
 * events from a player other than the current one.
 */
package com.tordania.syxme.vkmp.services;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import app.audio2.PlaybackEqualizer;
import app.audio2.PlaybackService;

import java.io.IOException;

public class MediaPlayerAudioService extends PlaybackService implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    public MediaPlayer mediaPlayer;

    public final PlaybackEqualizer equalizer = new PlaybackEqualizer(equalizerBands);
    /**
     * Last chosen level, applied to both channels; configureAudio reapplies it to each new or
     * reset player.
     */
    public float volume = 1.0f;

    @Override // app.audio2.PlaybackService
    public final void setVolume(float volume) {
        if (this.mediaPlayer != null) {
            // Without a player the call is dropped and the stored level is not updated.
            this.volume = volume;
            MediaPlayer mediaPlayer = this.mediaPlayer;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public final void configureAudio() {
        // Audio attributes need API 21; older devices fall back to the music stream type.
        if (Build.VERSION.SDK_INT >= 21) {
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        } else {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        float f = this.volume;
        mediaPlayer.setVolume(f, f);
    }

    @Override // app.audio2.PlaybackService
    public final boolean canStart() {
        return this.mediaPlayer == null;
    }

    @Override // app.audio2.PlaybackService
    public final void releaseResources() {
        this.equalizer.release();
        this.equalizer.audioSession = 0;
        this.equalizer.disabled = false;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            this.mediaPlayer = null;
            mediaPlayer.release();
        }
    }

    @Override // app.audio2.PlaybackService
    public final void pausePlayer() {
        // The paused broadcast and the state change happen before the player check, so they occur
        // even with no player or no prepared source.
        broadcastData("playing", "0");
        this.playbackState = 2;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer == null || !this.prepared) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override // app.audio2.PlaybackService
    public final void resumePlayer() {
        this.playbackState = 3;
        broadcastData("playing", "1");
        this.mediaPlayer.start();
    }

    @Override // app.audio2.PlaybackService
    public final void seekTo(int seconds) {
        // Seconds to milliseconds: 90 becomes 90000.
        this.mediaPlayer.seekTo(seconds * 1000);
    }

    @Override // app.audio2.PlaybackService
    public final int getPosition() {
        if (this.prepared) {
            // Rounded up, so 61500 ms gives 62; before onPrepared sets prepared, both getters
            // return 0 instead of querying the player.
            return (int) Math.ceil(this.mediaPlayer.getCurrentPosition() / 1000.0f);
        }
        return 0;
    }

    @Override // app.audio2.PlaybackService
    public final int getDuration() {
        if (this.prepared) {
            return (int) Math.ceil(this.mediaPlayer.getDuration() / 1000.0f);
        }
        return 0;
    }

    @Override // app.audio2.PlaybackService
    public final float getVolume() {
        return this.volume;
    }

    @Override // app.audio2.PlaybackService
    public final void createPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.reset();
        // Every listener is this service; the callbacks compare the reporting player against the
        // field to drop events from a replaced one.
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        configureAudio();
    }

    @Override // app.audio2.PlaybackService
    public final boolean isPlayingNow() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        return mediaPlayer != null && this.prepared && mediaPlayer.isPlaying();
    }

    @Override // app.audio2.PlaybackService
    public final void setDataSource(String url) {
        try {
            // reset returns a used player to its idle state, which setDataSource requires, and
            // configureAudio comes after it because attributes must be set before preparing.
            this.mediaPlayer.reset();
            configureAudio();
            applyEqualizer();
            if (url.contains(".m3u8")) {
                // Every ?siren=1 occurrence is removed for HLS URLs, so a.m3u8?siren=1 becomes
                // a.m3u8; other URLs pass unchanged.
                this.mediaPlayer.setDataSource(url.replace("?siren=1", ""));
            } else {
                this.mediaPlayer.setDataSource(url);
            }
            // prepareAsync returns at once; prepared is set later by onPrepared.
            this.mediaPlayer.prepareAsync();
            this.playbackState = 1;
            broadcastData("playing", "3");
        } catch (IOException e) {
            // Only IOException is caught and reported by its simple class name; other exceptions
            // from reset or setDataSource propagate.
            onPlaybackError(e.getClass().getSimpleName());
        }
    }

    @Override // app.audio2.PlaybackService
    public final void applyEqualizer() {
        // Only applies; rebinding to a new audio session happens in onPrepared.
        this.equalizer.apply();
    }

    @Override // app.audio2.PlaybackService
    public final void playNext() {
        this.equalizer.apply();
    }

    @Override // android.media.MediaPlayer.OnBufferingUpdateListener
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        System.out.println("onBufferingUpdate:" + percent);
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Completion from a replaced player, or while the playing flag is false, is ignored.
        if (mediaPlayer == this.mediaPlayer && this.playing) {
            onTrackCompleted();
        }
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (mediaPlayer == this.mediaPlayer) {
            this.prepared = false;
            onPlaybackError("MediaPlayer " + what + "/" + extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override // android.media.MediaPlayer.OnInfoListener
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != this.mediaPlayer) {
            return;
        }
        int audioSessionId = mediaPlayer.getAudioSessionId();
        PlaybackEqualizer equalizer = this.equalizer;
        // Rebinds when the session changes: if it held 0 and the prepared player reports 41, it
        // releases, stores 41 and clears disabled.
        if (equalizer.audioSession != audioSessionId) {
            equalizer.release();
            equalizer.audioSession = audioSessionId;
            equalizer.disabled = false;
        }
        equalizer.apply();
        // The equalizer is applied even here, but setting prepared and calling updateAudioFocus
        // are skipped once destroyed or already prepared.
        if (this.destroyed || this.prepared) {
            return;
        }
        this.prepared = true;
        updateAudioFocus();
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
    }
}
