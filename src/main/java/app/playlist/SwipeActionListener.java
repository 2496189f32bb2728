/*
 * Routes taps on the buttons of a PlaylistAudioAdapter row to the adapter's callbacks, one
 * instance per action, chosen by type. The adapter tags the play/pause button with the row
 * position as a string, and every other button with the row's SkinLayout, whose currentIndex holds
 * the position from the last bind. For binder-tagged actions, the row's swipe layout, if any, is
 * closed with animation before the callback runs. Each callback field must be set before its
 * button is tapped, because onClick calls it without a null check.
 */
package app.playlist;

import android.view.View;

import app.skin.SkinLayout;

import com.tordania.syxme.vkmp.skinner.controls.swipe.SwipeRevealLayout;

public final class SwipeActionListener implements View.OnClickListener {
    public final PlaylistAudioAdapter adapter;
    public final int type;

    public SwipeActionListener(PlaylistAudioAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        PlaylistAudioAdapter adapter = this.adapter;
        switch (this.type) {
            case 0:
                // The tag is the position string set in onBindViewHolder, parsed back to an int; a
                // tag of "3" calls playCallback with 3.
                adapter.playCallback.onItemClick(Integer.valueOf((String) view.getTag()));
                return;
            case 1:
                // Type 1 serves both the download and the remove button, which share one listener
                // instance.
                SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout != null) {
                    swipeRevealLayout.close(true);
                }
                adapter.downloadCallback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            case 3:
                SwipeRevealLayout swipeRevealLayout2 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout2 != null) {
                    swipeRevealLayout2.close(true);
                }
                adapter.downloadMp3Callback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            case 4:
                SwipeRevealLayout swipeRevealLayout3 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout3 != null) {
                    swipeRevealLayout3.close(true);
                }
                adapter.addToMainCallback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            case 5:
                SwipeRevealLayout swipeRevealLayout4 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout4 != null) {
                    swipeRevealLayout4.close(true);
                }
                adapter.nextPlayCallback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            case 6:
                SwipeRevealLayout swipeRevealLayout5 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout5 != null) {
                    swipeRevealLayout5.close(true);
                }
                adapter.pushPlaylistCallback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            case 7:
                SwipeRevealLayout swipeRevealLayout6 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout6 != null) {
                    swipeRevealLayout6.close(true);
                }
                adapter.optionsCallback.onItemClick(((SkinLayout) view.getTag()).currentIndex);
                return;
            // Reached by type 8, the show-menu button, and by any other unlisted type such as 2;
            // it opens the swipe row with animation and calls no callback.
            default:
                SwipeRevealLayout swipeRevealLayout7 = (SwipeRevealLayout) ((SkinLayout) view.getTag()).getFirstView("SwipeRevealLayout");
                if (swipeRevealLayout7 != null) {
                    swipeRevealLayout7.open(true);
                    return;
                }
                return;
        }
    }
}
