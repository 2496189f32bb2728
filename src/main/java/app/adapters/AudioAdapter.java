/*
 * Lists tracks in a RecyclerView with a per-row selection checkbox, using rows inflated from a
 * skin XML node. Rows are drawn from currentTracks, while tracks keeps the source list. Both start
 * as the same track list, taken from the playlist found under the "CACHE" tag. Each bind sets the
 * checkbox from selectedIds and passes the track id to the shared SwitchClickListener as the click
 * tag. Filtering goes through ItemFilter, which receives this adapter.
 */
package app.adapters;

import android.view.ViewGroup;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.ItemFilter;

import app.view.ViewInflater;

import app.player.TrackList;
import app.player.Player;

import app.prefs.SwitchClickListener;

import app.skin.SkinLayout;
import app.skin.SkinManager;


import java.util.ArrayList;

public final class AudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final SkinManager resourceProvider;
    /**
     * Every SkinLayout created in onCreateViewHolder is appended here, and the shown code only
     * ever adds to it.
     */
    public final ArrayList holders;
    public TrackList tracks = new TrackList();
    public TrackList currentTracks = new TrackList();
    /**
     * Holds boxed Integer track ids, and lookups use indexOf, so an entry matches only if it is an
     * Integer object.
     */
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
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final int getItemCount() {
        return currentTracks.getCount();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioViewHolder aHolder = (AudioViewHolder) holder;
        String title = currentTracks.getItem(position).title;
        SkinLayout skinLayout = aHolder.binding;
        skinLayout.setText2("labelTitle", title);
        skinLayout.setText2("labelArtist", currentTracks.getItem(position).artist);
        skinLayout.setText2("labelTime", currentTracks.getItem(position).duration);

        int checkState;
        // A track is checked when its id is in selectedIds: with id 42 listed, state 1 is set, and
        // otherwise 0.
        if (this.selectedIds.indexOf(Integer.valueOf(this.currentTracks.getItem(position).trackId)) >= 0) {
            checkState = 1;
        } else {
            checkState = 0;
        }
        skinLayout.setState2(checkState, "pedCheckBox");
        // The tag is the track id, not the row position, so it still names the same track when
        // filtering changes which rows are shown.
        String str = String.valueOf(this.currentTracks.getItem(position).trackId);
        skinLayout.setClickListener("pedSelect", this.selectClickListener, str);
    }

    @Override
    public final Filter getFilter() {
        return new ItemFilter(this, 2);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinLayout skinLayout = new SkinLayout();
        View viewRoot = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("playlist_audio_selector.xml"), parent, skinLayout, Boolean.FALSE);
        this.holders.add(skinLayout);
        return new AudioViewHolder(viewRoot, skinLayout);
    }
}
