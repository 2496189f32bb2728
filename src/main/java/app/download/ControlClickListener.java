/*
 * Click handler for the player controls; actionType chooses the control. Type 0 toggles shuffle, 1
 * toggles reversed order, 2 plays the next track, 3 the previous one, and any other value toggles
 * play and pause. The shuffle and order paths change the shown playlist's order. They move the
 * playback controller's current index only when that playlist is the one playing. They then sync
 * the adapter highlight and the shuffle and reverse icons, so row highlight and playback stay on
 * the same track.
 */
package app.download;

import android.view.View;

import app.audio2.PlaybackController;
import app.player.Playlist;
import app.player.TrackList;
import app.playlist.PlaylistAudioAdapter;
import app.playlist.PlaylistAudioSmallAdapter;

import java.util.ArrayList;
import java.util.Collections;

public final class ControlClickListener implements View.OnClickListener {
    public final int actionType;
    public final PlaylistController owner;

    public ControlClickListener(PlaylistController owner, int actionType) {
        this.actionType = actionType;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        int position = 0;
        PlaylistController owner = this.owner;
        int j;
        switch (i) {
            case 0:
                Playlist playlist = owner.playbackState.playlist;
                boolean shuffle = !playlist.shuffling;
                PlaybackController controller = owner.playerHost.playerController;
                // -1 means the controller is playing some other queue, so its index must not be
                // touched.
                int currentIndex = controller.currentQueue == playlist ? controller.currentIndex : -1;
                // selectTrack returns where the current track lands in the new order; the adapter
                // highlight follows it.
                j = playlist.selectTrack(shuffle, currentIndex);
                if (currentIndex > -1) {
                    owner.playerHost.playerController.currentIndex = j;
                }
                PlaylistAudioAdapter adapter = owner.playbackState;
                adapter.playingPosition = j;
                adapter.notifyDataSetChanged();
                if (owner.isEditable) {
                    Playlist shownPlaylist = owner.activity.currentAdapter.playlist;
                    Playlist currentPlaylist = owner.playbackState.playlist;
                }
                owner.activity.updateBigPlayerInfo();
                PlaylistAudioAdapter state = owner.playbackState;
                // Listeners get the adapter, playlist and new playing position to react to the
                // reordering.
                owner.playerHost.eventBus.dispatch("onChangePlaylistOrder", new Object[]{state, state.playlist, Integer.valueOf(state.playingPosition)});
                owner.updateShuffleIcon();
                owner.updateRevertSortIcon();
                return;
            case 1:
                Playlist target = owner.playbackState.playlist;
                // fixedOrder false means the order is not reversed yet, so this click reverses it;
                // a second click restores it.
                boolean reverse = !target.fixedOrder;
                PlaybackController controller2 = owner.playerHost.playerController;
                int current = controller2.currentQueue == target ? controller2.currentIndex : -1;
                ArrayList order = target.order;
                if (reverse) {
                    // Shuffle and reversed order exclude each other, so shuffle is turned off in
                    // both directions.
                    target.shuffling = false;
                    target.fixedOrder = true;
                    TrackList store = target.tracks;
                    if (current != -1) {
                        // Order becomes the track indices from last to first. With 4 tracks and
                        // track 2 playing, order is [3,2,1,0]. The loop below finds 2 at k=1 and
                        // swaps it to give [2,3,1,0], so the playing track stays current at
                        // position 0.
                        order.clear();
                        int last = store.items.size() - 1;
                        for (int k = last; k >= 0; k--) {
                            order.add(Integer.valueOf(k));
                        }
                        // keep the playing track at the head of the reversed order
                        for (int k = 0; k <= last; k++) {
                            if (((Integer) order.get(k)).intValue() == current) {
                                Collections.swap(order, 0, k);
                                break;
                            }
                        }
                    } else {
                        // No track of this playlist is playing, so the plain reversed order is
                        // built and position stays 0.
                        order.clear();
                        for (int k = store.items.size() - 1; k >= 0; k--) {
                            order.add(Integer.valueOf(k));
                        }
                    }
                } else {
                    target.shuffling = false;
                    target.fixedOrder = false;
                    if (current == -1) {
                        position = -1;
                    } else {
                        // Maps the playing slot back to its track index: with order [2,3,1,0] and
                        // current 0, position becomes 2.
                        position = (Integer) order.get(current);
                    }
                }
                if (current > -1) {
                    owner.playerHost.playerController.currentIndex = position;
                }
                PlaylistAudioAdapter adapter2 = owner.playbackState;
                adapter2.playingPosition = position;
                adapter2.notifyDataSetChanged();
                if (owner.isEditable) {
                    PlaylistAudioSmallAdapter smallAdapter = owner.activity.currentAdapter;
                    // The small list is refreshed only when it shows this same playlist.
                    if (smallAdapter.playlist == owner.playbackState.playlist) {
                        smallAdapter.notifyDataSetChanged();
                        owner.activity.updateBigPlayerInfo();
                    }
                }
                owner.updateShuffleIcon();
                owner.updateRevertSortIcon();
                return;
            case 2:
                // After a skip the list scrolls so the new track is visible.
                owner.playerHost.playerController.playNext();
                owner.scrollToCurrent();
                return;
            case 3:
                owner.playerHost.playerController.playPrevious();
                owner.scrollToCurrent();
                return;
            default:
                owner.playerHost.playerController.togglePlayback();
                return;
        }
    }
}
