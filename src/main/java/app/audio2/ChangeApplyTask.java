/*
 * Runs on the main handler after ListLoadTask has fetched mix tracks and settings, and applies
 * them to the owning VkStreamController. It first checks that the controller still refers to the
 * same client and user, then caches the settings. Only when requestNumber still equals the
 * controller's generation does it rebuild the stream playlist and fire the controller's pending
 * Callback. On every path the ResultListener is called exactly once, with settings or null plus an
 * error message or null.
 */
package app.audio2;

import app.auth.step.VkAuthClient;
import app.player.Playlist;
import app.player.Track;

import java.util.ArrayList;
import java.util.HashSet;

public final class ChangeApplyTask implements Runnable {
    public final ResultListener callback;
    public final ArrayList tracks;
    public final VkAuthClient api;
    public final String userId;
    public final StreamSettings newSettings;
    public final StreamSettings fallbackSettings;
    public final int requestNumber;
    public final VkStreamController owner;

    public ChangeApplyTask(final VkStreamController owner, final VkAuthClient vkAuthClient, final String s, final ResultListener predicate, final ArrayList list, final StreamSettings streamSettings, final StreamSettings streamSettings2, final int requestNumber) {
        this.owner = owner;
        this.api = vkAuthClient;
        this.userId = s;
        this.callback = predicate;
        this.tracks = list;
        this.newSettings = streamSettings;
        this.fallbackSettings = streamSettings2;
        this.requestNumber = requestNumber;
    }

    @Override
    public final void run() {
        final VkStreamController owner = this.owner;
        // This is reset before the account check, so it is cleared even when the result is thrown
        // away.
        owner.released = false;
        final VkAuthClient api = this.api;
        final String userId = this.userId;
        if (!owner.matchesSource(api, userId)) {
            callback.onResult(null, "Аккаунт изменился");
        } else {
            final ArrayList tracks = this.tracks;
            // An empty track list counts as a failed load, and nothing in the playlist or settings
            // cache is changed then.
            final boolean successful = !tracks.isEmpty();
            final StreamSettings newSettings = this.newSettings;
            if (successful) {
                // When the settings request failed, the settings that were in use before the load
                // are cached again instead of leaving the cache unchanged.
                owner.cachedSettings = newSettings != null ? newSettings : this.fallbackSettings;
            }

            // A superseded load still updates the cached settings and still reports to the
            // listener below, but it leaves the playlist and the pending Callback alone.
            if (requestNumber == owner.generation) {
                owner.running = false;
                if (successful) {
                    // The playlist is created on the first successful load, and the stream is
                    // bound to this client and user at that moment.
                    if (owner.playlist == null) {
                        final Playlist playlist = new Playlist("VK_STREAM", "Мой стрим", "");
                        owner.playlist = playlist;
                        playlist.pinned = Boolean.FALSE;
                        playlist.visible = Boolean.TRUE;
                        owner.stream = api;
                        owner.streamId = userId;
                    }

                    final Playlist playlist2 = owner.playlist;
                    final PlaybackController source = owner.source;
                    // Tracks up to the play position are kept; for a playing queue at index 3 with
                    // 10 tracks, tracks 0 to 3 survive and the new batch is appended after them.
                    final int currentIndex = (source.currentQueue == playlist2) ? source.currentIndex : playlist2.lastIndex;
                    final ArrayList mergedTracks = new ArrayList();
                    final HashSet seenHashes = new HashSet();
                    // The count bound stops a stale index past the end of the list from throwing.
                    for (int i = 0; i <= currentIndex && i < playlist2.tracks.getCount(); ++i) {
                        final Track trackAt = playlist2.trackAt(i);
                        mergedTracks.add(trackAt);
                        seenHashes.add(trackAt.hash);
                    }

                    for (final Track track : (ArrayList<Track>) tracks) {
                        // HashSet.add returns false for a hash already kept, so duplicates of kept
                        // tracks and repeats inside the new batch are both dropped.
                        if (seenHashes.add(track.hash)) {
                            mergedTracks.add(track);
                        }
                    }

                    playlist2.tracks.items.clear();
                    playlist2.tracks.items.addAll(mergedTracks);
                    // Play order is rebuilt as the identity 0..n-1 over the merged list.
                    playlist2.order.clear();
                    for (int i = 0; i < mergedTracks.size(); ++i) {
                        playlist2.order.add(Integer.valueOf(i));
                    }

                    // The host is notified only when this playlist is the active queue; the
                    // current index stays valid because the kept prefix keeps its positions.
                    if (source.currentQueue == playlist2) {
                        source.host.notifyPlaylistChanged(playlist2);
                        source.host.notifyAudioPosition(playlist2, source.currentTrack, source.currentIndex);
                    }
                }
                // The field is cleared before the call, so the Callback fires at most once.
                final Callback callback = owner.callback;
                owner.callback = null;
                if (callback != null) {
                    callback.onResult(successful);
                }
            }

            StreamSettings settings = null;
            String error;
            if (successful) {
                settings = owner.cachedSettings;
                error = null;
                // Tracks were loaded but the settings check failed, so the fallback settings are
                // reported together with a warning.
                if (newSettings == null) {
                    error = "Подборка обновлена, но проверить сохранение настроек не удалось";
                }
            } else {
                error = "Не удалось применить настройки. Попробуйте ещё раз";
            }
            callback.onResult(settings, error);
        }
    }
}
