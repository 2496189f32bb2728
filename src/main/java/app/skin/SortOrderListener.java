/*
 * One listener that serves several adapter and playback callbacks, casting its two untyped fields
 * differently in each. onStateChange expects a PlaylistController owner and a Runnable payload,
 * and onOrderChanged a PlaylistScreen and a MainActivity. onItemMoved expects a PlaylistController
 * and a MainActivity, and onItemClick a PlaylistController and a Player. Pairing the wrong objects
 * gives ClassCastException when that callback fires. A move updates the playing position in memory
 * and, for qualifying playlists, swaps the two tracks' stored sort values in SQLite.
 */
package app.skin;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordania.syxme.vkmp.MainActivity;

import app.player.Player;
import app.player.Track;

import app.events.EventBus;

import java.util.ArrayList;

import app.download.PlaylistScreen;
import app.download.PlaylistController;

import app.adapters.OnItemMovedListener;
import app.adapters.OnItemClickListener;
import app.adapters.AdapterStateListener;

import app.audio2.PlaybackCallback;
import app.audio2.PlaybackController;

public final class SortOrderListener implements OnItemMovedListener, OnItemClickListener, PlaybackCallback, AdapterStateListener {
	public final Object owner;
	public final Object payload;

	public SortOrderListener(Object obj, Object par) {
		this.owner = obj;
		this.payload = par;
	}

	@Override
	public final void onTick() {
		
	}
	
	@Override
	public final void onStateChange(boolean paused, boolean timer) {
		// A destroyed controller ignores state changes. The Runnable runs only when both flags are
		// true.
		if (((PlaylistController) this.owner).isDestroyed) {
			return;
		}
        if (paused && timer) {
        	((Runnable) payload).run();
        }
	}

	/**
	 * Leaves owner null and payload an empty list; every callback except onTick reads owner.
	 */
	public SortOrderListener() {
		this.payload = new ArrayList();
		this.owner = null;
	}

	@Override
	public final void onOrderChanged() {
		// Sends the adapter, its playlist and its playing position to the service's event bus.
		EventBus bus = ((MainActivity) payload).playbackService.eventBus;
		bus.emit("onChangePlaylistOrder", ((PlaylistScreen) owner).trackAdapter, ((PlaylistScreen) owner).trackAdapter.playlist, ((PlaylistScreen) owner).trackAdapter.playingPosition);
	}

	@Override
	public final void onItemMoved(int index, int toIndex) {
		PlaylistController controller = ((PlaylistController) owner);
		int currentIndex = controller.playbackState.playingPosition;

		// Keeps the playing marker on the same track. Moving playing row 2 to 5 sets position 5,
		// and moving row 5 onto playing row 2 also sets position 5.
		if ((index == currentIndex)) {
			controller.playbackState.setPlayingPosition(toIndex);
			PlaybackController pc = controller.playerHost.playerController;

			// Compared by reference, so the player's index changes only when it is playing this
			// very playlist object.
			if (pc.currentQueue == controller.playbackState.playlist) {
				pc.currentIndex = toIndex;
			}
		} else if (toIndex == currentIndex) {
			controller.playbackState.setPlayingPosition(index);
			PlaybackController pc = controller.playerHost.playerController;

			if (pc.currentQueue == controller.playbackState.playlist) {
				pc.currentIndex = index;
			}
		}

		// Stored only for the CACHE list or a numbered playlist, and only when that list is
		// shuffling or its order is not fixed.
		if ((controller.playbackState.playlist.tag.equals("CACHE")) || (controller.playbackState.playlist.number > 0)) {
			if ((controller.playbackState.playlist.shuffling) || (!controller.playbackState.playlist.fixedOrder)) {
				Track from = controller.playbackState.playlist.trackAt(index);
				Track to = controller.playbackState.playlist.trackAt(toIndex);
				SQLiteOpenHelper helper = ((MainActivity) payload).db;
				int fromID = from.trackId;
				int toID = to.trackId;
				int fromSourt = from.sortOrder;
				int toSourt = to.sortOrder;
				int playlistID = controller.playbackState.playlist.number;
				SQLiteDatabase database = helper.getWritableDatabase();
				database.enableWriteAheadLogging();
				// Swap the stored sort values of the two tracks in a single statement
				String execString = "WITH Tmp(id, sort) AS (VALUES (" + fromID + ", " + toSourt + "),(" + toID + ", " + fromSourt + ")) UPDATE audios SET sort =  (SELECT sort FROM Tmp WHERE audios.id = Tmp.id) WHERE audios.id IN (SELECT id FROM Tmp)";
				// Numbered playlists keep their order in playlist_data; otherwise the rows in
				// audios are updated.
				if (playlistID > 0) {
					execString = "WITH Tmp(id, sort) AS (VALUES (" + fromID + ", " + toSourt + "),(" + toID + ", " + fromSourt + ")) UPDATE playlist_data SET sort = (SELECT sort FROM Tmp WHERE playlist_data.id = Tmp.id) WHERE playlist_data.id IN (SELECT id FROM Tmp)";
				}
				System.out.println("ID:" + fromID + "=" + toSourt + " " + "ID:" + toID + " =" + fromSourt);
				database.execSQL(execString);
				database.close();
				// Swaps the in-memory sort values as well, so the Track objects match the rows
				// just written.
				int musicPathB = from.sortOrder;
				from.sortOrder = to.sortOrder;
				to.sortOrder = musicPathB;
			}
		}
	}

	@Override
	public final void onItemClick(int pos) {
		PlaylistController controller = ((PlaylistController) owner);
		// pos both picks the playlist from the Player and is passed on to the menu.
		controller.showPlaylistMenu(((Player) payload).getPlaylist(pos), pos);
	}

}
