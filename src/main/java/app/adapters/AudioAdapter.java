package app.adapters;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.ItemFilter;

import app.view.ViewInflater;

import app.player.PlayList;
import app.player.Player;

import app.prefs.SwitchClickListener;

import app.skin.SkinLayout;
import app.skin.SkinManager;

import f1.g1_2;
import f1.i0_2;

import java.util.ArrayList;

/**
 * Lists tracks of the "CACHE" playlist with checkboxes. tracks and currentTracks start as the same
 * object, and the row count follows currentTracks.
 */
public final class AudioAdapter extends i0_2 implements Filterable {
    public final SkinManager resourceProvider;
    public final ArrayList holders;
    public PlayList tracks = new PlayList();
    public PlayList currentTracks = new PlayList();
    public final ArrayList selectedIds = new ArrayList();
    public final SwitchClickListener selectClickListener;

    public AudioAdapter(Player library, SkinManager resourceProvider) {
        this.selectClickListener = new SwitchClickListener(3, this);
        this.tracks = library.findPlaylist("CACHE").tracks;
        this.currentTracks = library.findPlaylist("CACHE").tracks;
        this.resourceProvider = resourceProvider;
        this.holders = new ArrayList();
        resourceProvider.getDrawable("big_album_cover_playlist_all");
    }

    @Override
    public final void h() {
    }

    @Override
    public final int c() {
        return currentTracks.getCount();
    }

    @Override
    public final void i(g1_2 holder, int position) {
        AudioViewHolder aHolder = (AudioViewHolder) holder;
        String title = currentTracks.getItem(position).title;
        SkinLayout skinLayout = aHolder.binding;
        skinLayout.setText2("labelTitle", title);
        skinLayout.setText2("labelArtist", currentTracks.getItem(position).artist);
        skinLayout.setText2("labelTime", currentTracks.getItem(position).time);

        int checkState;
        // Ids are compared as Integer objects, so selectedIds must hold Integers for a match. A
        // match sets check state 1, otherwise 0.
        if (this.selectedIds.indexOf(Integer.valueOf(this.currentTracks.getItem(position).id)) >= 0) {
            checkState = 1;
        } else {
            checkState = 0;
        }
        skinLayout.setState2(checkState, "pedCheckBox");
        // The tag is the track id, not the row position, so a click identifies the same track when
        // the list is filtered.
        String str = String.valueOf(this.currentTracks.getItem(position).id);
        skinLayout.setClickListener("pedSelect", this.selectClickListener, str);
    }

    @Override
    public final Filter getFilter() {
        return new ItemFilter(this, 2);
    }

    @Override
    public final g1_2 j(RecyclerView parent, int viewType) {
        SkinLayout skinLayout = new SkinLayout();
        View viewRoot = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("playlist_audio_selector.xml"), parent, skinLayout, Boolean.FALSE);
        this.holders.add(skinLayout);
        return new AudioViewHolder(viewRoot, skinLayout);
    }
}
