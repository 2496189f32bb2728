/*
 * Shows the tracks of a PlayList in a list the user can filter by title and tick to select, and
 * collects the ids of ticked tracks in dbIdList for the caller. Each row is inflated from skin XML
 * through DynamicLayoutInflator with its own ActivityController. Every controller is kept in
 * AC_LIST so updateSkin can restyle all rows created so far. getFilter swaps mFilteredList, which
 * drives both the item count and binding. A tap on a row's select control toggles that track's id
 * and then rebinds every row so the checkboxes match.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.PlayListField;

import java.util.ArrayList;
import java.util.List;

public class EditVKPlaylistDialogAdapter extends RecyclerView.Adapter<EditVKPlaylistDialogAdapter.PlaylistHolder> implements Filterable {
    private int items_count = 0;
    private Context context;
    private PlayList mArrayList  = new PlayList();
    private PlayList mFilteredList  = new PlayList();
    public ClickListenerPl onSelectItem;
    public ClickListenerPl onSelectItemOptions;
    /**
     * Ids of the ticked tracks, in the order they were ticked; the toggle in onSelectItemListener
     * removes an id before it could be added twice, so the list holds no duplicates.
     */
    public ArrayList<Integer> dbIdList = new ArrayList<Integer>();
    private View.OnClickListener onSelectItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            // The tag is the track id as a string, set in onBindViewHolder, so the id is parsed
            // back here. indexOf boxes mid and compares by equals.
            int mid = Integer.valueOf((String)item.getTag());
            int from_dbIdl = dbIdList.indexOf(mid);

            // remove gets the int position found by indexOf, so the index overload runs and not
            // the one that removes by value. Example: with [5, 9], tapping 9 finds index 1 and
            // leaves [5]; tapping 7 finds -1 and gives [5, 7].
            if(from_dbIdl >= 0){
                dbIdList.remove(from_dbIdl);
            }else{
                dbIdList.add(mid);
            }

            System.out.println(dbIdList.size());
            // A full rebind is needed because the tapped row's checkbox state is only set in
            // onBindViewHolder.
            notifyDataSetChanged();
        }
    };

    /**
     * Holds every controller created by onCreateViewHolder; entries are only ever added, so
     * updateSkin reaches all inflated rows.
     */
    private List<ActivityController> AC_LIST;
    private Skin skin;
    private Drawable default_image;

    public EditVKPlaylistDialogAdapter(PlayList mArrayList, Context context, Skin skin) {
        this.mArrayList = mArrayList;
        // Both fields start as the same object, and an empty query later puts that same reference
        // back rather than a copy.
        this.mFilteredList = mArrayList;
        this.context = context;
        this.skin = skin;

        this.AC_LIST = new ArrayList<ActivityController>();
        this.default_image = skin.getDrawable("big_album_cover_playlist_all");
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString().toLowerCase();
                PlayList result;
                // With an empty query the full list object itself becomes the result.
                if (charString.isEmpty()) {
                    result = mArrayList;
                } else {
                    PlayList filteredList = new PlayList();
                    // Matches keep their order in the source list; for example, the query "ROCK"
                    // becomes "rock" and matches a title "Hard Rock Live".
                    for (PlayListField audio:mArrayList.array) {
                        // Both the title and the query are lowercased.
                        if (audio.title.toLowerCase().contains(charString)) {
                            filteredList.push(audio);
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
                // The filter publishes on the UI thread; replacing the list and rebinding there
                // keeps getItemCount and onBindViewHolder reading the same list.
                mFilteredList = (PlayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class PlaylistHolder extends RecyclerView.ViewHolder {
        ActivityController AC;
        PlaylistHolder(View itemView, ActivityController AC) {
            super(itemView);
            this.AC = AC;
        }
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityController AC = new ActivityController();
        // The controller given to the inflater is the one later used to set texts, state and
        // clicks by view name, so the holder must keep that same instance.
        View itemView = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("playlist_audio_selector.xml"), parent, AC, false);

        AC_LIST.add(AC);

        return new PlaylistHolder(itemView, AC);
    }


    public void updateSkin(){
        default_image = skin.getDrawable("big_album_cover_playlist_all");

        for (ActivityController AC: AC_LIST) {
            AC.updateSkin();
        }
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        // Positions refer to mFilteredList, not the full list, so binding follows the current
        // filter.
        holder.AC.updateLinkText("labelTitle",  mFilteredList.get(position).getTitle());
        holder.AC.updateLinkText("labelArtist", mFilteredList.get(position).getArtist());
        holder.AC.updateLinkText("labelTime",   mFilteredList.get(position).getTime());

        // mid is parsed as an int; a non-numeric value throws NumberFormatException during
        // binding.
        int db_id = Integer.valueOf(mFilteredList.get(position).mid);
        int from_dbIdl = dbIdList.indexOf(db_id);

        // The checkbox state is 1 when the id is ticked, otherwise 0.
        holder.AC.updateLinkParamsState("pedCheckBox", from_dbIdl >= 0 ? 1 : 0);

        // The tag carries the track id rather than the row position, so a tick still points to the
        // right track after the filter changes positions.
        holder.AC.bindOnClick("pedSelect", onSelectItemListener, String.valueOf(db_id));
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
