/*
 * Renders playlist.tracks from the skin's playlist_audio_element_small.xml and lets rows be
 * reordered by pressing a drag handle. Each bind fills labels, cached marks and the cover, and
 * attaches a DragStartTouchListener that hands the holder to itemTouchHelper. Moves come back
 * through onItemMoved, which reorders tracks, informs the observer and notifies the RecyclerView.
 * Unlike PlaylistAudioAdapter, it restores no swipe state and wires only the play/pause button.
 */
package app.playlist;

import android.view.ViewGroup;

import app.adapters.DragStateListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemMovedListener;
import app.view.ViewInflater;
import app.player.Playlist;
import app.player.Track;
import app.prefs.SwitchClickListener;
import app.recycler.ImageLoader;
import app.skin.SkinLayout;
import app.skin.SkinManager;
import app.skin.SkinSource;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.skinner.controls.swipe.ViewBinderHelper;

import java.util.ArrayList;

public final class PlaylistAudioSmallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragStateListener {
    public final ArrayList boundHolders;
    /**
     * Built as a SwitchClickListener with code 6 and this adapter; it is the only click listener
     * wired to buttons here.
     */
    public final SwitchClickListener playPauseClickListener;
    public final View emptyView;
    public OnItemClickListener playCallback;
    /**
     * onItemMoved calls it unconditionally, so it must be set before any drag can move a row.
     */
    public OnItemMovedListener observer;
    public Drawable defaultCover;
    public final ImageLoader imageLoader;
    public Playlist playlist;
    public final SkinManager resourceProvider;
    public Playlist displayedPlaylist;
    /**
     * -1 means no row shows the playing indicator; change it through setPlayingPosition.
     */
    public int playingPosition;
    public Boolean isPlaying;
    public Boolean isPaused;
    public final ViewBinderHelper swipeHelper;
    public final RecyclerView recyclerView;
    /**
     * Must be assigned before a drag handle is pressed, because DragStartTouchListener calls
     * startDrag on it.
     */
    public ItemTouchHelper itemTouchHelper;

    public PlaylistAudioSmallAdapter(Context context, ImageLoader imageLoader, RecyclerView recyclerView, View emptyView) {
        this.playlist = new Playlist("MAIN", "Неизвестный", "");
        this.displayedPlaylist = this.playlist;
        this.playingPosition = -1;
        // Both flags start false: no row shows the indicator, and every row gets play state 1.
        this.isPaused = isPlaying = false;
        this.swipeHelper = new ViewBinderHelper();
        this.playPauseClickListener = new SwitchClickListener(6, this);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.imageLoader = imageLoader;
        new StateListDrawable();
        // Seeds one placeholder track before the first visibility check.
        this.playlist.addTrack(new Track("artist", " title", "hash", "url", true));
        this.updateVisibility();
        // The context must implement SkinSource, or this cast throws.
        this.resourceProvider = ((SkinSource) context).getSkin();
        this.defaultCover = this.resourceProvider.getDrawable("extra_small_album_cover");
        this.boundHolders = new ArrayList<>();
    }

    @Override
    public final void onDragCleared() {
    }

