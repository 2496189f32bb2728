/*
 * Shows a Playlist's tracks in a RecyclerView, building each row from the skin's
 * playlist_audio_element.xml through a SkinLayout binder that onBindViewHolder fills by element
 * name. A bind sets labels, toggles optional buttons from track state and from bits of
 * playlist.position, and loads the cover through ImageLoader. It also restores the row's swipe
 * state from a ViewBinderHelper keyed by position and wires SwipeActionListener instances that
 * forward taps to the OnItemClickListener fields. Drag reordering arrives through onItemMoved,
 * which reorders playlist.tracks, tells the observer and then notifies the RecyclerView. Callers
 * change playingPosition, isPlaying and isPaused and rely on rebinding to show them.
 */
package app.playlist;

import android.view.ViewGroup;

import app.adapters.DragStateListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemMovedListener;
import app.view.ViewInflater;
import app.player.Playlist;
import app.player.Track;
import app.recycler.ImageLoader;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.skin.SkinSource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.controls.swipe.SwipeRevealLayout;
import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;

import java.util.ArrayList;

public final class PlaylistAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragStateListener {
    public final SwipeActionListener addToMainClickListener;
    /**
     * Every binder created by onCreateViewHolder, kept so refreshCovers can remeasure them;
     * nothing here removes entries.
     */
    public final ArrayList boundHolders;
    public final SwipeActionListener downloadClickListener;
    public final SwipeActionListener downloadMp3ClickListener;
    public final View emptyView;
    /**
     * Must be assigned before any play/pause button can be tapped, because SwipeActionListener
     * calls it without a null check.
     */
    public OnItemClickListener playCallback;
    /**
     * Told about every drag move before the RecyclerView is notified, so it must be set before any
     * drag can move a row.
     */
    public OnItemMovedListener observer;
    /**
     * Fallback cover from the skin, used when no image is loaded; refreshCovers reloads it.
     */
    public Drawable defaultCover;
    public final ImageLoader imageLoader;
    public final SwipeActionListener nextPlayClickListener;
    /**
     * Source of every row: getItemCount and onBindViewHolder read it directly, so callers must
     * notify the adapter after replacing it.
     */
    public Playlist playlist;
    public final SwipeActionListener optionsClickListener;
    public final SwipeActionListener pushPlaylistClickListener;
    public final RecyclerView recyclerView;
    public final SkinManager resourceProvider;
    /**
     * Same precondition as playCallback; each of these receives the row position read from the
     * binder's currentIndex.
     */
    public OnItemClickListener downloadCallback;
    public OnItemClickListener nextPlayCallback;
    public OnItemClickListener pushPlaylistCallback;
    public OnItemClickListener downloadMp3Callback;
    public OnItemClickListener addToMainCallback;
    public OnItemClickListener optionsCallback;
    public Playlist displayedPlaylist;
    /**
     * Row that shows the playing indicator, or -1 for none; change it through setPlayingPosition
     * so that both the old and the new row rebind.
     */
    public int playingPosition;
    /**
     * isPlaying gates the playing indicator and isPaused picks the play/pause state of every row;
     * both are read only during binds.
     */
    public Boolean isPlaying;
    public Boolean isPaused;
    /**
     * Remembers swipe states and drag locks per row, keyed by the position as a string.
     */
    public final ViewBinderHelper swipeHelper;
    public final SwipeActionListener playPauseClickListener;

    public final SwipeActionListener showMenuClickListener;

