/*
 * Lists playlists (VPlayListField) as title plus cover. Each row view is built at runtime from
 * skin XML by DynamicLayoutInflator, and each row gets its own ActivityController, which sets
 * text, images and click handlers by view name. Every controller created is kept in AC_LIST, so
 * updateSkin can reload the placeholder cover and re-skin all rows. Content is replaced through
 * setBlockArray. Taps and long presses report the row position, which travels as a String tag.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.R;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

public class AlbomsPreviewPlaylistAdapter extends RecyclerView.Adapter<AlbomsPreviewPlaylistAdapter.AlbomsPreviewHolder> {
    public List<VPlayListField> block;
    private Context context;
    private int row_index = -1;
    private ClickListenerPl clickListen;
    private ClickListenerPl longClickListen;
    private ImageLoader il;
    private boolean isLoading;
    public Drawable default_image;

    private List<ActivityController> AC_LIST;

    private Skin skin;

    private int LAYOUT = R.layout.artist_albums_recucle_item;

    /**
     * The placeholder drawable is fetched again from the current skin before every stored
     * controller is re-skinned.
     */
    public void updateSkin() {
        default_image = skin.getDrawable("big_album_cover_artist_card");
        for (ActivityController StatusBar: AC_LIST) {
            StatusBar.updateSkin();
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row.
     */
    public void setBlockArray(List<VPlayListField> block) {
        this.block = block;
        notifyDataSetChanged();
    }

    public void setOnLongClick(ClickListenerPl cb) {
        this.longClickListen = cb;
    }

    public void onClickListener(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tag is the String position passed to bindOnLongClick. Returning true consumes
            // the long press, so no ordinary click follows it.
            longClickListen.cb(Integer.valueOf((String)v.getTag()));
            return true;
        }
    };

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Parses the String position that bindOnClick attached, and needs onClickListener to
            // have been called first.
            clickListen.cb(Integer.valueOf((String)v.getTag()));
        }
    };

    public AlbomsPreviewPlaylistAdapter(Context discFragment, Skin skin, ImageLoader il) {
        this.context = discFragment;
        this.block = new ArrayList<>();
        this.il =  il;

        this.AC_LIST = new ArrayList<>();
        this.skin = skin;

        // Taken from the skin now, so rows bound before any updateSkin use this drawable.
        this.default_image = skin.getDrawable("big_album_cover_artist_card");
    }

    @Override
    public AlbomsPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ActivityController TmpController = new ActivityController();

        View view = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("artist_albums_element.xml"), parent, TmpController, false);

        // Controllers are only ever added here, so AC_LIST holds one entry for each holder ever
        // created.
        AC_LIST.add(TmpController);

        return new AlbomsPreviewHolder(view, TmpController);
    }

    @Override
    public void onBindViewHolder(final AlbomsPreviewHolder holder, final int position) {
        holder.AC.updateLinkText("labelTitle", block.get(position).title);

        // The skin layout may lack an image view of this name; then the whole cover step is
        // skipped.
        ImageView img = (ImageView) holder.AC.getViewBinder("imageAudioBig");
        if (img != null) {
            VPlayListField item = block.get(position);
            if (item.thumb != null) {
                // The thumbs "cache" and "phone" both get the placeholder. Any other thumb is
                // loaded through the file cache with the playlist id, and the placeholder is
                // passed along with it.
                if (item.thumb.equals("cache")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else
                if (item.thumb.equals("phone")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else  {
                    this.il.DisplayImageFileCache(default_image, item.thumb, item.id, img);
                }
            } else if (item.grid_covers.size() > 0) {
                this.il.DisplayImageGrid(default_image, item.grid_covers, block.get(position).id, img);
            } else {
                holder.AC.updateImageDrawable("imageAudioBig", default_image);
            }
        }

        // Click and long press share one view and one String position tag.
        holder.AC.bindOnClick("btnSelectPlaylist", lineListener, String.valueOf(position));
        holder.AC.bindOnLongClick("btnSelectPlaylist", onLongClickListener, String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return block.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    class AlbomsPreviewHolder extends RecyclerView.ViewHolder {
        ActivityController AC;

        AlbomsPreviewHolder(View itemView, ActivityController AC) {
            super(itemView);
            this.AC = AC;
        }
    }
}
