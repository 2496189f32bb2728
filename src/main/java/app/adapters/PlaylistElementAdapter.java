/*
 * Shows every playlist of the Player as a skin-defined tile with title, author, track count and
 * cover, indexing library.playlists directly by row position. A short press on the select button
 * goes through ClickListener to selectListener. A long press on the same views goes through
 * LongClickListener to optionsListener. Both read the row position from the view tag. reloadCover
 * swaps the default cover drawable and asks every created layout to remeasure.
 */
package app.adapters;

import android.view.ViewGroup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;

import app.view.ViewInflater;

import app.player.Player;

import app.skin.ActionIdMap;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.skin.ViewEntry;
import app.skin.ViewEntryList;

import app.recycler.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public final class PlaylistElementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ImageLoader imageLoader;
    public final SkinManager resourceProvider;
    /**
     * Holds each SkinLayout created here, so reloadCover can reach every row built so far.
     */
    public final ArrayList holders;
    public final Player library;
    public Drawable defaultCover;
    public final ClickListener selectClick = new ClickListener(this);
    public final LongClickListener longClickListener = new LongClickListener(this);
    public OnItemClickListener optionsListener;
    public OnItemClickListener selectListener;

    public PlaylistElementAdapter(Player library, Context context, SkinManager resourceProvider) {
        new ViewBinderHelper();
        this.library = library;
        this.imageLoader = new ImageLoader(context);
        this.resourceProvider = resourceProvider;
        this.holders = new ArrayList();
        this.defaultCover = this.resourceProvider.getDrawable("big_album_cover_playlist");
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final int getItemCount() {
        return this.library.playlists.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistElementViewHolder eHolder = (PlaylistElementViewHolder) holder;
        String title = this.library.getPlaylist(position).title;
        SkinLayout binding = eHolder.binding;
        binding.setText2("labelTitle", title);


        // A loaded count of 0 is replaced by the stored count text, so a playlist whose tracks are
        // not loaded still shows a number.
        String sound = String.valueOf(this.library.getPlaylist(position).tracks.getSize());

        if (sound.equals("0")) {
            sound = this.library.getPlaylist(position).count;
        }

        binding.setText2("labelSoundCount", sound);

        // The playlist tagged "MAIN" gets a fixed author label, and every other playlist shows its
        // sortKey.
        if (this.library.getPlaylist(position).tag.equals("MAIN")) {

            binding.setText2("labelAuthorName", "Вся музыка");
        } else {

            binding.setText2("labelAuthorName", this.library.getPlaylist(position).sortKey);
        }

        ImageView cover = (ImageView) binding.getFirstView("imageAudioBig");
        if (cover != null) {
            // Unlike in PlaylistAdapter, an empty URL counts as missing here and goes to the grid
            // or default-cover path.
            if (this.library.getPlaylist(position).imageUrl != null && !this.library.getPlaylist(position).imageUrl.isEmpty()) {
                // The "cache" and "phone" markers show the default cover rather than loading an
                // image.
                if (this.library.getPlaylist(position).imageUrl.equals("cache")) {
                    binding.setBackground("imageAudioBig", this.defaultCover);
                } else {
                    if (this.library.getPlaylist(position).imageUrl.equals("phone")) {
                        binding.setBackground("imageAudioBig", this.defaultCover);
                    } else {
                        this.imageLoader.displayCached(this.defaultCover, cover, this.library.getPlaylist(position).imageUrl, this.library.getPlaylist(position).startPos);
                    }
                }
            } else {
                if (this.library.getPlaylist(position).filters.size() > 0) {
                    this.imageLoader.displayGrid(this.defaultCover, this.library.getPlaylist(position).filters, this.library.getPlaylist(position).startPos, cover);
                } else {
                    binding.setBackground("imageAudioBig", this.defaultCover);
                }
            }
        }

        // ClickListener reads this position tag back and parses it as an integer.
        binding.setClickListener("btnSelectPlaylist", this.selectClick, String.valueOf(position));

        // the same button also opens the options on long press
        String longClickTag = String.valueOf(position);
        // The skin name of the button is mapped to the key used in binding.views. Each view
        // registered under that key then gets the position tag and the long-click listener.
        String key = ActionIdMap.resolveAction("btnSelectPlaylist");
        HashMap views = binding.views;
        // A skin without this button gets no long-press handling.
        if (views.containsKey(key)) {
            ArrayList entries = ((ViewEntryList) views.get(key)).items;
            for (int i = 0; i < entries.size(); i++) {
                if (longClickTag != null) {
                    ((ViewEntry) entries.get(i)).view.setTag(longClickTag);
                }
                ((ViewEntry) entries.get(i)).view.setOnLongClickListener(this.longClickListener);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinLayout skinLayout = new SkinLayout();
        View viewRoot = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("playlist_element.xml"), parent, skinLayout, Boolean.FALSE);
        // The label is optional, and a layout without it skips the shadow.
        TextView countLabel = (TextView) skinLayout.getFirstView("labelSoundCount");
        if (countLabel != null) {
            // Any exception from styling is swallowed, so the row is still created.
            try {
                countLabel.setShadowLayer(3.5f, -1.0f, 1.0f, Color.BLACK);
            } catch (Exception unused) {
            }
        }
        this.holders.add(skinLayout);
        return new PlaylistElementViewHolder(viewRoot, skinLayout);
    }

    /**
     * Rows use the replaced drawable from their next bind, which reads defaultCover, and
     * remeasureAll is called on every layout in holders.
     */
    public final void reloadCover() {
        this.defaultCover = this.resourceProvider.getDrawable("big_album_cover_playlist");
        for (SkinLayout layout : (ArrayList<SkinLayout>) this.holders) {
            layout.remeasureAll();
        }
    }
}
