package app.dialogs;

import app.download.PlaylistController;
import app.source.IteratorSource;

/**
 * Told when the playlist dialog saved the local playlist at position; its tile is shown again.
 */
public final class PlaylistDialogCallback implements IteratorSource {
    public final int position;
    public final PlaylistController controller;

    public PlaylistDialogCallback(int position, PlaylistController controller) {
        this.position = position;
        this.controller = controller;
    }

    @Override
    public final void onChanged() {
        this.controller.navigator.notifyItemChanged(this.position);
    }
}
