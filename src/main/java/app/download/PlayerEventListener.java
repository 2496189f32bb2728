/*
 * Relays player, download and cache events to one PlaylistController. Each event becomes an
 * adapter refresh, an icon or drawer-menu update, or an edit of the shared set of cached track
 * hashes. The load and cache handlers act only when the event's playlist is the object the
 * controller's PlaylistAudioAdapter shows, and then usually redraw just that row. Download
 * completion and cache removal add or remove a track hash in a HashSet held by the auth client's
 * executor, locking that holder while they do. The controller creates two instances of this class,
 * one per event source it detaches from on teardown.
 */
package app.download;

import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.auth.step.VkAuthClient;
import app.ebml.TypedAdapter;
import app.player.Playlist;
import app.player.Track;
import app.playlist.PlaylistAudioAdapter;
import app.skin.ActionIdMap;
import app.skin.SkinLayout;
import app.skin.ViewEntry;
import app.skin.ViewEntryList;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.services.IBasePlayerEvents;
import com.tordania.syxme.vkmp.windows.IEvents;

import java.util.ArrayList;
import java.util.HashSet;

public final class PlayerEventListener implements IEvents, IBasePlayerEvents {
    /**
     * Controller whose adapters, views and flags every handler reads; it is final and set once in
     * the constructor.
     */
    public final PlaylistController controller;

