/*
 * Keeps a tiled background drawable aligned with a RecyclerView's scroll position, using the
 * activity's shared drawable on each scroll event.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.skinner.utils.TileDrawable;

/**
 * Kind 1 sits on the main track list: the skin's tiled background ("tileTrackScroll") moves with
 * the list's scroll offset.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final MainActivity activity;

    public ScrollListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 1: {
                TileDrawable tile = activity.tileDrawable;
                // With no tile drawable set on the activity, scrolling changes nothing.
                if (tile != null) {
                    // The absolute offset is passed rather than dy, so the tile lands at the
                    // list's true position even after missed or jumped scrolls.
                    tile.setY(recyclerView.computeVerticalScrollOffset());
                }
                return;
            }
            default:
                return;
        }
    }
}
