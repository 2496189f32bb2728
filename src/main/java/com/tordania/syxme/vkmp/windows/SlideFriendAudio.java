/*
 * A slide window that shows an author's playlist card. The constructor stores the author id, name,
 * cover, friend flag and playlist field. onCreatePreloadView inflates the skin's playlist_card.xml
 * with AC. onWindowCreated then passes these values, AC and the activity to a new
 * WindowArtistCard, and onWindowHide destroys that card.
 */
package com.tordania.syxme.vkmp.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.SlideWindow;
import com.tordania.syxme.vkmp.space.VPlayListField;

public class SlideFriendAudio extends SlideWindow {
    ActivityController AC = new ActivityController();

    String authorId, authorName;
    boolean isFriend;
    WindowArtistCard card;
    MainActivity mainActivity;
    String artist_cover;
    VPlayListField field;

    public SlideFriendAudio(MainActivity mainActivity, Context context, ViewGroup parent,
                            String authorId, String authorName, String artist_cover,
                            boolean isFriend, VPlayListField field) {
        super(context, parent, false);

        this.isFriend = isFriend;
        this.mainActivity = mainActivity;
        this.artist_cover = artist_cover;
        this.authorName = authorName;
        this.authorId   = authorId;
        this.field = field;
    }

    @Override
    public void onCreateView(AsyncLayoutInflater inflater, AsyncLayoutInflater.OnInflateFinishedListener listener) {

    }

    @Override
    public View onCreatePreloadView(LayoutInflater inflater, ViewGroup parent) {
        return DynamicLayoutInflator.inflate(this.ctx,
                mainActivity.getSkin().getXmlIps("playlist_card.xml"),
                parent,
                this.AC,
                true);
    }

    /**
     * Runs after the inflation, so the card can reach the views AC has registered. Each creation
     * builds a new card.
     */
    @Override
    public void onWindowCreated(View rootView) {
        card = new WindowArtistCard(this, AC, mainActivity, mainActivity.ax,
                mainActivity.getSkin(),
                authorId, authorName, artist_cover, isFriend, field);
    }

    @Override
    public void onPreloadCreated(View rootView) { }
    @Override
    public void onWindowShow() { }

    /**
     * card is non-null only between onWindowCreated and the next onWindowHide. The reference is
     * cleared after destroy so the old card is not reused.
     */
    @Override
    public void onWindowHide() {
        card.destroy();
        card = null;
    }
}
