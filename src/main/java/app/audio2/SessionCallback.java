package app.audio2;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Media session callback of the playback service: the transport controls, which the notification
 * buttons also go through, reach the service's PlaybackController.
 */
public final class SessionCallback extends MediaSessionCompat.Callback {
    public final PlaybackService service;

    public SessionCallback(PlaybackService service) {
        this.service = service;
    }

    @Override
    public void onPlay() {
        // togglePlayback also starts a chosen queue from its first track; while playing, play
        // leaves things as they are.
        if (!service.playing) {
            service.playerController.togglePlayback();
        }
    }

    @Override
    public void onPause() {
        service.playerController.pause();
    }

    @Override
    public void onSkipToNext() {
        service.playerController.playNext();
    }

    @Override
    public void onSkipToPrevious() {
        service.playerController.playPrevious();
    }

    @Override
    public void onStop() {
        service.stopPlayback();
    }

    @Override
    public void onSeekTo(long pos) {
        // The session works in milliseconds, the service in seconds.
        service.seekTo((int) (pos / 1000L));
    }
}
