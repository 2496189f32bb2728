package app.result;

import app.audio2.Callback;
import app.audio2.PlaybackController;
import app.audio2.VkStreamController;
import app.player.Playlist;
import app.player.Track;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Kind 5, on the main thread: the "my stream" tracks a loader fetched go into the stream playlist
 * and the waiting callback hears whether any came.
 */
public final class ListResultTask implements Runnable {
    public final VkStreamController owner;
    public final int generation;
    public final ArrayList tracks;
    public final int kind;

    public ListResultTask(VkStreamController owner, int generation, ArrayList tracks, int kind) {
        this.owner = owner;
        this.generation = generation;
        this.tracks = tracks;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A reset since the load started makes the result stale; the newer request answers.
        if (generation != owner.generation) {
            return;
        }
        owner.running = false;
        boolean successful = !tracks.isEmpty();
        Playlist playlist = owner.playlist;
        if (successful && playlist != null) {
            PlaybackController source = owner.source;
            // As in ChangeApplyTask: tracks up to the playing one stay, fetched ones are appended
            // unless their hash is already there.
            int currentIndex = (source.currentQueue == playlist) ? source.currentIndex : playlist.lastIndex;
            ArrayList<Track> merged = new ArrayList<>();
            HashSet<String> seen = new HashSet<>();
            for (int i = 0; i <= currentIndex && i < playlist.tracks.getCount(); ++i) {
                Track track = playlist.trackAt(i);
                merged.add(track);
                seen.add(track.hash);
            }
            for (Track track : (ArrayList<Track>) tracks) {
                if (seen.add(track.hash)) {
                    merged.add(track);
                }
            }
            playlist.tracks.items.clear();
            playlist.tracks.items.addAll(merged);
            playlist.order.clear();
            for (int i = 0; i < merged.size(); ++i) {
                playlist.order.add(Integer.valueOf(i));
            }
            if (source.currentQueue == playlist) {
                source.host.notifyPlaylistChanged(playlist);
            }
        }
        Callback callback = owner.callback;
        // Cleared before invoking, so the callback fires at most once.
        owner.callback = null;
        if (callback != null) {
            callback.onResult(successful);
        }
    }
}
