/*
 * Lists every playlist of a VPlayList (title, author, track count, cover) in rows built from skin
 * XML, and can filter them by title. mArrayList holds the full list and mFilteredList holds what
 * is displayed. getFilter replaces mFilteredList with the case-insensitive title matches, or with
 * the full list for an empty query. Both click callbacks report the playlist's index in the full
 * VPlayList, looked up by code_name, so the value stays valid while a filter is applied.
 * updateSkin reloads the placeholder and re-skins every row created so far.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

public class AllPlaylistAdapter extends RecyclerView.Adapter<AllPlaylistAdapter.PlaylistHolder> implements Filterable {

    private final VPlayList list;
    private Context context;
    private ImageLoader il;
    private int items_count = 0;
    private Skin skin;
    private Drawable default_image;

    private List<ActivityController> AC_LIST;

    private List<VPlayListField> mArrayList = new ArrayList<>();
    private List<VPlayListField> mFilteredList = new ArrayList<>();

    public ClickListenerPl onSelectItem;
    public ClickListenerPl onSelectItemOptions;

    public AllPlaylistAdapter(VPlayList list, Context discFragment, Skin skin, ImageLoader il) {
        this.list = list;
        // Both fields point at the same list.array object, so changes to it show up here until a
        // non-empty filter swaps in a new list.
        mArrayList = list.array;
        mFilteredList = list.array;
        this.context = discFragment;
        this.il =  il;
        this.skin = skin;

        AC_LIST = new ArrayList<>();

        default_image = skin.getDrawable("big_album_cover_playlist_all");
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<VPlayListField> result;

                // An empty query gives back the full list object itself, which clears the filter.
                if (charString.isEmpty()) {

                    result = mArrayList;
                } else {

                    ArrayList<VPlayListField> filteredList = new ArrayList<>();

                    for (VPlayListField item : mArrayList) {

                        // The match is a lowercase substring test: the query "Rock" matches the
                        // title "My rock mix".
                        if (item.title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread, after which every row is rebound against the new list.
                mFilteredList = (List<VPlayListField>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityController TmpController = new ActivityController();

        View view = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("all_playlist_item.xml"), parent, TmpController, false);

        AC_LIST.add(TmpController);

        return new PlaylistHolder(view, TmpController);
    }

    public void updateSkin() {
        default_image = skin.getDrawable("big_album_cover_playlist_all");
        for (ActivityController StatusBar: AC_LIST) {
            StatusBar.updateSkin();
        }
    }

    private View.OnClickListener onSelectItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the full-list index set in onBindViewHolder, not the row position on
            // screen.
            onSelectItem.cb(Integer.valueOf((String)v.getTag()));
        }
    };

    private View.OnClickListener onSelectItemOptionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onSelectItemOptions.cb(Integer.valueOf((String)v.getTag()));
        }
    };

    @Override
    public void onBindViewHolder(final PlaylistHolder holder, final int position) {

        holder.AC.updateLinkText("labelTitle", mFilteredList.get(position).title);

        // Shows the count of loaded tracks; when it is 0 the stored size string is used instead,
        // so an empty track list with size "25" shows "25".
        String sizeInfo = String.valueOf(mFilteredList.get(position).list.length());
        if (sizeInfo.equals("0")) sizeInfo = mFilteredList.get(position).size;

        // "-" means there is no author name: playlists with a positive db_id show "VKMP", and all
        // others show an empty label.
        if (mFilteredList.get(position).author_name.equals("-")) {
            if (mFilteredList.get(position).db_id > 0) {
                holder.AC.updateLinkText("labelAuthorName", "VKMP");
            } else {
                holder.AC.updateLinkText("labelAuthorName", "");
            }
        } else {
            holder.AC.updateLinkText("labelAuthorName", mFilteredList.get(position).author_name);
        }

        // "-" means there is no separate info line, so the track count shown above is used.
        if (mFilteredList.get(position).info_line_size.equals("-")) {
            holder.AC.updateLinkText("labelInfoSize", sizeInfo);
        } else {
            holder.AC.updateLinkText("labelInfoSize", mFilteredList.get(position).info_line_size);
        }

        holder.AC.updateLinkText("labelSoundCount", sizeInfo);

        ImageView img = (ImageView) holder.AC.getViewBinder("imageAudioBig");
        if (img != null) {
            // Same cover choice as the other playlist adapter: "cache" and "phone" thumbs get the
            // placeholder, other thumbs are loaded from the file cache by id, and otherwise a
            // cover grid or the placeholder is used.
            if (mFilteredList.get(position).thumb != null) {
                if (mFilteredList.get(position).thumb.equals("cache")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else
                if (mFilteredList.get(position).thumb.equals("phone")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else  {
                    this.il.DisplayImageFileCache(default_image, mFilteredList.get(position).thumb, mFilteredList.get(position).id, img);
                }
            } else if (mFilteredList.get(position).grid_covers.size() > 0) {
                this.il.DisplayImageGrid(default_image, mFilteredList.get(position).grid_covers, mFilteredList.get(position).id, img);
            } else {
                holder.AC.updateImageDrawable("imageAudioBig", default_image);
            }
        }

        // itemPosition finds the playlist's index in the full VPlayList by code_name, and that
        // index goes into both button tags.
        holder.AC.bindOnClick("btnSelectPlaylist", onSelectItemListener, String.valueOf(list.itemPosition(mFilteredList.get(position).code_name)));
        holder.AC.bindOnClick("btnPlaylistOptions", onSelectItemOptionsListener, String.valueOf(list.itemPosition(mFilteredList.get(position).code_name)));
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class PlaylistHolder extends RecyclerView.ViewHolder {
        ActivityController AC;

        PlaylistHolder(View itemView, ActivityController AC) {
            super(itemView);
            this.AC = AC;
        }
    }
}
