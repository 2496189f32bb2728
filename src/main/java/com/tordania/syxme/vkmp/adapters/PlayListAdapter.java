/*
 * Shows playlists from a VPlayList with title, track count, author and cover, using rows inflated
 * from skin XML with one ActivityController each. Controllers are kept in AC_LIST so updateSkin
 * can restyle every row. The row position is stored as a string tag, and the click and long-click
 * listeners parse it back to report it to the callbacks set by onPlayPauseSet and setOnLongClick.
 * The download listeners close the row's swipe layout through ViewBinderHelper before calling
 * their callbacks.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.VPlayList;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlaylistHolder> {
    private int row_index = -1;
    /**
     * Binding always reads the VPlayList given to the constructor, so changes must be made to that
     * object and then shown with setList or setPosition.
     */
    private final VPlayList list;
    private Context context;
    private ImageLoader il;
    private Skin skin;
    private Drawable default_image;
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private ClickListenerPl clickListen;
    private ClickListenerPl longClickListen;
    private ClickListenerPl downloadPlaylist;
    private ClickListenerPl downloadPlaylistmp3;

    private List<ActivityController> AC_LIST;

    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            // The tag is the position string set by bindOnClick in onBindViewHolder.
            String position = (String) item.getTag();
            clickListen.cb(Integer.valueOf(position));
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View item) {
            String position = (String) item.getTag();
            longClickListen.cb(Integer.valueOf(position));
            // Returning true consumes the long press, so the view does not treat it as a click as
            // well.
            return true;
        }
    };

    private View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            String[] p = {String.valueOf(item.getTag())};
            // The tag is turned into the string key of the swipe layout; the layout is closed
            // first, then swiping is locked for that key, and only then is the callback told.
            viewBinderHelper.closeLayout(p[0]);
            viewBinderHelper.lockSwipe(p);
            downloadPlaylist.cb((Integer) item.getTag());
        }
    };

    private View.OnClickListener downloadListenerMp3 = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            String position = String.valueOf(item.getTag());
            viewBinderHelper.closeLayout(position);
            downloadPlaylistmp3.cb(Integer.valueOf((String)item.getTag()));
        }
    };

    /**
     * Stores the position, rebinds every row and returns the stored value.
     */
    public int setPosition(int position){
        this.row_index = position;
        notifyDataSetChanged();
        return this.row_index;
    }

    public void setList(VPlayList list) {
        notifyDataSetChanged();
    }

    public PlayListAdapter(VPlayList list, Context context, Skin skin) {
        this.list = list;
        this.context = context;
        this.il = new ImageLoader(context);
        this.skin = skin;

        this.AC_LIST = new ArrayList<ActivityController>();
        this.default_image = skin.getDrawable("big_album_cover_playlist");
    }

    public void onPlayPauseSet(ClickListenerPl clickListen) {
        this.clickListen = clickListen;
    }

    public void setOnLongClick(ClickListenerPl longClickListen) { this.longClickListen = longClickListen;}

    public void onDownloadPlayList(ClickListenerPl downloadPlaylist) {
        this.downloadPlaylist = downloadPlaylist;
    }
    public void onDownloadPlayListmp3(ClickListenerPl downloadPlaylistmp3) {
        this.downloadPlaylistmp3 = downloadPlaylistmp3;
    }

    int getPosition() {
        return this.row_index;
    }


    public void updateSkin(){
        default_image = skin.getDrawable("big_album_cover_playlist");

        for (ActivityController AC: AC_LIST) {
            AC.updateSkin();
        }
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
        View itemView = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("playlist_element.xml"), parent, AC, false);

        // The count label is optional in a skin, so it is styled only when present; the shadow has
        // radius 3.5 and offset (-1, 1) in black, and any failure is ignored so inflation still
        // finishes.
        TextView count = (TextView)AC.getViewBinder("labelSoundCount");
        if (count != null) {
            try {
                count.setShadowLayer(3.5F, -1.0F, 1.0F, Color.BLACK);
            } catch (Exception e) {

            }
        }

        AC_LIST.add(AC);

        return new PlaylistHolder(itemView, AC);
    }
    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {
        holder.AC.updateLinkText("labelTitle",    list.get(position).title);

        // Example: a playlist with 12 loaded tracks shows "12"; with no loaded tracks the length
        // is "0", and the reported size string is shown instead.
        String count_str = String.valueOf(list.get(position).list.length());

        // playlists whose tracks are not loaded yet show the reported size
        if (count_str.equals("0")) {
            count_str = list.get(position).size;
        }

        holder.AC.updateLinkText("labelSoundCount", count_str);

        // The playlist with code_name "MAIN" shows a fixed label in place of an author name.
        if (list.get(position).code_name.equals("MAIN")) {
            holder.AC.updateLinkText("labelAuthorName", "\u0412\u0441\u044f \u043c\u0443\u0437\u044b\u043a\u0430");
        } else {
            holder.AC.updateLinkText("labelAuthorName",  list.get(position).author_name);
        }

        // If the skin has no imageAudioBig view, no cover is set.
        ImageView cover = (ImageView)holder.AC.getViewBinder("imageAudioBig");
        if (cover != null) {
            // Cover order: a thumb of "cache" or "phone" shows the default image, any other
            // non-empty thumb is loaded through the file cache keyed by the playlist id, otherwise
            // grid covers are combined, and with neither the default image is shown.
            if (list.get(position).thumb != null && !list.get(position).thumb.isEmpty()) {
                if (list.get(position).thumb.equals("cache")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else if (list.get(position).thumb.equals("phone")) {
                    holder.AC.updateImageDrawable("imageAudioBig", default_image);
                } else {
                    il.DisplayImageFileCache(default_image, list.get(position).thumb, list.get(position).id, cover);
                }
            } else if (list.get(position).grid_covers.size() > 0) {
                il.DisplayImageGrid(default_image, list.get(position).grid_covers, list.get(position).id, cover);
            } else {
                holder.AC.updateImageDrawable("imageAudioBig", default_image);
            }
        }

        // Both listeners read this string tag back and parse it to an int.
        holder.AC.bindOnClick("btnSelectPlaylist", lineListener, String.valueOf(position));
        holder.AC.bindOnLongClick("btnSelectPlaylist", onLongClickListener, String.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return list.length();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
