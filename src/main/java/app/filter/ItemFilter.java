/*
 * Filters the three list adapters by a typed query. performFiltering builds the matching
 * collection on the Filter's worker thread, and publishResults stores it as the adapter's visible
 * list and redraws. kind picks both the adapter's type and which collection and field are used, so
 * kind and adapter must agree. Any other kind leaves results.values null and publishResults does
 * nothing.
 */
package app.filter;

import android.widget.Filter;

import app.adapters.AudioAdapter;
import app.adapters.FriendGridAdapter;
import app.adapters.PlaylistAdapter;
import app.player.Item;
import app.player.ItemList;
import app.player.Playlist;
import app.player.Track;
import app.player.TrackList;

import java.util.ArrayList;

/**
 * Text filter of the list adapters; kind selects the adapter and the field matched. Kind 1:
 * playlists by title, kind 2: tracks by searchKey, kind 3: friends and groups by name. An empty
 * query restores the full list.
 */
public final class ItemFilter extends Filter {
    public final Object adapter;
    public final int kind;

    public ItemFilter(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence charSequence) {
        // The query is lowercased here and each field is lowercased below, so matching ignores
        // case; charSequence must not be null.
        String query = charSequence.toString().toLowerCase();
        FilterResults results = new FilterResults();
        switch (this.kind) {
            case 1: {
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.adapter;
                // An empty query hands back the adapter's full list object itself, so the adapter
                // then shows allItems directly.
                if (query.isEmpty()) {
                    results.values = playlistAdapter.allItems;
                    break;
                }
                // Substring match on the title: the query "rock" keeps a playlist titled "Classic
                // Rock Hits".
                ArrayList filtered = new ArrayList();
                for (Object item : playlistAdapter.allItems) {
                    if (((Playlist) item).title.toLowerCase().contains(query)) {
                        filtered.add(item);
                    }
                }
                results.values = filtered;
                break;
            }
            case 2: {
                AudioAdapter audioAdapter = (AudioAdapter) this.adapter;
                if (query.isEmpty()) {
                    results.values = audioAdapter.tracks;
                    break;
                }
                // searchKey is artist and title lowercased without spaces
                String key = query.replaceAll(" ", "");
                // The query is already lowercase, so "The Beat les" becomes "thebeatles" and
                // matches any searchKey containing that run; the matches go into a new TrackList,
                // leaving the adapter's tracks untouched.
                TrackList filtered = new TrackList();
                for (Track track : audioAdapter.tracks.items) {
                    if (track.searchKey.contains(key)) {
                        filtered.items.add(track);
                    }
                }
                results.values = filtered;
                break;
            }
            case 3: {
                FriendGridAdapter gridAdapter = (FriendGridAdapter) this.adapter;
                if (query.isEmpty()) {
                    results.values = gridAdapter.sourceList;
                    break;
                }
                // Friends and groups use the same lowercase substring rule as kind 1, on the name.
                ItemList filtered = new ItemList();
                for (Object item : gridAdapter.sourceList.items) {
                    if (((Item) item).name.toLowerCase().contains(query)) {
                        filtered.items.add(item);
                    }
                }
                results.values = filtered;
                break;
            }
        }
        return results;
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults results) {
        // Each case stores the result in the field its adapter draws from, then
        // notifyDataSetChanged redraws the list.
        switch (this.kind) {
            case 1:
                ((PlaylistAdapter) this.adapter).visibleItems = (ArrayList) results.values;
                ((PlaylistAdapter) this.adapter).notifyDataSetChanged();
                return;
            case 2:
                ((AudioAdapter) this.adapter).currentTracks = (TrackList) results.values;
                ((AudioAdapter) this.adapter).notifyDataSetChanged();
                return;
            case 3:
                ((FriendGridAdapter) this.adapter).currentList = (ItemList) results.values;
                ((FriendGridAdapter) this.adapter).notifyDataSetChanged();
                return;
        }
    }
}