    /**
     * Same step-by-step reordering as PlaylistAudioAdapter.onItemMoved: adjacent swaps carry the
     * track from fromPosition to toPosition, going through playlist.order when shuffling or with a
     * fixed order. Example: moving 3 to 0 swaps (3,2), (2,1), (1,0).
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

        this.observer.onItemMoved(fromPosition, toPosition);
        System.out.println("FROM:" + fromPosition + " TO:" + toPosition);

        // The two end rows are rebound as well, so their labelIndex shows the new position + 1.
        this.notifyItemMoved(fromPosition, toPosition);
        this.notifyItemChanged(fromPosition);
        this.notifyItemChanged(toPosition);
    }

    @Override
    public final int getItemCount() {
        return this.playlist.tracks.getSize();
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SmallAudioViewHolder smallAudioHolder = (SmallAudioViewHolder) holder;
        smallAudioHolder.binder.currentIndex = position;
        smallAudioHolder.binder.setText2("labelTitle", this.playlist.trackAt(position).title);
        smallAudioHolder.binder.setText2("labelArtist", this.playlist.trackAt(position).artist);
        // A percentage is shown when playCount is positive or the track is saved, and the duration
        // otherwise; for example, playCount 7 shows "7%".
        int playCount = this.playlist.trackAt(position).playCount;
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
            smallAudioHolder.binder.setText2("labelTime", playCount + "%");
        } else {
            smallAudioHolder.binder.setText2("labelTime", this.playlist.trackAt(position).duration);
        }

        // A blocked track only has its time replaced by a fixed symbol; it keeps its drag handle
        // and play button.
        if (this.playlist.trackAt(position).blocked) {
            smallAudioHolder.binder.setText2("labelTime", "\uD83D\uDD12");
        }

        smallAudioHolder.binder.setText2("labelIndex", String.valueOf(position + 1));
        Boolean isCached = this.playlist.trackAt(position).available;
        smallAudioHolder.binder.setVisibility("isAudioCached", isCached);
        smallAudioHolder.binder.setVisibility("isAudioCanRemove", isCached);
        smallAudioHolder.binder.setVisibility("isAudioCanCached", !isCached);
        // Only the mp3 action depends on playlist.position, through bit 16.
        smallAudioHolder.binder.setVisibility("isAudioCanDownloadmp3", (this.playlist.position & 16) > 0);
        ImageView imageView = (ImageView) smallAudioHolder.binder.getFirstView("imageAudioSmall");
        // Same cover choice as PlaylistAudioAdapter: a local load by hash when cached (the default
        // cover for PHONE), a remote load when getVkId() is non-empty, and the default otherwise.
        if (imageView != null) {
            if (this.playlist.trackAt(position).available) {
                if (this.playlist.tag.equals("PHONE")) {
                    smallAudioHolder.binder.setBackground("imageAudioSmall", this.defaultCover);
                } else {
                    this.imageLoader.loadLocal(this.defaultCover, imageView, this.playlist.trackAt(position).hash);
                }
            } else if (!this.playlist.trackAt(position).getVkId().equals("")) {
                this.imageLoader.loadRemote(this.defaultCover, imageView, this.playlist.trackAt(position).getVkId(), this.playlist.trackAt(position).hash);
            } else {
                smallAudioHolder.binder.setBackground("imageAudioSmall", this.defaultCover);
            }
        }

        smallAudioHolder.binder.setVisibility("isThisAudioPlaying", this.isPlaying && this.playingPosition == position);
        smallAudioHolder.binder.setState2(!this.isPaused ? 1 : 0, "currentAudioPlayState");
        smallAudioHolder.binder.setClickListener("btnPlayPauseCurrent", this.playPauseClickListener, String.valueOf(position));
        // A new DragStartTouchListener is attached on every bind, so the handle refers to the
        // holder bound now; a row without a btnTouchMoveItem view gets no drag listener.
        View touchView = smallAudioHolder.binder.getFirstView("btnTouchMoveItem");
        if (touchView != null) {
            touchView.setOnTouchListener(new DragStartTouchListener(this, smallAudioHolder));
        }
    }

    /**
     * Inflates the small row layout and records its binder for refreshCovers.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.swipeHelper.openOnlyOne = true;
        SkinLayout binder = new SkinLayout();
        View view = ViewInflater.inflate(parent.getContext(), this.resourceProvider.getXmlNode("playlist_audio_element_small.xml"), parent, binder, Boolean.FALSE);
        this.boundHolders.add(binder);
        return new SmallAudioViewHolder(view, binder);
    }

    /**
     * Unlike PlaylistAudioAdapter, a missing emptyView still makes the RecyclerView visible.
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
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds both the old and the new playing row so the indicator moves.
     */
    public final void setPlayingPosition(int playingPosition) {
        int i = this.playingPosition;
        this.playingPosition = playingPosition;
        notifyItemChanged(i);
        notifyItemChanged(playingPosition);
        System.out.println("Музыкальный адаптер:setPosition");
    }

    /**
     * Reloads the extra-small default cover and remeasures every binder created so far.
     */
    public final void refreshCovers() {
        this.defaultCover = this.resourceProvider.getDrawable("extra_small_album_cover");
        for (SkinLayout skin : (ArrayList<SkinLayout>) this.boundHolders) {
            skin.remeasureAll();
        }
    }
}
