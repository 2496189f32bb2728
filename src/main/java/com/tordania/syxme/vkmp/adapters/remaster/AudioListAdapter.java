/*
 * Binds the tracks of a VPlayListField into RecyclerView rows. Each row's layout is inflated at
 * runtime from the current skin and driven by its own ActivityController, which finds views by
 * name. onBindViewHolder fills rows from visibleList, while playingList, row_index and Playing
 * decide which row shows the playback state. Button clicks close the row's swipe menu and pass the
 * row position to the ClickListenerPl the owner registered, so the setters must be called before
 * rows are clicked. Drag moves swap list items and are reported through SwapItemsPlaylist.
 */
package com.tordania.syxme.vkmp.adapters.remaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.adapters.ClickListenerPl;
import com.tordania.syxme.vkmp.adapters.ItemTouchHelperAdapter;
import com.tordania.syxme.vkmp.adapters.SwapItemsPlaylist;
import com.tordania.syxme.vkmp.helpers.ImageLoader;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.skinner.controls.swipe.SwipeRevealLayout;
import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;
import com.tordania.syxme.vkmp.skinner.utils.DynamicLayoutInflator;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ItemTouchHelperAdapter is what routes drag gestures from an item touch helper into
 * onItemMove.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> implements ItemTouchHelperAdapter {
	static {
		// Runs once when the class loads, so vector support is already switched on before any skin
		// layout is inflated for a row.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Both visibleList and playingList start as this same instance until the owner replaces them;
	 * nothing else points at it.
	 */
	private final VPlayListField INIT_PLAYLIST = new VPlayListField("MAIN", "Неизвестный", "");
	public VPlayListField visibleList = INIT_PLAYLIST;
	private VPlayListField playingList = INIT_PLAYLIST;
	private Context context;
	/**
	 * Position of the current track in the visible list, with -1 for none; setPosition moves it
	 * and redraws the old and new rows.
	 */
	public int row_index = -1;
	public int playlist = 0, current_xd = 0;
	/**
	 * Playing is toggled by play() and pause() and drives the currentAudioPlayState of the rows
	 * being rebound.
	 */
	private Boolean isCurrentPlaylistPlaying = false, Playing = false;
	private ClickListenerPl clickListen, cacheListen, downloadMp3Listen, onEditClick, addToMainPlaylist, addNextPlayListen, clickOptions, pushPlaylist;
	public ClickListenerPl onInsidePlaylistOpenAlbum;
	private ImageLoader il;
	public final RecyclerView RW;
	private StateListDrawable states;
	private final View TW;
	/**
	 * Swipe rows are keyed by their position as a string, and setOpenOnlyOne lets only one row's
	 * menu be open at a time.
	 */
	private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
	private Skin skin;
	private int default_text_color = 0;
	private Drawable default_image;
	/**
	 * Holds every controller ever created so updateSkin can restyle all inflated rows; entries are
	 * added in onCreateViewHolder and never removed.
	 */
	private List<ActivityController> AC_LIST;
	private Bitmap background_texture;
	int cree = 0;


	/**
	 * The tag here is the position string set by bindOnClick in onBindViewHolder, so
	 * Integer.valueOf turns "4" back into 4.
	 */
	private View.OnClickListener lineListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			clickListen.cb(Integer.valueOf((String)view.getTag()));
		}
	};

	/**
	 * Handles both btnDownload and btnRemove, so the callback gets the same position for either
	 * and must tell the cases apart from the track's cache state. The tag is the row's
	 * ActivityController, and tag_index is the position stored by setTagPosition. The menu is
	 * closed first so the row does not stay swiped open after the action.
	 */
	private View.OnClickListener cacheListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) view.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			cacheListen.cb(((ActivityController) view.getTag()).tag_index);
		}
	};
	private View.OnClickListener onEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onEditClick.cb(Integer.valueOf((String)view.getTag()));
		}
	};

	private View.OnClickListener onDownloadMp3 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) view.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			downloadMp3Listen.cb(((ActivityController) view.getTag()).tag_index);
		}
	};

	private View.OnClickListener onAddToMain = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) view.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			addToMainPlaylist.cb(((ActivityController) view.getTag()).tag_index);
		}
	};

	private View.OnClickListener onAddNextPlay = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) view.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			addNextPlayListen.cb(((ActivityController) view.getTag()).tag_index);
		}
	};

	private View.OnClickListener onPushPlaylist = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) view.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			pushPlaylist.cb(((ActivityController) view.getTag()).tag_index);
		}
	};

	private final View.OnClickListener onClickOptions = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) v.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.close(true);
			clickOptions.cb(((ActivityController) v.getTag()).tag_index);
		}
	};

	/**
	 * Opens the row's swipe menu rather than closing it; it is bound only for rows whose track is
	 * not vkblock.
	 */
	private final View.OnClickListener showMenu = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SwipeRevealLayout conf = (SwipeRevealLayout) ((ActivityController) v.getTag()).getViewBinder("SwipeRevealLayout");
			if(conf != null) conf.open(true);
		}
	};

	/**
	 * The context must implement Skin.ISkin or the cast throws. changeVisibility runs here while
	 * visibleList is still the initial placeholder.
	 */
	public AudioListAdapter(Context c, ImageLoader l, RecyclerView AudioList, View TextView) {
		context = c;
		RW = AudioList;
		TW = TextView;
		il = l;
		states = new StateListDrawable();
		changeVisibility();
		skin =((Skin.ISkin)c).getSkin();
		default_image = skin.getDrawable("small_album_cover");
		AC_LIST = new ArrayList<>();
	};
	private SwapItemsPlaylist onCacheChangePosition;
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		if(!visibleList.isRandom && !visibleList.isRevertSort) {
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					visibleList.list.swap(i, i+1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					visibleList.list.swap(i, i-1);
				}
			}
		} else {
			// shuffled or reversed view: displayed positions map to list indices through visibleList.random
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					visibleList.list.swap(visibleList.random.get(i), visibleList.random.get(i+1));
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					visibleList.list.swap(visibleList.random.get(i), visibleList.random.get(i-1));
				}
			}
		}
		onCacheChangePosition.onSwap(fromPosition, toPosition);
		System.out.println("FROM:"+fromPosition+" TO:"+toPosition);
		// After the move animation, both end rows are rebound so their index labels and stored
		// positions match their new places.
		notifyItemMoved(fromPosition, toPosition);
		notifyItemChanged(fromPosition);
		notifyItemChanged(toPosition);
		return true;
	}

	/**
	 * The previous row is notified too, so its playing indicator is cleared; the method returns
	 * the new index.
	 */
	public int setPosition(int i) {
		int p = row_index;
		row_index = i;
		notifyItemChanged(p);
		notifyItemChanged(i);
		System.out.println("Музыкальный адаптер:setPosition");
		return row_index;
	}

	/**
	 * Rows are refreshed before the empty-view toggle and the playing-list check, so a replaced
	 * list redraws in full.
	 */
	public void setVisibleList(VPlayListField List) {
		visibleList = List;
		notifyDataSetChanged();
		changeVisibility();
		checkIsCurrentPlaylistPlaying();
	}

	public void setPlayingList(VPlayListField list) {
		playingList = list;
		checkIsCurrentPlaylistPlaying();
	}

	/**
	 * This compares references, so a different object holding the same tracks counts as not
	 * playing.
	 */
	private void checkIsCurrentPlaylistPlaying() {
		isCurrentPlaylistPlaying = (visibleList == playingList);
	}

	/**
	 * With no TW, nothing is toggled; an empty list shows TW and hides the RecyclerView, and a
	 * non-empty list does the reverse.
	 */
	public void changeVisibility() {
		if(TW != null) {
			if (visibleList.list.size() == 0) {
				TW.setVisibility(View.VISIBLE);
				RW.setVisibility(View.GONE);
			} else {
				TW.setVisibility(View.GONE);
				RW.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the current row is redrawn, since it is the only one showing the playing indicator.
	 */
	public void pause() {
		Playing = false;
		notifyItemChanged(row_index);
	}

	public void play() {
		Playing = true;
		notifyItemChanged(row_index);
	}

	public void onPlayPauseSet(ClickListenerPl cb) {clickListen = cb;}
	public void setdownloadMp3Listener(ClickListenerPl cb) {
		downloadMp3Listen = cb;
	}
	public void setOnEditClick(ClickListenerPl cb) {onEditClick = cb;}
	public void onCacheClick(ClickListenerPl cb) {cacheListen = cb;}
	public void onAddNextPlay(ClickListenerPl cb) {addNextPlayListen = cb;}
	public void onPushPlaylist(ClickListenerPl cb) {pushPlaylist = cb;}
	public void onAddToMainPlaylist(ClickListenerPl cb) {addToMainPlaylist = cb;}
	public void setOnCacheChangePosition(SwapItemsPlaylist onCacheChangePosition) {this.onCacheChangePosition = onCacheChangePosition;}
	public void setOnClickOptions(ClickListenerPl cb) {clickOptions = cb;}
	/**
	 * Reloads the fallback cover and restyles every controller in AC_LIST; rows pick up the new
	 * cover the next time they are bound.
	 */
	public void updateSkin() {
		default_image = skin.getDrawable("small_album_cover");
		for (ActivityController A : AC_LIST){
			A.updateSkin();
		}
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		cree++;
		viewBinderHelper.setOpenOnlyOne(true);
		ActivityController activityController = new ActivityController();
		View f = DynamicLayoutInflator.inflate(viewGroup.getContext(), skin.getXmlIps("playlist_audio_element.xml"), viewGroup, activityController, false);
		AC_LIST.add(activityController);
		return new ViewHolder(f, activityController);
	}


	@Override
	public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
		// The position is stored first, so the click handlers that read tag_index see this row's
		// current position.
		viewHolder.AC.setTagPosition(i);
		SwipeRevealLayout itemLayout = ((SwipeRevealLayout)viewHolder.AC.getViewBinder("SwipeRevealLayout"));
		if(itemLayout != null) {
			viewBinderHelper.bind(itemLayout, String.valueOf(i));
			// Closes without animation so a recycled view does not keep the open menu of the row
			// it showed before.
			itemLayout.close(false);
		}
		viewHolder.AC.updateLinkText("labelTitle", visibleList.getField(i).getTitle());
		viewHolder.AC.updateLinkText("labelArtist", visibleList.getField(i).getArtist());
		viewHolder.AC.updateLinkText("labelIndex", String.valueOf(i + 1));
		// A positive progress, or a track that is loading, shows a percentage instead of the
		// duration; a progress of 42 shows "42%".
		int progress = visibleList.getField(i).getProgress();
		if(progress > 0 || visibleList.getField(i).isLoading()) {
			viewHolder.AC.updateLinkText("labelTime",progress+"%");
		} else {
			viewHolder.AC.updateLinkText("labelTime", visibleList.getField(i).getTime());
		}

		// Blocked tracks replace the time label, lock swipe dragging and drop the menu button's
		// click handler.
		if(visibleList.getField(i).vkblock) {
			viewHolder.AC.updateLinkText("labelTime","\uD83D\uDD12");
			if(itemLayout != null) itemLayout.setLockDrag(true);
			viewHolder.AC.bindOnClickAC("btnShowMenu", null, viewHolder.AC);
		} else {
			if(itemLayout != null) itemLayout.setLockDrag(false);
			viewHolder.AC.bindOnClickAC("btnShowMenu", showMenu, viewHolder.AC);
		}
		// A cached track shows its cached and remove controls and hides its cache control; an
		// uncached track does the opposite.
		Boolean isCached = visibleList.getField(i).chache;
		viewHolder.AC.updateLinkParamsVisibility("isAudioCached",isCached);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanRemove",isCached);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanCached",!isCached);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanPushPlaylist", (visibleList.acVisibility & 0x20) > 0);
		// This runs after the line that set isAudioCanRemove, so for PHONE lists it overrides that
		// earlier value.
		if(visibleList.code_name.equals("PHONE")) viewHolder.AC.updateLinkParamsVisibility("isAudioCanRemove",false);
		viewHolder.AC.updateLinkParamsVisibility("isDetectArtistCard", visibleList.getField(i).artist_id != null);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanNextPlay", !visibleList.code_name.equals("NEXT_PLAYLIST"));
		viewHolder.AC.updateLinkParamsVisibility("isThisAudioPlaying", isCurrentPlaylistPlaying && row_index == i);
		// The state is 1 while paused and 0 while playing, and it is set on every bound row, not
		// only the current one.
		viewHolder.AC.updateLinkParamsState("currentAudioPlayState", !Playing ? 1 : 0);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanAddToMain",(visibleList.acVisibility & 0x4) > 0);
		viewHolder.AC.updateLinkParamsVisibility("isAudioCanDownloadmp3",
				(visibleList.acVisibility & 0x10) > 0);
		// A cached track loads its cover by hash, except in PHONE lists, which use the default
		// cover. An uncached track with a thumb loads through the file cache keyed by hash.
		// Anything else falls back to the default cover.
		ImageView audioimg = (ImageView)viewHolder.AC.getViewBinder("imageAudioSmall");
		if(audioimg != null) {
			if (visibleList.getField(i).chache) {
				if(visibleList.code_name.equals("PHONE")) {
					viewHolder.AC.updateImageDrawable("imageAudioSmall", default_image);
				} else {
					il.DisplayImage(default_image, visibleList.getField(i).getHash(), audioimg, null);
				}
			} else if (!visibleList.getField(i).getThumb().equals("")) {
				il.DisplayImageFileCache(default_image, visibleList.getField(i).getThumb(), visibleList.getField(i).getHash(), audioimg);
			} else {
				viewHolder.AC.updateImageDrawable("imageAudioSmall", default_image);
			}
		}
		// Play/pause gets the position as a string tag, while the other buttons get the row's
		// controller as their tag.
		viewHolder.AC.bindOnClick("btnPlayPauseCurrent", lineListener, String.valueOf(i));
		viewHolder.AC.bindOnClickAC("btnDownload", cacheListener,viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnRemove", cacheListener, viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnDownloadMp3", onDownloadMp3, viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnAddToMain", onAddToMain, viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnSetNextPlay", onAddNextPlay, viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnPushPlaylist", onPushPlaylist, viewHolder.AC);
		viewHolder.AC.bindOnClickAC("btnOptions", onClickOptions, viewHolder.AC);
	}

	@Override
	public void onItemDismiss(int position) {
	}

	public void refresh(int pos) {
		notifyItemChanged(pos);
	}

	/**
	 * The count comes from the visible list, so it changes only when that list or its contents
	 * change.
	 */
	public int getItemCount() {
		return visibleList.list.length();
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	/**
	 * Holds the row's controller, so binding reaches its views by name through AC and does not
	 * keep direct view references.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		ActivityController AC;
		ViewHolder(@NonNull View itemView, ActivityController ac) {
			super(itemView);
			AC = ac;
		}
	}
}
