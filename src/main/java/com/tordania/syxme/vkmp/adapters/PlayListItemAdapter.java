/*
 * Binds the tracks of one playlist field to skinnable RecyclerView rows and passes row button
 * clicks on to callbacks set by the owner. The constructor and the setList variants pick FIELD
 * from the VPlayList, either a plain item or an album of a sub-playlist, then refresh the rows and
 * switch between the empty view TW and the list RW. onBindViewHolder reads FIELD together with
 * row_index, Current and Playing to decide which row is highlighted and which actions show.
 * setPosition, play and pause change that state and redraw only the rows it affects. Each row has
 * its own ActivityController, and all of them are kept so a skin change reaches every created row.
 */
package com.tordania.syxme.vkmp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.controls.swipe.SwipeRevealLayout;
import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

public class PlayListItemAdapter extends RecyclerView.Adapter<PlayListItemAdapter.ViewHolder> implements ItemTouchHelperAdapter{
	/**
	 * Lets AppCompat load vector drawables from resources; this runs once, when the class is
	 * loaded.
	 */
	static
	{
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	/**
	 * Index of the playlist last passed to a setList variant; setCurrent compares against it.
	 */
	public int playlist = 0;
	public int current_xd = 0;

	private final View TW;
	private final VPlayList PlayList;
	private VPlayListField FIELD;
	private ClickListenerPl clickListen;
	private ClickListenerPl clickOptions;
	private ClickListenerPl cacheListen;
	private ClickListenerPl downloadMp3Listen;
	private ClickListenerPl addToMainPlaylist;
	private ClickListenerPl addNextPlayListen;
	private ClickListenerPl pushPlaylist;

	private ClickListenerPl onEditClick;
    private SwapItemsPlaylist onCacheChangePosition;
	public ClickListenerPl onInsidePlaylistOpenAlbum;
	private final RecyclerView RW;
	/**
	 * Adapter position of the highlighted track; it stays -1 until setPosition is first called.
	 */
	private int row_index = -1;
	/**
	 * True when the list shown here is the one being played; a row is highlighted only when this
	 * is true and row_index matches.
	 */
	public Boolean Current = true;
	private Skin skin;
	private Bitmap background_texture;
	private Context context;
	private Drawable default_image;
	private ImageLoader il;
	/**
	 * Play state shown on the highlighted row, bound as state 0 when true and 1 when false.
	 */
	private Boolean Playing = false;
	/**
	 * Remembers which swipe row is open, keyed by the position string; setList(int,int) replaces
	 * it so open states from the old list are dropped.
	 */
	private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
	private String code_name = "MAIN";
	private int default_text_color = 0;
	private StateListDrawable states;
	/**
	 * Controllers of every created row, so updateSkin can reach rows that the RecyclerView has not
	 * rebound.
	 */
	private List<ActivityController> AC_LIST;

	/**
	 * Only the highlighted row shows the play state, so only that row is redrawn.
	 */
	public void pause(){
		Playing = false;
		notifyItemChanged(row_index);
	}
	public void play(){
		Playing = true;
		notifyItemChanged(row_index);
	}
	private VPlayListField Vlist;
	/**
	 * The context must implement Skin.ISkin, or the cast below throws ClassCastException. The
	 * first field and its code are shown until a setList call replaces them.
	 */
	public PlayListItemAdapter(VPlayList vlist,Context context,ImageLoader imageloader,RecyclerView recyclerview,View tw)
	{	
		PlayList = vlist;
		this.context = context;
		RW = recyclerview;
	    TW = tw;
	    
		il = imageloader;
		states = new StateListDrawable();
		FIELD = vlist.get(0);
		code_name = vlist.getCurrent_code(0);
		
		// Uses only TW, RW and FIELD, so it can run before the skin is read.
		changeVisibility();

		skin = ((Skin.ISkin)context).getSkin();
		default_image = skin.getDrawable("small_album_cover");
		AC_LIST = new ArrayList<>();
		
	}
	
	
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Moves the item by swapping neighbours one step at a time, which keeps the order of the
		// rest. Example: moving from 1 to 3 swaps (1,2) and then (2,3), so the item lands at 3 and
		// the old items 2 and 3 move up to 1 and 2.
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				FIELD.list.swap(i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				FIELD.list.swap(i, i - 1);
			}
		}
		// onCacheChangePosition must be set before any drag, because it is called without a null
		// check.
		onCacheChangePosition.onSwap(fromPosition,toPosition);
        System.out.println("FROM:" + fromPosition +" TO:" + toPosition);
        // Both endpoints are also redrawn so the position tags bound to them match their new
        // places.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
		return true;
	}

	@Override
	public void onItemDismiss(int position) {

	}

	/**
	 * Redraws the old and the new highlighted rows and returns the new index. If code_name no
	 * longer resolves to an item, it falls back to the current code of entry 0.
	 */
	public int setPosition(int pos_index)
	{
		if (PlayList.item(code_name) == null)
		{
		 code_name = PlayList.getCurrent_code(0);
		}
		int prev_index = row_index;
		row_index = pos_index;
		notifyItemChanged(prev_index);
		notifyItemChanged(pos_index);
		System.out.println("Музыкальный адаптер:setPosition");
		return row_index;
	}
	/**
	 * Picks FIELD by code name. For a sub-playlist, Current depends only on whether its
	 * sub_position equals playlist_index, which overrides the first comparison. Example: current 2
	 * and index 2 give true, but a sub_position of 0 turns it false.
	 */
	public void setList(String code_name,int current_playlist,int playlist_index)
	{
		this.code_name = code_name;
		this.playlist = current_playlist; 
		
		System.out.println("cn:"+this.code_name+" :"+current_playlist +" :"+playlist_index);
		if (current_playlist == playlist_index)
		{Current = true;}
		else{Current = false;}
		
		if (PlayList.item(code_name).sub_playlist)
		{
			if (PlayList.item(code_name).sub_position != playlist_index)
			{
				Current = false;
			}
			else
			{
				Current = true;
			}

			// A sub-playlist shows the album at its stored sub_position rather than the item
			// itself.
			FIELD = PlayList.item(code_name).albums.get(PlayList.item(code_name).sub_position);
		}
		else
		{
				FIELD = PlayList.item(code_name);	
		}
		notifyDataSetChanged();
		changeVisibility();
		
	}
	/**
	 * Unlike setList, this picks the album by current_playlist, and Current comes only from
	 * comparing current_playlist with playlist_index.
	 */
	public void setListSubList(String code_name,int current_playlist,int playlist_index)
	{
		this.code_name = code_name;
		this.playlist = current_playlist; 

		System.out.println("cn:"+this.code_name+" :"+current_playlist +" :"+playlist_index);
		if (current_playlist == playlist_index)
		{Current = true;}
		else{Current = false;}
		if (PlayList.item(code_name).sub_playlist)
		{
				FIELD = PlayList.item(code_name).albums.get(current_playlist);

		}
		else
		{
				FIELD = PlayList.item(code_name);	
		}
		
		notifyDataSetChanged();
		changeVisibility();
		
	}
	/**
	 * Shows TW instead of RW when FIELD has no tracks; each setList variant calls this after
	 * refreshing.
	 */
	public void changeVisibility()
	{
		System.out.println("size:"+PlayList.item(code_name).list.size());
		if (FIELD.list.size() == 0) {
			TW.setVisibility(View.VISIBLE);
			RW.setVisibility(View.GONE);
		} else {
			TW.setVisibility(View.GONE);
			RW.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Makes the same choice as the code-name setList but looks the item up by index. It also
	 * throws away swipe states so rows of the previous list do not reopen.
	 */
	public void setList(int current_playlist,int playlist_index)
	{
		this.playlist = current_playlist; 

		if (current_playlist == playlist_index)
		{Current = true;}
		else{Current = false;}
		if (PlayList.item(current_playlist).sub_playlist)
		{
			if (PlayList.item(current_playlist).sub_position != playlist_index)
			{
				Current = false;
			}
			else
			{
				Current = true;
			}
			FIELD = PlayList.item(current_playlist).albums.get(PlayList.item(current_playlist).sub_position);	
		}
		else
		{
				FIELD = PlayList.item(current_playlist);	
		}
		this.viewBinderHelper = new ViewBinderHelper();
		notifyDataSetChanged();
		changeVisibility();
		
	}
	/**
	 * Updates Current without redrawing; rows change only on their next bind.
	 */
	public void setCurrent(int playlist_index)
	{
		
		if (playlist == playlist_index)
		{Current = true;}
		else{Current = false;}
	}
	public void onPlayPauseSet(ClickListenerPl listen)
	{
		clickListen = listen;
	}
	public void setdownloadMp3Listener(ClickListenerPl listen)
	{
		downloadMp3Listen = listen;
	}
	public void setOnEditClick(ClickListenerPl listen)
	{
		onEditClick = listen;
	}
	public void onCacheClick(ClickListenerPl listen)
	{
		cacheListen = listen;
	}
	public void onAddNextPlay(ClickListenerPl listen)
	{
		addNextPlayListen = listen;
	}
	public void onPushPlaylist(ClickListenerPl listen)
	{
		pushPlaylist = listen;
	}
	public void onAddToMainPlaylist(ClickListenerPl listen)
	{
		addToMainPlaylist = listen;
	}
	public void setOnCacheChangePosition(SwapItemsPlaylist iCacheChange)
	{
		onCacheChangePosition = iCacheChange;
	}
	public void setOnClickOptions(ClickListenerPl listen) {
		clickOptions = listen;
	}
	
	/**
	 * Reloads the fallback cover and reapplies the skin to every row controller created so far.
	 */
	public void updateSkin()
	{
		default_image = skin.getDrawable("small_album_cover");
		for (ActivityController AC : AC_LIST)
		{
			AC.updateSkin();
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// cree counts the holders created so far.
		cree++;
		// Allows only one swipe row to be open at a time.
		this.viewBinderHelper.setOpenOnlyOne(true);
		ActivityController activityController = new ActivityController();
		// The row layout comes from the skin's XML, and the new controller gets its named views
		// and links.
		View itemView = DynamicLayoutInflator.inflate(parent.getContext(), skin.getXmlIps("playlist_audio_element.xml"), parent,activityController,false);
		AC_LIST.add(activityController);
		return new ViewHolder(itemView,activityController);
	}
	int cree = 0;
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Stores the position so click handlers can find which row they belong to.
		holder.AC.setTagPosition(position);
		SwipeRevealLayout swipeLayout = (SwipeRevealLayout) holder.AC.getViewBinder("SwipeRevealLayout");
		// Binding by position lets the helper track open state. Closing without animation keeps a
		// recycled row from showing another row's open menu.
		if (swipeLayout != null) {
			viewBinderHelper.bind(swipeLayout, String.valueOf(position));
			swipeLayout.close(false);
		}
		holder.AC.updateLinkText("labelTitle", FIELD.getField(position).getTitle());
		holder.AC.updateLinkText("labelArtist", FIELD.getField(position).getArtist());
		int progress = FIELD.getField(position).getProgress();
		// While a track has progress or is loading, the time label shows a percentage instead.
		// Example: progress 40 shows "40%".
		if (progress > 0||FIELD.getField(position).isLoading()) {
			holder.AC.updateLinkText("labelTime", progress + "%");
		} else {
			holder.AC.updateLinkText("labelTime", FIELD.getField(position).getTime());
		}
		// A blocked track shows a fixed marker as its time, cannot be swiped and gets no menu
		// click.
		if (FIELD.getField(position).vkblock) {
			holder.AC.updateLinkText("labelTime", "\uD83D\uDD12");
			if (swipeLayout != null) swipeLayout.setLockDrag(true);
			holder.AC.bindOnClickAC("btnShowMenu", null, holder.AC);
		} else {
			if (swipeLayout != null) swipeLayout.setLockDrag(false);
			holder.AC.bindOnClickAC("btnShowMenu", showMenu, holder.AC);
		}
		// Cached tracks offer removal and uncached ones offer caching; both flags come from the
		// same value.
		Boolean isAudioCached = FIELD.getField(position).chache;
		holder.AC.updateLinkParamsVisibility("isAudioCached", isAudioCached);
		holder.AC.updateLinkParamsVisibility("isAudioCanRemove", isAudioCached);
		holder.AC.updateLinkParamsVisibility("isAudioCanCached", !isAudioCached);
		// Bits of acVisibility gate actions: 32 for push to playlist, 4 for add to main, 16 for
		// mp3 download. Example: 36 shows push and add to main but hides mp3 download.
		holder.AC.updateLinkParamsVisibility("isAudioCanPushPlaylist", (FIELD.acVisibility&32) > 0);
		// The PHONE list overrides the cache flag and never offers removal.
		if (FIELD.code_name.equals("PHONE")) {
			holder.AC.updateLinkParamsVisibility("isAudioCanRemove", false);
		}
		if (FIELD.getField(position).artist_id != null) {
			holder.AC.updateLinkParamsVisibility("isDetectArtistCard", true);
		} else {
			holder.AC.updateLinkParamsVisibility("isDetectArtistCard", false);
		}
		// Rows of the NEXT_PLAYLIST field do not offer play-next.
		holder.AC.updateLinkParamsVisibility("isAudioCanNextPlay", !FIELD.code_name.equals("NEXT_PLAYLIST"));
		// Only the row at row_index shows the playing indicator, and only in the current list.
		holder.AC.updateLinkParamsVisibility("isThisAudioPlaying", Current && row_index == position);
		holder.AC.updateLinkParamsState("currentAudioPlayState", Playing ? 0 : 1);
		holder.AC.updateLinkParamsVisibility("isAudioCanAddToMain", (FIELD.acVisibility&4) > 0);
		boolean can_download_mp3 = (FIELD.acVisibility&16) > 0;
		holder.AC.updateLinkParamsVisibility("isAudioCanDownloadmp3", can_download_mp3);
		ImageView small_image = (ImageView) holder.AC.getViewBinder("imageAudioSmall");
		//Если в фрейме присутствует иконка
		if (small_image!=null) {
			//Если аудио находится в кэше, то выводится картинка для кэша, иначе грузится иконка из вконтакта
			if (FIELD.getField(position).chache) {
				// Cached PHONE tracks always use the fallback cover; other cached tracks load an
				// image by hash.
				if (FIELD.code_name.equals("PHONE")) {
					holder.AC.updateImageDrawable("imageAudioSmall",default_image);
				} else {
					il.DisplayImage(default_image, FIELD.getField(position).getHash(), small_image, null);
				}
			} else {
				// Uncached tracks load their thumb through a file cache keyed by hash, or use the
				// fallback cover when the thumb is empty.
				if (!FIELD.getField(position).getThumb().equals("")) {
					il.DisplayImageFileCache(default_image, FIELD.getField(position).getThumb(), FIELD.getField(position).getHash(), small_image);
				} else {
					holder.AC.updateImageDrawable("imageAudioSmall",default_image);
				}
			}
		}
		// The play button carries the position as a string tag; the other buttons carry the row
		// controller.
		holder.AC.bindOnClick("btnPlayPauseCurrent", lineListener,String.valueOf(position));
		holder.AC.bindOnClickAC("btnDownload", cacheListener, holder.AC);
		holder.AC.bindOnClickAC("btnRemove", cacheListener, holder.AC);
		holder.AC.bindOnClickAC("btnDownloadMp3", onDownloadMp3, holder.AC);
		holder.AC.bindOnClickAC("btnAddToMain", onAddToMain, holder.AC);
		holder.AC.bindOnClickAC("btnSetNextPlay", onAddNextPlay, holder.AC);
		holder.AC.bindOnClickAC("btnPushPlaylist", onPushPlaylist, holder.AC);
		holder.AC.bindOnClickAC("btnOptions", onClickOptions, holder.AC);
	}
	/**
	 * Parses the string tag set at bind time; clickListen must be set before any click.
	 */
	private View.OnClickListener lineListener = new View.OnClickListener(){
       	@Override
        	public void onClick(View p)
       	{
			clickListen.cb(Integer.valueOf((String)p.getTag()));
		}
		};
	/**
	 * Closes the swipe row with animation and then reports the controller's tag_index; the same
	 * handler serves both the download and the remove buttons.
	 */
	private View.OnClickListener cacheListener = new View.OnClickListener(){
		public void onClick(View p)
		{
			//Close Swipe Layout
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
			cacheListen.cb(((ActivityController)p.getTag()).tag_index);
		}
	};
    /**
     * Reads a string position tag, as lineListener does.
     */
    private View.OnClickListener onEditListener = new View.OnClickListener(){
        public void onClick(View p)
        {
            onEditClick.cb(Integer.valueOf((String)p.getTag()));
        }
    };

    /**
     * This and the action handlers below follow one pattern: close the row's swipe layout, then
     * call their callback with tag_index.
     */
    private View.OnClickListener onDownloadMp3 = new View.OnClickListener(){
    	public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
    		downloadMp3Listen.cb(((ActivityController)p.getTag()).tag_index);
		}
		};

    private View.OnClickListener onAddToMain = new View.OnClickListener(){
    	public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
    		addToMainPlaylist.cb(((ActivityController)p.getTag()).tag_index);
		}
		};

    private View.OnClickListener onAddNextPlay = new View.OnClickListener(){
    	public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
    		addNextPlayListen.cb(((ActivityController)p.getTag()).tag_index);
		}
		};
    private View.OnClickListener onPushPlaylist = new View.OnClickListener(){
    	public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
    		pushPlaylist.cb(((ActivityController)p.getTag()).tag_index);
		}
		};
	private final View.OnClickListener onClickOptions = new View.OnClickListener(){
		public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.close(true);
			clickOptions.cb(((ActivityController)p.getTag()).tag_index);
		}
	};
	/**
	 * Opens the row's swipe menu; it is bound to the menu button only for tracks that are not
	 * blocked.
	 */
	private final View.OnClickListener showMenu = new View.OnClickListener(){
		public void onClick(View p)
		{
			SwipeRevealLayout swipeLayout = (SwipeRevealLayout) ((ActivityController)p.getTag()).getViewBinder("SwipeRevealLayout");
			if (swipeLayout != null)
				swipeLayout.open(true);
		}
	};

    public void refresh(int index) {
	notifyItemChanged(index);
}
	
	@Override
	public int getItemCount() {
		// The row count follows FIELD, so each change of FIELD needs the notifyDataSetChanged call
		// the setList variants make.
		return FIELD.list.length();
	}
	/**
	 * Holds only the row controller; views are reached through its named bindings.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		ActivityController AC;
		ViewHolder(View itemView,ActivityController activityController) {
			super(itemView);
			AC = activityController;
		}
	}
	@Override
	public void onAttachedToRecyclerView(RecyclerView RW) {
		 
		super.onAttachedToRecyclerView(RW);
	}
	
}
