/*
 * Relays the playback controller's changes to the PlaybackService's event bus as named events:
 * playing status, playlist change, errors and audio position. Each method casts value back to the
 * PlaybackService it was built with, so value must keep holding that service.
 */
package app.events;

import app.audio2.PlaybackService;
import app.player.Playlist;
import app.player.Track;
import app.ui.PlayerState;

/**
 * The PlaybackController's host: it passes the controller's changes on to the service's event
 * bus. value is the PlaybackService.
 */
public final class PlayerEvents {
    public final Object value;

    public PlayerEvents(PlaybackService service) {
        this.value = service;
    }

    /**
     * The status sent on the bus is read from service.playing at the time of the call, together
     * with the given playlist, track and index.
     */
    public final void notifyPlayingStatusChanged(Playlist playlist, Track track, int i, boolean isPlaying) {
        PlaybackService service = (PlaybackService) value;
        service.eventBus.emit("onChangePlayingStatus", playlist, track, i, service.playing);
    }

    public final void notifyPlaylistChanged(Playlist playlist) {
        ((PlaybackService) value).eventBus.emit("onChangePlaylist", playlist);
    }

    public final void notifyError(int code, String message) {
        PlaybackService service = (PlaybackService) value;
        service.eventBus.emit("onError", 1, message);
        // Besides the bus event, the message is printed to standard output so the error shows in
        // the log.
        String line = "PlaySession:ERROR code:1 mes:".concat(message);
        service.getClass();
        System.out.println(line);
    }

    public final void notifyAudioPosition(Playlist playlist, Track track, int i) {
        PlaybackService service = (PlaybackService) value;
        service.eventBus.emit("onChangeAudioPosition", playlist, track, i);
        // After the position event, runAsync gets PLAYING or PAUSED chosen from service.playing,
        // so the shown state follows each position change.
        service.runAsync(service.playing ? PlayerState.PLAYING : PlayerState.PAUSED, null);
    }
}
