package app.audio;

import app.download.PlaylistScreen;
import app.skin.SkinLayout;

import com.tordania.syxme.vkmp.MainActivity;

/**
 * Where an artist load (ArtistLoader) reports: the playlist screen it fills (ForwardEvent), and for
 * the artist photo (TaskRunnable kind 22) the activity and the screen's skin layout.
 */
public final class ArtistEvent {
    public final PlaylistScreen screen;
    public final MainActivity context;
    public final SkinLayout layout;

    public ArtistEvent(PlaylistScreen screen, MainActivity context, SkinLayout layout) {
        this.screen = screen;
        this.context = context;
        this.layout = layout;
    }
}