    public PlaylistAudioAdapter(Context context, ImageLoader imageLoader, RecyclerView recyclerView, View emptyView) {
        this.recyclerView = recyclerView;
        this.playingPosition = -1;
        this.isPlaying = false;
        this.isPaused = false;
        this.swipeHelper = new ViewBinderHelper();
        // One listener per action, told apart by the type code that SwipeActionListener switches
        // on; no listener here uses type 2.
        this.playPauseClickListener = new SwipeActionListener(this, 0);
        this.downloadClickListener = new SwipeActionListener(this, 1);
        this.downloadMp3ClickListener = new SwipeActionListener(this, 3);
        this.addToMainClickListener = new SwipeActionListener(this, 4);
        this.nextPlayClickListener = new SwipeActionListener(this, 5);
        this.pushPlaylistClickListener = new SwipeActionListener(this, 6);
        this.optionsClickListener = new SwipeActionListener(this, 7);
        this.showMenuClickListener = new SwipeActionListener(this, 8);
        // Starts with a placeholder playlist, so the first updateVisibility and getItemCount have
        // a playlist to read.
        this.playlist = new Playlist("MAIN", "Неизвестный", "");
        this.displayedPlaylist = this.playlist;
        this.emptyView = emptyView;
        this.imageLoader = imageLoader;
        new StateListDrawable();
        // Needs recyclerView, emptyView and playlist, all assigned above; resourceProvider is not
        // set yet, and this call does not read it.
        this.updateVisibility();
        // The context must implement SkinSource, or this cast throws.
        this.resourceProvider = ((SkinSource) context).getSkin();
        this.defaultCover = this.resourceProvider.getDrawable("small_album_cover");
        this.boundHolders = new ArrayList<>();
    }

    @Override
    public final void onDragCleared() {
    }

    /**
     * Moves the dragged track from fromPosition to toPosition by swapping neighbours one step at a
     * time, so the tracks in between shift by one toward fromPosition. Example: moving 1 to 4
     * swaps (1,2), (2,3), (3,4); the track first at 1 ends at 4, and those at 2..4 move to 1..3.
     */
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        if (!this.playlist.shuffling && !this.playlist.fixedOrder) {
            int i;
            int i2;
            if (fromPosition < toPosition) {
                i = fromPosition;
                while (i < toPosition) {
                    i2 = i + 1;
                    this.playlist.tracks.swapItems(i, i2);
                    i = i2;
                }
            } else {
                i = fromPosition;
                while (i > toPosition) {
                    i2 = i - 1;
                    this.playlist.tracks.swapItems(i, i2);
                    i = i2;
                }
            }
        } else if (fromPosition < toPosition) {
            for (int i3 = fromPosition; i3 < toPosition; i3++) {
                this.playlist.tracks.swapItems(this.playlist.order.get(i3), this.playlist.order.get(i3 + 1));
            }
        } else {
            for (int i4 = fromPosition; i4 > toPosition; i4--) {
                this.playlist.tracks.swapItems(this.playlist.order.get(i4), this.playlist.order.get(i4 - 1));
            }
        }

        // The observer hears of the move before the RecyclerView does.
        this.observer.onItemMoved(fromPosition, toPosition);
        System.out.println("FROM:" + fromPosition + " TO:" + toPosition);

