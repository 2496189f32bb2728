package app.posts;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.download.BackgroundJob;
import app.download.PlaylistScreen;
import app.skin.SkinLayout;
import app.skin.SkinManager;

import com.tordania.syxme.vkmp.MainActivity;

import thumbs.ThumbnailTask;

/**
 * The playlist card's header cover, run once as the controller's pendingAction when the opened
 * playlist has loaded. BackgroundJob kind 0 draws it off the main thread from coverUrl, or, when
 * that is empty, from the first track of "MAIN" with a cover.
 */
public final class ImagePost implements Runnable {
    public final PlaylistScreen screen;
    public final SkinLayout layout;
    public final String coverUrl;
    public final MainActivity activity;
    public final int kind;

    public ImagePost(PlaylistScreen screen, SkinLayout layout, String coverUrl, MainActivity activity, int kind) {
        this.screen = screen;
        this.layout = layout;
        this.coverUrl = coverUrl;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ImageView cover = (ImageView) this.layout.getFirstView("imageArtistBig");
        if (cover == null) {
            return;
        }
        SkinManager skin = this.activity.getSkin();
        ThumbnailTask task = new ThumbnailTask(this.coverUrl.isEmpty() ? this.screen.playlistModel.findPlaylist("MAIN") : null,
                this.coverUrl, "", this.activity, skin.getColor("playlist_card_gradient_start"), skin.getColor("playlist_card_gradient_end"));
        // posted, so the header has its laid-out size when the job reads it
        cover.post(() -> new Thread(new BackgroundJob(task, cover.getWidth(), cover.getHeight(), new Handler(Looper.getMainLooper()), cover)).start());
    }
}
