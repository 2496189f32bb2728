/*
 * Lets the user pick several tracks from the VPlayList item "CACHE", filtered by title, in rows
 * built from skin XML. Tapping a row toggles its track id in the public dbIdList, then redraws
 * every row so each checkbox shows whether its id is in the list. The caller reads dbIdList for
 * the result. Filtering changes only what is shown and not the selection, so hidden tracks stay
 * selected.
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
import com.tordania.syxme.vkmp.space.VPlayList;

import java.util.ArrayList;
import java.util.List;

public class CreatePlaylistDialogAdapter extends RecyclerView.Adapter<CreatePlaylistDialogAdapter.PlaylistHolder> implements Filterable {

    private final VPlayList list;
    private Context context;
    private int items_count = 0;
    private Skin skin;
    private Drawable default_image;

    private List<ActivityController> AC_LIST;

    private PlayList mArrayList = new PlayList();
    private PlayList mFilteredList = new PlayList();

    public ArrayList<Integer> dbIdList = new ArrayList<>();

    public ClickListenerPl onSelectItem;
    public ClickListenerPl onSelectItemOptions;

    public CreatePlaylistDialogAdapter(VPlayList list, Context discFragment, Skin skin) {
        this.list = list;
        // Both fields point at the same PlayList of the "CACHE" item, which must exist when the
        // dialog is built.
        mArrayList = list.item("CACHE").list;
        mFilteredList = list.item("CACHE").list;
        this.context = discFragment;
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
                PlayList result;

                // An empty query restores the full PlayList; any other query builds a new PlayList
                // of the tracks whose title contains it, ignoring case.
                if (charString.isEmpty()) {
                    result = mArrayList;
                } else {
                    PlayList filteredList = new PlayList();

                    for (PlayListField item : mArrayList.array) {

                        if (item.title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.push(item);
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
                mFilteredList = (PlayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityController TmpController = new ActivityController();

        View view = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("playlist_audio_selector.xml"), parent, TmpController, false);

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
            // The tag is the track id, not the row position, so the selection stays correct
            // whatever filter is applied.
            int dbId = Integer.valueOf((String)v.getTag());

            // This is a toggle. Example: id 17 is absent, so indexOf returns -1 and 17 is added; a
            // second tap finds it, say at index 0, and removes the element at that index.
            int find = dbIdList.indexOf(dbId);
            if (find >= 0) {
                dbIdList.remove(find);
            } else {
                dbIdList.add(Integer.valueOf(dbId));
            }

            System.out.println(dbIdList.size());

            // Checkbox state is set only during binding, so every row is redrawn to show the
            // change.
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(final PlaylistHolder holder, final int position) {

        holder.AC.updateLinkText("labelTitle", mFilteredList.get(position).getTitle());

        holder.AC.updateLinkText("labelArtist", mFilteredList.get(position).getArtist());
        holder.AC.updateLinkText("labelTime", mFilteredList.get(position).getTime());
        // The checkbox state is 1 when the track id is in dbIdList and 0 when it is not.
        holder.AC.updateLinkParamsState("pedCheckBox", dbIdList.indexOf(Integer.valueOf(mFilteredList.get(position).id)) >= 0 ? 1 : 0);
        holder.AC.bindOnClick("pedSelect", onSelectItemListener, String.valueOf(mFilteredList.get(position).id));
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