    public PlayerEventListener(PlaylistController controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressLoad(int progress, TrackEntry task) {
        // After the owning card popup is hidden, the controller's adapters are null and
        // isDestroyed is true, so load events that still arrive return here.
        if (controller.isDestroyed) return;
        // This is a reference comparison, so a row is redrawn only for the very playlist object
        // that is open, and task.position is passed as the adapter position.
        boolean isSelectedPlaylist = task.playlist == controller.playbackState.playlist;
        if (isSelectedPlaylist) {
            controller.playbackState.notifyItemChanged(task.position);
        }
    }

    @Override
    public final void onStartLoad(TrackEntry task) {
        if (controller.isDestroyed) return;
        boolean isSelectedPlaylist = task.playlist == controller.playbackState.playlist;
        if (isSelectedPlaylist) {
            controller.playbackState.notifyItemChanged(task.position);
        }
    }

    @Override
    public final void onError(int errorCode, String message) {

    }

    @Override
    public final void onEndLoad(TrackEntry task, boolean success, String path) {
        if (controller.isDestroyed) return;
        try {
            // Only a successful download that was not marked selected (mp3) is recorded as cached.
            if (success && !task.selected) {
                // The cast requires the load control's client to be a VkAuthClient; a failed cast
                // or a null along this chain lands in the catch below, and the row refresh after
                // it still runs.
                VkAuthClient client = (VkAuthClient) controller.playerHost.loadControl.client;
                TypedAdapter hashes = client.executor;

                String hash = task.track.hash;
                // The lock is on the TypedAdapter holder, not on the set itself, so other code
                // changing this set has to synchronize on the same holder.
                synchronized (hashes) {
                    ((HashSet) hashes.value).add(hash);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isSelectedPlaylist = task.playlist == controller.playbackState.playlist;
        if (isSelectedPlaylist) {
            controller.playbackState.notifyItemChanged(task.position);
        }
    }

    @Override
    public final void onProgressPlaying(int progress, int duration) {
        SkinLayout layout = controller.views;
        String key = ActionIdMap.resolveAction("progress");
        // Views are grouped under the resolved action key; when none is registered under it, the
        // loop is skipped entirely.
        if (layout.views.containsKey(key))
        for (ViewEntry entry : (ArrayList<ViewEntry>) ((ViewEntryList) layout.views.get(key)).items) {
            View view = entry.view;
            if (view instanceof ProgressBar) {
                // The max is reset only when the duration changes: with duration 240 the first
                // tick sets max 240, and later ticks just move the bar, e.g. to 30.
                if (((ProgressBar) view).getMax() != duration)
                    ((ProgressBar) entry.view).setMax(duration);
                ((ProgressBar) entry.view).setProgress(progress);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(String.valueOf(progress));
            }
        }
    }

    @Override
    public final void onScrollToPosition() {
        controller.scrollToCurrent();
    }

    @Override
    public final void onChangePlaylist(Playlist playlist) {
        System.out.println("IBasePlayerEvents:onChangePlaylist");
        PlaylistAudioAdapter adapter = controller.playbackState;
        // isPlaying becomes true only while the opened list is the same object as the playlist
        // just reported.
        adapter.displayedPlaylist = playlist;
        adapter.isPlaying = adapter.playlist == playlist;
    }

    @Override
    public final void onChangePlaylistOrder(Object source, Playlist playlist, int position) {
        // Changes sent by this controller's own adapter, and changes to playlists not open here,
        // are ignored; an editable controller also keeps its playing position.
        if (source != controller.playbackState && controller.playbackState.playlist == playlist) {
            if (!controller.isEditable) {
                controller.playbackState.setPlayingPosition(position);
                controller.playbackState.notifyDataSetChanged();
            }
        }
        // The shuffle and reverse-sort icons are refreshed for every order change, whatever its
        // source.
        controller.updateShuffleIcon();
        controller.updateRevertSortIcon();
    }

    @Override
    public final void onCacheRemoved(Playlist playlist, Track track, int position) {
        // The hash removal runs before the isDestroyed check; any exception it throws is printed,
        // and the UI step below is still reached.
        try {
            VkAuthClient client = (VkAuthClient) controller.playerHost.loadControl.client;
            TypedAdapter hashes = client.executor;
            String hash = track.hash;
            synchronized (hashes) {
                ((HashSet) hashes.value).remove(hash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (controller.isDestroyed) return;
        boolean isSelectedPlaylist = playlist == controller.playbackState.playlist;
        // Playlists tagged CACHE or starting with dbx get a full refresh. Other lists redraw only
        // the row at position while tracks remain, and get a full refresh once the list is empty.
        if (isSelectedPlaylist)
            if (playlist.tag.equals("CACHE") || playlist.tag.startsWith("dbx")) {
                controller.playbackState.notifyDataSetChanged();
            } else if (controller.playbackState.playlist.tracks.getCount() > 0) {
                controller.playbackState.notifyItemChanged(position);
            } else {
                controller.playbackState.notifyDataSetChanged();
            }
    }

    @Override
    public final void onDownloadPlaylist(boolean status) {
        // Only an editable controller touches the drawer menu.
        if (controller.isEditable) {
            MenuItem menuItem;
            if (status) {
                controller.activity.stopLoadMenuItem.setVisible(true);
                menuItem = controller.activity.navigationView.getMenu().findItem(R.id.stopLoadPlaylist);
                menuItem.setVisible(true);
            } else {
                // Clearing before inflating keeps the drawer from holding two copies of every
                // item; after the rebuild the stop item is hidden and the donate icon gets a fixed
                // color filter.
                controller.activity.navigationView.getMenu().clear();

                controller.activity.navigationView.inflateMenu(R.menu.activity_main_drawer);

                menuItem = controller.activity.navigationView.getMenu().findItem(R.id.stopLoadPlaylist);
                menuItem.setVisible(false);

                MenuItem donateItem = controller.activity.navigationView.getMenu().findItem(R.id.donate);
                donateItem.getIcon().setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    public final void onChangePlayingStatus(Playlist playlist, Track track, int audioIndex, boolean isPlay) {
        System.out.println("IBasePlayerEvents:onChangePlayingStatus audioIndex=" + audioIndex + " isPlay=" + isPlay);
        // Either branch stores the flag on the adapter and redraws only the row at
        // playingPosition.
        if (isPlay) {
            PlaylistAudioAdapter adapter = controller.playbackState;
            adapter.isPaused = Boolean.TRUE;
            adapter.notifyItemChanged(adapter.playingPosition);
        } else {
            PlaylistAudioAdapter adapter = controller.playbackState;
            adapter.isPaused = Boolean.FALSE;
            adapter.notifyItemChanged(adapter.playingPosition);
        }
    }

    @Override
    public final void onChangeAudioPosition(Playlist playlist, Track track, int position) {
        String message = "IBasePlayerEvents:onChangeAudioPosition=" + position;
        System.out.println(message);
        // This handler issues no refresh of its own; it only moves the adapter's playing position.
        controller.playbackState.setPlayingPosition(position);
    }
}
