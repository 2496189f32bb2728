/*
 * Lists the Player's playlists in skin-defined rows, each with title, author, size and track-count
 * labels, a cover image and select and options buttons. The rows draw from visibleItems, and both
 * visibleItems and allItems start as the Player's own playlists list. ItemFilter receives this
 * adapter. Button clicks go through two PlaylistClickListener instances, which call selectListener
 * or optionsListener with the playlist's index in the Player.
 */
package app.adapters;

import android.view.ViewGroup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.ItemFilter;

import app.view.ViewInflater;

import app.player.Player;
import app.player.Playlist;

import app.skin.SkinLayout;
import app.skin.SkinManager;

import app.recycler.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public final Player library;
    public final ImageLoader imageLoader;
    public final SkinManager resourceProvider;
    /**
     * Gets each SkinLayout made in onCreateViewHolder, and entries are only ever added.
     */
    public final ArrayList holders;
    public List visibleItems = new ArrayList();
    public ArrayList allItems = new ArrayList();
    public OnItemClickListener optionsListener;
    public OnItemClickListener selectListener;
    /**
     * Fallback cover used when a playlist has no image of its own; it is also passed to
     * ImageLoader as the placeholder.
     */
    public Drawable defaultCover;
    public final PlaylistClickListener selectClickListener;
    public final PlaylistClickListener optionsClickListener;

    public PlaylistAdapter(Player library, SkinManager resourceProvider, ImageLoader loader) {
        this.selectClickListener = new PlaylistClickListener(this, 0);
        this.optionsClickListener = new PlaylistClickListener(this, 1);
        this.library = library;
        this.visibleItems = library.playlists;
        this.allItems = library.playlists;
        this.imageLoader = loader;
        this.resourceProvider = resourceProvider;
        this.holders = new ArrayList();
        defaultCover = resourceProvider.getDrawable("big_album_cover_playlist_all");
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder pHolder = (PlaylistViewHolder) holder;
        String title = ((Playlist) visibleItems.get(position)).title;
        SkinLayout binding = pHolder.binding;
        binding.setText2("labelTitle", title);


        // Uses the loaded track count first, and when that is 0 shows the stored count text
        // instead, so a playlist with no tracks loaded and count "25" shows 25.
        String sound = String.valueOf(((Playlist) visibleItems.get(position)).tracks.getSize());

        if (sound.equals("0")) {
            sound = ((Playlist) visibleItems.get(position)).count;
        }

        // A sortKey of "-" means no author: a positive number shows a fixed author name, and
        // otherwise the label is cleared.
        if (((Playlist) visibleItems.get(position)).sortKey.equals("-")) {
            if (((Playlist) visibleItems.get(position)).number > 0) {
                binding.setText2("labelAuthorName", "VKMP");
            } else {
                binding.setText2("labelAuthorName", "");
            }
        } else {
            binding.setText2("labelAuthorName", ((Playlist) visibleItems.get(position)).sortKey);
        }

        // With sortOrder "-" the size label repeats the count, and otherwise it shows sortOrder as
        // it is.
        if (((Playlist) visibleItems.get(position)).sortOrder.equals("-")) {
            binding.setText2("labelInfoSize", sound);
        } else {
            binding.setText2("labelInfoSize", ((Playlist) visibleItems.get(position)).sortOrder);
        }

        binding.setText2("labelSoundCount", sound);

        // A skin layout may lack this view, and then all cover handling is skipped.
        ImageView cover = (ImageView) binding.getFirstView("imageAudioBig");
        if (cover != null) {
            if (((Playlist) visibleItems.get(position)).imageUrl != null) {
                // The "cache" and "phone" image markers both fall back to the default cover
                // instead of loading anything.
                if (((Playlist) visibleItems.get(position)).imageUrl.equals("cache")) {
                    binding.setBackground("imageAudioBig", this.defaultCover);
                } else {
                    if (((Playlist) visibleItems.get(position)).imageUrl.equals("phone")) {
                        binding.setBackground("imageAudioBig", this.defaultCover);
                    } else {
                        this.imageLoader.displayCached(this.defaultCover, cover, ((Playlist) this.visibleItems.get(position)).imageUrl, ((Playlist) this.visibleItems.get(position)).startPos);
                    }
                }
            } else {
                // With no image URL, a non-empty filters list goes to displayGrid together with
                // startPos, and an empty one leaves the default cover.
                if (((Playlist) visibleItems.get(position)).filters.size() > 0) {
                    this.imageLoader.displayGrid(this.defaultCover, ((Playlist) this.visibleItems.get(position)).filters, ((Playlist) this.visibleItems.get(position)).startPos, cover);
                } else {
                    binding.setBackground("imageAudioBig", this.defaultCover);
                }
            }
        }

        // Tags hold the playlist's index in the Player, found by its tag, not the row position, so
        // they stay correct when visibleItems is a filtered list in a different order.
        String str = String.valueOf(this.library.indexOfPlaylist(((Playlist) this.visibleItems.get(position)).tag));
        binding.setClickListener("btnSelectPlaylist", this.selectClickListener, str);
        String str2 = String.valueOf(this.library.indexOfPlaylist(((Playlist) this.visibleItems.get(position)).tag));
        binding.setClickListener("btnPlaylistOptions", this.optionsClickListener, str2);
    }

    @Override
    public final Filter getFilter() {
        return new ItemFilter(this, 1);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinLayout skinLayout = new SkinLayout();
        View viewRoot = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("all_playlist_item.xml"), parent, skinLayout, Boolean.FALSE);
        this.holders.add(skinLayout);
        return new PlaylistViewHolder(viewRoot, skinLayout);
    }
}