        // Besides the move, both end rows are rebound so their index labels show position + 1 for
        // their new place.
        this.notifyItemMoved(fromPosition, toPosition);
        this.notifyItemChanged(fromPosition);
        this.notifyItemChanged(toPosition);
    }

    /**
     * Counts tracks with getSize, while updateVisibility checks getCount.
     */
    @Override
    public final int getItemCount() {
        return this.playlist.tracks.getSize();
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Fills one row. currentIndex is stored on the binder first, because the tagged click
     * listeners read it when tapped, not when bound.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioViewHolder audioHolder = (AudioViewHolder) holder;
        audioHolder.binder.currentIndex = position;
        SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) audioHolder.binder.getFirstView("SwipeRevealLayout");
        if (swipeRevealLayout != null) {
            ViewBinderHelper helper = this.swipeHelper;
            // Swipe state is keyed by position, so it stays with the position, not the track, when
            // rows move.
            String name = String.valueOf(position);
            if (swipeRevealLayout.layoutCount < 2) {
                swipeRevealLayout.requestLayout();
            }

            // A recycled layout may still be registered under its previous position; removing that
            // entry first keeps each layout under one key.
            helper.layouts.values().remove(swipeRevealLayout);
            helper.layouts.put(name, swipeRevealLayout);
            // Cancels any drag still in progress on the recycled layout before its state is
            // restored.
            swipeRevealLayout.aborted = true;
            swipeRevealLayout.dragHelper.abort();
            // Later drag-state changes are recorded under this row's key through the helper.
            swipeRevealLayout.setDragStateChangeListener(state -> helper.onStateChanged(name, swipeRevealLayout, state));
            // A position seen for the first time is stored as state 0 and shown closed; a known
            // position is closed for states 0, 1 and 4 and opened for any other state.
            if (!helper.states.containsKey(name)) {
                helper.states.put(name, 0);
                swipeRevealLayout.close(false);
            } else {
                int lastState = helper.states.get(name);
                if (lastState == 0 || lastState == 1 || lastState == 4) {
                    swipeRevealLayout.close(false);
                } else {
                    swipeRevealLayout.open(false);
                }
            }

            // Whatever was restored above, the row is then closed without animation, and the
            // blocked check below sets its drag lock again.
            swipeRevealLayout.setLockDrag(helper.lockedKeys.contains(name));
            swipeRevealLayout.close(false);
        }

        audioHolder.binder.setText2("labelTitle", this.playlist.trackAt(position).title);
        audioHolder.binder.setText2("labelArtist", this.playlist.trackAt(position).artist);
        audioHolder.binder.setText2("labelIndex", String.valueOf(position + 1));
        int playCount = this.playlist.trackAt(position).playCount;
        // The time label shows a percentage when playCount is positive or the track is saved, and
        // the duration otherwise. Example: playCount 42 gives "42%", and playCount 0 with saved
        // true gives "0%".
        boolean showPercent = playCount > 0;
        if (!showPercent) {
            Track track = this.playlist.trackAt(position);
            // an unset flag is stored as false
            if (track.saved == null) {
                track.saved = Boolean.FALSE;
            }
            showPercent = track.saved;
        }
        if (showPercent) {
            audioHolder.binder.setText2("labelTime", playCount + "%");
        } else {
            audioHolder.binder.setText2("labelTime", this.playlist.trackAt(position).duration);
        }

        // A blocked track shows a fixed symbol in place of the time, cannot be swiped open and
        // gets no menu listener; any other row is unlocked and gets showMenuClickListener.
        if (this.playlist.trackAt(position).blocked) {
            audioHolder.binder.setText2("labelTime", "\uD83D\uDD12");
            if (swipeRevealLayout != null) {
                swipeRevealLayout.setLockDrag(true);
            }

            audioHolder.binder.setClickListenerWithTag("btnShowMenu", null, audioHolder.binder);
        } else {
            if (swipeRevealLayout != null) {
                swipeRevealLayout.setLockDrag(false);
            }

            audioHolder.binder.setClickListenerWithTag("btnShowMenu", this.showMenuClickListener, audioHolder.binder);
        }

        // Cached tracks show the cached and remove marks, uncached ones the cache-it mark; a PHONE
        // playlist has its remove mark hidden again just below.
        Boolean isCached = this.playlist.trackAt(position).available;
        audioHolder.binder.setVisibility("isAudioCached", isCached);
        audioHolder.binder.setVisibility("isAudioCanRemove", isCached);
        audioHolder.binder.setVisibility("isAudioCanCached", !isCached);
        // Optional actions follow bits of playlist.position: 32 for push-to-playlist, 4 for
        // add-to-main, 16 for mp3 download. Example: position 20 (16 + 4) shows add-to-main and
        // mp3 but hides push-to-playlist.
        audioHolder.binder.setVisibility("isAudioCanPushPlaylist", (this.playlist.position & 32) > 0);
        if (this.playlist.tag.equals("PHONE")) {
            audioHolder.binder.setVisibility("isAudioCanRemove", false);
        }

        audioHolder.binder.setVisibility("isDetectArtistCard", this.playlist.trackAt(position).artistId != null);
        audioHolder.binder.setVisibility("isAudioCanNextPlay", !this.playlist.tag.equals("NEXT_PLAYLIST"));
        // Only the row at playingPosition shows the indicator, and only while isPlaying; every row
        // gets state 1 unless paused, and 0 when paused.
        audioHolder.binder.setVisibility("isThisAudioPlaying", this.isPlaying && this.playingPosition == position);
        audioHolder.binder.setState2(!this.isPaused ? 1 : 0, "currentAudioPlayState");
        audioHolder.binder.setVisibility("isAudioCanAddToMain", (this.playlist.position & 4) > 0);
        audioHolder.binder.setVisibility("isAudioCanDownloadmp3", (this.playlist.position & 16) > 0);
        ImageView imageView = (ImageView) audioHolder.binder.getFirstView("imageAudioSmall");
        // Cover source: a cached track loads locally by hash, except in a PHONE playlist, which
        // keeps the default cover. An uncached track with a non-empty getVkId() loads remotely,
        // and anything else keeps the default.
        if (imageView != null) {
            if (this.playlist.trackAt(position).available) {
                if (this.playlist.tag.equals("PHONE")) {
                    audioHolder.binder.setBackground("imageAudioSmall", this.defaultCover);
                } else {
                    this.imageLoader.loadLocal(this.defaultCover, imageView, this.playlist.trackAt(position).hash);
                }
            } else if (!this.playlist.trackAt(position).getVkId().equals("")) {
                this.imageLoader.loadRemote(this.defaultCover, imageView, this.playlist.trackAt(position).getVkId(), this.playlist.trackAt(position).hash);
            } else {
                audioHolder.binder.setBackground("imageAudioSmall", this.defaultCover);
            }
        }

        // Play/pause is tagged with the position string, which SwipeActionListener parses back.
        // Every other button is tagged with the binder, so its listener reads currentIndex and
        // finds the swipe layout. Download and remove share one listener.
        audioHolder.binder.setClickListener("btnPlayPauseCurrent", this.playPauseClickListener, String.valueOf(position));
        audioHolder.binder.setClickListenerWithTag("btnDownload", this.downloadClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnRemove", this.downloadClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnDownloadMp3", this.downloadMp3ClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnAddToMain", this.addToMainClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnSetNextPlay", this.nextPlayClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnPushPlaylist", this.pushPlaylistClickListener, audioHolder.binder);
        audioHolder.binder.setClickListenerWithTag("btnOptions", this.optionsClickListener, audioHolder.binder);
    }

    /**
     * Creates a row from the skin's layout and records its binder for refreshCovers; openOnlyOne
     * is set to true on every call.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.swipeHelper.openOnlyOne = true;
        SkinLayout binder = new SkinLayout();
        View view = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("playlist_audio_element.xml"), parent, binder, Boolean.FALSE);
        this.boundHolders.add(binder);
        return new AudioViewHolder(view, binder);
    }

    /**
     * Shows emptyView in place of the list when there are no tracks; without an emptyView it
     * changes nothing.
     */
    public final void updateVisibility() {
        if (this.emptyView != null) {
            if (this.playlist.tracks.getCount() == 0) {
                this.emptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebinds both the previously playing row and the new one so the indicator moves; for example,
     * going from 2 to 5 rebinds rows 2 and 5.
     */
    public final void setPlayingPosition(int paramInt) {
        int i = this.playingPosition;
        this.playingPosition = paramInt;
        notifyItemChanged(i);
        notifyItemChanged(paramInt);
        System.out.println("Музыкальный адаптер:setPosition");
    }

    /**
     * Reloads the default cover from the skin and remeasures every binder created so far.
     */
    public final void refreshCovers() {
        this.defaultCover = this.resourceProvider.getDrawable("small_album_cover");
        for (SkinLayout binder : (ArrayList<SkinLayout>) this.boundHolders) {
            binder.remeasureAll();
        }
    }
}
