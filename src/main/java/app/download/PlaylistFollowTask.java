package app.download;

import app.model.FlagHolder;
import app.request.RequestParams;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Sends the follow toggle of a VK playlist on its own thread: audio.followPlaylist when the
 * playlist was just added, audio.deletePlaylist when it was removed. The reply is not read.
 */
public final class PlaylistFollowTask implements Runnable {
    public final FlagHolder added;
    public final MainActivity activity;
    public final RequestParams params;

    public PlaylistFollowTask(FlagHolder added, MainActivity activity, RequestParams params) {
        this.added = added;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        this.activity.authClient.callApi(this.added.value ? "audio.followPlaylist" : "audio.deletePlaylist", this.params);
    }
}
