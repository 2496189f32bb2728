package app.tasks;

import app.adapters.OnItemClickListener;
import app.audio2.Callback;
import app.audio2.PlaybackController;
import app.download.PlaylistController;
import app.player.Playlist;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Kind 16: the stream playlist was topped up ahead of its end; the screens are told the queue
 * changed. Kind 19: the swipe "mp3" button of a track row; the download is queued only for a VIP
 * account, others see the VIP dialog.
 */
public final class HandlerTask implements Callback, OnItemClickListener {
    public final int kind;
    public final Object owner;
    public final Object value;

    public HandlerTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResult(boolean success) {
        if (kind == 16 && success) {
            ((PlaybackController) owner).host.notifyPlaylistChanged((Playlist) value);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (kind == 19) {
            PlaylistController controller = (PlaylistController) owner;
            if (((MainActivity) value).config.isVip) {
                Playlist playlist = controller.playbackState.playlist;
                controller.holder.enqueueDownload(playlist, playlist.trackAt(position), position, true, true);
            } else {
                ((MainActivity) value).showVipActivation("Для скачивания аудио в mp3 вам нужно подключить VIP аккаунт");
            }
        }
    }
}
