package app.ui;

import android.util.Log;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.services.IBasePlayerEvents;

import app.player.Playlist;
import app.player.Track;
import j5.ScreenCallbacks;
import app.download.ThumbnailLoader;
import app.task.TaskRunnable;
import app.adapters.AdapterStateListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemMovedListener;
import app.drawer.DrawerListener;
import app.playlist.PlaylistAudioAdapter;
import app.playlist.PlaylistAudioSmallAdapter;
import app.audio2.PlaybackController;

/**
 * One listener serves several callback roles. eventType picks the adapter in onOrderChanged and
 * the action in onItemClick.
 */
public final class MainActivityListener
        implements HideLoadingCallback, DrawerListener, IBasePlayerEvents,
        AdapterStateListener, OnItemMovedListener, OnItemClickListener, ScreenCallbacks {
    public final MainActivity activity;
    public final int eventType;

    public MainActivityListener(MainActivity activity, int eventType) {
        this.eventType = eventType;
        this.activity = activity;
    }

    @Override
    public void hideLoading() {
        activity.setLoading(Boolean.FALSE);
    }

    @Override
    public void onRefreshRequested() {
        MainActivity a = activity;
        a.toolbar.refresh();
        a.mainPlaylistAdapter.notifyDataChanged();
        a.setLoading(Boolean.TRUE);
    }

    @Override
    public void onOrderChanged() {
        // eventType 3 reports the main adapter, any other value reports the small one. The adapter
        // is sent along so onChangePlaylistOrder can skip the source.
        switch (eventType) {
            case 3: {
                MainActivity a = activity;
                a.playbackService.eventBus.post("onChangePlaylistOrder", new Object[]{
                        a.mainPlaylistAdapter,
                        a.mainPlaylistAdapter.playlist,
                        a.mainPlaylistAdapter.playingPosition});
                return;
            }
            default: {
                MainActivity a = activity;
                a.playbackService.eventBus.post("onChangePlaylistOrder", new Object[]{
                        a.smallPlaylistAdapter,
                        a.smallPlaylistAdapter.playlist,
                        a.smallPlaylistAdapter.playingPosition});
                return;
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        MainActivity a = activity;
        PlaylistAudioSmallAdapter adapter = a.smallPlaylistAdapter;
        Playlist playlist = adapter.playlist;
        int playingPosition = adapter.playingPosition;
        if (fromPosition == playingPosition) {
            adapter.setPlayingPosition(toPosition);
            PlaybackController pc = a.playbackService.playerController;
            if (pc.currentQueue == a.smallPlaylistAdapter.playlist) {
                pc.currentIndex = toPosition;
            }
        } else if (toPosition == playingPosition) {
            adapter.setPlayingPosition(fromPosition);
            PlaybackController pc = a.playbackService.playerController;
            if (pc.currentQueue == a.smallPlaylistAdapter.playlist) {
                pc.currentIndex = fromPosition;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (eventType) {
            // eventType 6 opens the playlist and closes the popup; any other value shows that
            // playlist's menu.
            case 6: {
                MainActivity a = activity;
                a.playlistController.openPlaylist(position);
                a.playlistPopup.popupWindow.dismiss();
                return;
            }
            default: {
                MainActivity a = activity;
                a.playlistController.showPlaylistMenu(a.playlistController.playlists.playlistAt(position), position);
                return;
            }
        }
    }

    @Override
    public void onStop() {
        MainActivity a = activity;
        a.playlistController.resetToMain();
        a.refreshPlaylists();
        a.toolbar.refresh();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onChangeAudioPosition(Playlist playlist, Track track, int audioIndex) {
        MainActivity a = activity;
        PlaylistAudioSmallAdapter smallAdapter = a.smallPlaylistAdapter;
        Playlist adapterPlaylist = smallAdapter.playlist;

        // Если плейлист не совпадает с плейлистом адаптера
        if (adapterPlaylist != playlist) {
            smallAdapter.playlist = playlist;
            smallAdapter.updateVisibility();
            smallAdapter.notifyDataChanged();
            // This compares against the old displayedPlaylist. The lines below set
            // displayedPlaylist to the new playlist and recompute, so isPlaying ends up true.
            smallAdapter.isPlaying = (smallAdapter.playlist == smallAdapter.displayedPlaylist);
            PlaylistAudioSmallAdapter a2 = activity.smallPlaylistAdapter;
            a2.displayedPlaylist = playlist;
            a2.isPlaying = (a2.playlist == playlist);
        }

        // Установка текущей позиции
        smallAdapter = a.smallPlaylistAdapter;
        smallAdapter.setPlayingPosition(audioIndex);

        // Прокрутка списка к текущему треку
        a.audioList.scrollToPosition(audioIndex);

        // Запуск потока обновления информации
        a.currentTrack = track;
        a.updatePlayerInfo();
        MainActivity a3 = activity;
        ThumbnailLoader loader = a3.thumbnailLoader;
        Track current = a3.currentTrack;
        // The cover reload is skipped when no target is attached or the track id matches the last
        // one loaded. The check and the update happen under loader.lock, so repeated calls for one
        // track start only one loader thread. lastTrackId must be non-null.
        updateCover:
        {
            if (loader.coverView != null || loader.notificationTarget != null || loader.widgetTarget != null) {
                synchronized (loader.lock) {
                    if (loader.lastTrackId.equals(current.id)) {
                        break updateCover;
                    }
                    loader.lastTrackId = current.id;
                }
                new Thread(new TaskRunnable(29, loader, current)).start();
            }
        }
        // The position is shown one-based: index 4 shows "5/" followed by countText.
        a3.toolbarHost.setInfo("currentPlaylistPosLength",
                (audioIndex + 1) + "/" + playlist.countText());
        MainActivity.log("IBasePlayerEvents:onChangeAudioPosition=" + audioIndex);
    }

    @Override
    public void onChangePlayingStatus(Playlist playlist, Track track, int audioIndex, boolean isPlay) {
        MainActivity.log("IBasePlayerEvents:onChangePlayingStatus audioIndex=" + audioIndex + " isPlay=" + isPlay);
        MainActivity a = activity;
        if (isPlay) {
            a.smallPlaylistAdapter.isPaused = java.lang.Boolean.TRUE;
            a.smallPlaylistAdapter.refreshItem(a.smallPlaylistAdapter.playingPosition);
            a.toolbarHost.setState(1, "playAudioState");
        } else {
            a.smallPlaylistAdapter.isPaused = java.lang.Boolean.FALSE;
            a.smallPlaylistAdapter.refreshItem(a.smallPlaylistAdapter.playingPosition);
            Log.d(a.logTag, "setPlayerStatusPause");
            a.toolbarHost.setState(0, "playAudioState");
        }
    }

    @Override
    public void onChangePlaylist(Playlist playlist) {
        MainActivity a = activity;
        // The index is shown only when this playlist was already current; otherwise the position
        // is shown as "-".
        if (a.currentPlaylist == playlist) {
            a.toolbarHost.setInfo("currentPlaylistPosLength",
                    (a.playbackService.playerController.currentIndex + 1) + "/" +
                            playlist.countText());
        } else {
            a.toolbarHost.setInfo("currentPlaylistPosLength",
                    "-/" + playlist.countText());
        }

        // This is assigned after the comparison above, which needs the previous value.
        a.currentPlaylist = playlist;

        PlaylistAudioSmallAdapter adapter = a.smallPlaylistAdapter;
        adapter.playlist = playlist;
        adapter.updateVisibility();
        adapter.notifyDataChanged();
        adapter.isPlaying = (adapter.playlist == adapter.displayedPlaylist);
        adapter = activity.smallPlaylistAdapter;
        adapter.displayedPlaylist = activity.currentPlaylist;
        adapter.isPlaying = (adapter.playlist == adapter.displayedPlaylist);

        a.toolbarHost.setInfo("currentPlaylistName", a.currentPlaylist.title);
        a.updateTitle();
        MainActivity.log("IBasePlayerEvents:onChangePlaylist");
    }

    @Override
    public void onError(int type, String message) {
        String text = "Ошибка" + ":" + message;
        activity.showMessage(text);
    }

    @Override
    public void onProgressPlaying(int currentDuration, int totalDuration) {
    }

    @Override
    public void onChangePlaylistOrder(Object adapter, Playlist playlist, int audioIndex) {
        MainActivity a = activity;

        PlaylistAudioSmallAdapter small = a.smallPlaylistAdapter;
        if (adapter != small && small.playlist == playlist) {
            small.setPlayingPosition(audioIndex);
            a.smallPlaylistAdapter.notifyDataChanged();
        }

        PlaylistAudioAdapter big = a.mainPlaylistAdapter;
        if (adapter != big && big.playlist == playlist) {
            big.setPlayingPosition(audioIndex);
            a.mainPlaylistAdapter.notifyDataChanged();
        }

        activity.updateTitle();
    }

    @Override
    public void onScrollToPosition() {
    }
}
