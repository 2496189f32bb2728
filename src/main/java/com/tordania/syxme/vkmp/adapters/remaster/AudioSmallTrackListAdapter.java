/*
 * Shows the tracks of visibleList as RecyclerView rows, each inflated from the skin's XML layout
 * and bound through its own ActivityController, with every controller kept in AC_LIST so
 * updateSkin can restyle existing rows. Dragging a row's handle starts an ItemTouchHelper drag
 * that ends in onItemMove, which reorders the underlying list and reports the move to
 * onCacheChangePosition. Which row shows the playing indicator depends on three pieces of state:
 * row_index, Playing, and whether visibleList is the very same object as playingList.
 * setTouchHelper, setOnCacheChangePosition and onPlayPauseSet have to be called before the user
 * drags a row or taps play, because their handlers are used without null checks.
 */
package com.tordania.syxme.vkmp.adapters.remaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.adapters.ClickListenerPl;
import com.tordania.syxme.vkmp.adapters.ItemTouchHelperAdapter;
import com.tordania.syxme.vkmp.adapters.SwapItemsPlaylist;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

public class AudioSmallTrackListAdapter extends RecyclerView.Adapter<AudioSmallTrackListAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ClickListenerPl onEditClick;
    private ClickListenerPl clickListen;
    private ClickListenerPl clickOptions;
    private ClickListenerPl cacheListen;
    private ClickListenerPl downloadMp3Listen;
    private ClickListenerPl addNextPlayListen;
    private ClickListenerPl addToMainPlaylist;
    private ClickListenerPl pushPlaylist;
    private Bitmap background_texture;

    private Drawable default_image;

    private Skin skin;


    private  List<ActivityController> AC_LIST;

    /**
     * Placeholder playlist used for both the visible and the playing list until real lists are
     * set; since both fields start as the same object, the adapter initially counts as showing the
     * playing list.
     */
    private final VPlayListField INIT_PLAYLIST = new VPlayListField("MAIN", "Неизвестный", "");

    public VPlayListField visibleList = INIT_PLAYLIST;

    private VPlayListField playingList = INIT_PLAYLIST;

    private Context context;
    private ImageLoader il;
    private StateListDrawable states;
    public int row_index = -1;

    public int playlist = 0;

    public int current_xd = 0;

    private Boolean isCurrentPlaylistPlaying = false;
    private Boolean Playing = false;
    private int default_text_color = 0;
    private final RecyclerView RW;
    private final View TW;


    public ClickListenerPl onInsidePlaylistOpenAlbum;

    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    ItemTouchHelper mItemTouchHelper;

    private SwapItemsPlaylist onCacheChangePosition;

    /**
     * The context is cast to Skin.ISkin, so it has to provide the skin used for layouts and
     * drawables.
     */
    public AudioSmallTrackListAdapter(Context context, final ImageLoader il, RecyclerView rw, View tw) {
        this.context = context;
        RW = rw;
        TW = tw;
        this.il = il;
        this.states = new StateListDrawable();
        // Gives the placeholder list one entry, so changeVisibility shows the RecyclerView instead
        // of the empty-state view.
        INIT_PLAYLIST.push(new PlayListField("artist", " title", "hash", "url", true));
        changeVisibility();

        skin = ((Skin.ISkin) context).getSkin();

        default_image = skin.getDrawable("extra_small_album_cover");
        AC_LIST = new ArrayList<>();

    }

    public void setTouchHelper(ItemTouchHelper mItemTouchHelper){
        this.mItemTouchHelper = mItemTouchHelper;
    }

    public void setOnCacheChangePosition(SwapItemsPlaylist swap){
        onCacheChangePosition = swap;
    }



    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (visibleList.isRandom || visibleList.isRevertSort) {
            if (fromPosition < toPosition) {
                //swap random ONE BY ONE
                for (int i = fromPosition; i < toPosition; i++) {
                    visibleList.list.swap(visibleList.random.get(i),visibleList.random.get(i+1));
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    visibleList.list.swap(visibleList.random.get(i),visibleList.random.get(i-1));
                }
            }
        } else {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    visibleList.list.swap(i,i+1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    visibleList.list.swap(i,i-1);
                }
            }
        }
        onCacheChangePosition.onSwap(fromPosition,toPosition);
        System.out.println("FROM:"+fromPosition+" TO:"+toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // Rebinds both end rows so they refresh their shown content, such as the index label.
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }


    /**
     * Notifies both the old and the new row so the playing indicator moves; row_index starts at -1
     * before any track is selected.
     */
    public int setPosition(int index) {
        int oldpos = row_index;
        row_index = index;
        notifyItemChanged(oldpos);
        notifyItemChanged(index);
        System.out.println("Музыкальный адаптер:setPosition");
        return row_index;
    }
    public void setVisibleList(VPlayListField list) {
        visibleList = list;
        changeVisibility();
        notifyDataSetChanged();
        checkIsCurrentPlaylistPlaying();
    }
    public void setPlayingList(VPlayListField list) {
        playingList = list;
        checkIsCurrentPlaylistPlaying();
    }
    private void checkIsCurrentPlaylistPlaying(){
        // Compares references, not contents, so an equal but separate list object does not count
        // as the playing list.
        isCurrentPlaylistPlaying = (visibleList == playingList);
    }
    /**
     * TW is the empty-state view: it replaces the list when there are no tracks, and when it is
     * null the list is always visible.
     */
    public void changeVisibility() {
        if (TW!= null) {
            if (visibleList.list.size() == 0) {
                TW.setVisibility(View.VISIBLE);
                RW.setVisibility(View.GONE);
            } else {
                TW.setVisibility(View.GONE);
                RW.setVisibility(View.VISIBLE);
            }
        } else {
            RW.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds only the current row, which is the only row that shows the play state.
     */
    public void pause() {
        Playing = false;
        notifyItemChanged(row_index);
    }

    public void play() {
        Playing = true;
        notifyItemChanged(row_index);
    }


    public void onPlayPauseSet(ClickListenerPl onClick) {
        clickListen = onClick;
    }




    public void updateSkin(){
        default_image = skin.getDrawable("extra_small_album_cover");
        for(ActivityController ac:AC_LIST){
            ac.updateSkin();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        cree++;
        viewBinderHelper.setOpenOnlyOne(true);

        ActivityController ac  = new ActivityController();

        View view = DynamicLayoutInflator.inflate(parent.getContext(),skin.getXmlIps("playlist_audio_element_small.xml"),parent, ac,false);
        AC_LIST.add(ac);

        ViewHolder vH =  new AudioSmallTrackListAdapter.ViewHolder(view, ac);
        return vH;
    }

    int cree = 0;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        holder.AC.setTagPosition(position);
        holder.AC.updateLinkText("labelTitle",visibleList.getField(position).getTitle());
        holder.AC.updateLinkText("labelArtist",visibleList.getField(position).getArtist());

        int progress = visibleList.getField(position).getProgress();

        // The time label shows the duration only when there is no progress and no loading in
        // progress; otherwise it shows a percentage, for example progress 42 gives "42%". A
        // vkblock track overrides either value with a lock.
        if(progress <= 0 && visibleList.getField(position).isLoading() == false){
            holder.AC.updateLinkText("labelTime",visibleList.getField(position).getTime());
        }else{
            holder.AC.updateLinkText("labelTime",progress+"%");
        }

        if(visibleList.getField(position).vkblock){
            holder.AC.updateLinkText("labelTime","🔒");
        }

        holder.AC.updateLinkText("labelIndex",String.valueOf(position+1));

        Boolean isCacheFile = visibleList.getField(position).chache;

        holder.AC.updateLinkParamsVisibility("isAudioCached",isCacheFile);
        holder.AC.updateLinkParamsVisibility("isAudioCanRemove",isCacheFile);
        holder.AC.updateLinkParamsVisibility("isAudioCanCached",!isCacheFile);
        // Bit 0x10 of acVisibility shows the MP3 download control; for example, 0x11 shows it and
        // 0x01 hides it.
        holder.AC.updateLinkParamsVisibility("isAudioCanDownloadmp3",((visibleList.acVisibility & 0x10) > 0));


        ImageView el = (ImageView) holder.AC.getViewBinder("imageAudioSmall");

        if(el != null){
            // Cached tracks take their cover by hash, except on the "PHONE" list, which always
            // uses the default cover. Uncached tracks load their thumbnail URL through the file
            // cache, and fall back to the default when there is no thumbnail.
            if(visibleList.getField(position).chache){

                if(visibleList.code_name.equals("PHONE")) {
                    holder.AC.updateImageDrawable("imageAudioSmall", default_image);
                }else{
                    il.DisplayImage(default_image,visibleList.getField(position).getHash(),el,null);
                }

            }else if(!visibleList.getField(position).getThumb().equals("")){
                il.DisplayImageFileCache(default_image,visibleList.getField(position).getThumb(), visibleList.getField(position).getHash(),el);
            }else{
                holder.AC.updateImageDrawable("imageAudioSmall", default_image);
            }
        }

        // The indicator appears only when this adapter is showing the playing list and this row is
        // the selected one; the state is 0 while playing and 1 while paused.
        holder.AC.updateLinkParamsVisibility("isThisAudioPlaying",((isCurrentPlaylistPlaying && (row_index == position))));
        holder.AC.updateLinkParamsState("currentAudioPlayState",Playing?0:1);
        // lineListener parses the view tag back into an integer, so the tag has to hold the
        // position as a decimal string.
        holder.AC.bindOnClick("btnPlayPauseCurrent",lineListener,String.valueOf(position));

        View v = holder.AC.getViewBinder("btnTouchMoveItem");
        if(v != null)
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Starts the drag on finger down; returning true consumes every touch on the
                // handle, so it never acts as a normal click.
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                mItemTouchHelper.startDrag(holder);
                return true;
            }
        });

    }

    public void refresh(int pos){
        notifyItemChanged(pos);
    }

    @Override
    public int getItemCount() {
        return visibleList.list.length();
    }


    /**
     * Converts the tapped button's tag into a track position and passes it to the play/pause
     * callback.
     */
    private View.OnClickListener lineListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            clickListen.cb(Integer.valueOf((String)v.getTag()));
        }
    };

    /**
     * Holds no view references of its own; every view is reached by name through AC.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ActivityController AC;


        ViewHolder(View itemView, ActivityController ac) {
            super(itemView);
            AC = ac;
        }



    }




    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


}
