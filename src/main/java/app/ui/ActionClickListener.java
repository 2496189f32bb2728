/*
 * Dispatches a click on a main-screen control to one of several actions on the shared
 * MainActivity, chosen by the mode fixed at construction, so one listener class serves many
 * buttons. Each branch reads or flips activity flags such as bigPlayerShown, searchFieldShown and
 * currentPlaylistOpen and mirrors them into the skin layout through named visibility or state
 * keys, so a flag and its skin key must change together. Some branches reach further: the shuffle
 * branch reorders the playlist and posts an event, the cache branch enqueues a download, and the
 * equalizer branch starts an activity with request code 8.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.equalizer;
import com.tordania.syxme.vkmp.equalizer5;

import app.download.PlaylistPopup;
import app.events.EventBus;
import app.player.SlideWindow;
import app.playlist.PlaylistAudioSmallAdapter;

/**
 * Handles clicks on the main screen controls; the action is chosen by {@code mode}.
 */
public final class ActionClickListener implements View.OnClickListener {
	/**
	 * Selects the branch in onClick; values 0 to 5 and 7 to 12 have their own action, 13 does
	 * nothing, and any other value, including 6, falls to the playlist panel toggle.
	 */
	public final int mode;
	public final MainActivity activity;

	public ActionClickListener(MainActivity act, int status) {
		mode = status;
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
		case 0: // show the big player
			// Guarded so a second click while the big player is open does not repeat the refresh
			// and the slide offset.
			if (!activity.bigPlayerShown) {
				activity.bigPlayerShown = true;
				activity.skinLayout.setVisibility("isShowBigPlayer", true);
				activity.updateBigPlayerInfo();
				EventBus eb = activity.eventBus;
				if (eb.listeners.size() > 0) {
					// The first listener on the activity's event bus is cast to SlideWindow and
					// shifted up by its bottomOffset, e.g. an offset of 120 gives translationY
					// -120.
					SlideWindow slide = (SlideWindow)eb.listeners.get(0);
					slide.slideWindow.setTranslationY(-slide.bottomOffset);
				}
			}
			break;
		case 1: // hide the big player
			if (activity.bigPlayerShown) {
				activity.hideBigPlayer();
			}
			break;
		case 2: // show the search field
			System.out.println("click:btnShowSearchField");
			activity.searchFieldShown = true;
			activity.skinLayout.setVisibility("isShowSearchField", activity.searchFieldShown);
			// The keyboard is requested only if the search text view actually took focus, since
			// requestFocus returns false otherwise.
			boolean isFocusable = activity.skinLayout.getFirstView("searchText").requestFocus();
			if (isFocusable) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(activity.skinLayout.getFirstView("searchText"), InputMethodManager.SHOW_IMPLICIT);
				}
			}
			break;
		case 3: // toggle repeat
			// The playing playlist's loading flag serves as the repeat flag here; skin state 1
			// shows it on and 0 shows it off.
			activity.playingPlaylist.loading = !activity.playingPlaylist.loading;
			if (activity.playingPlaylist.loading) {
				activity.skinLayout.setState2(1, "repeatOnOff");
				break;
			}
			activity.skinLayout.setState2(0, "repeatOnOff");
			break;
		case 4: // toggle shuffle and reorder the current playlist
			boolean shuffle = !activity.playingPlaylist.shuffling;
			PlaylistAudioSmallAdapter adapter = activity.currentAdapter;
			int previousIndex = adapter.playingPosition;
			// selectTrack reorders the playlist for the new shuffle state and returns where the
			// playing track now sits, so the adapter's highlight follows the same track.
			int currentIndex2 = adapter.playlist.selectTrack(shuffle, previousIndex);
			// With a previous position of -1 the player controller's index is left untouched,
			// while the adapter below is still updated.
			if (previousIndex > -1) {
				activity.playbackService.playerController.currentIndex = currentIndex2;
			}
			activity.currentAdapter.playingPosition = currentIndex2;
			activity.currentAdapter.notifyDataSetChanged();
			// Listeners receive the adapter, its playlist and the new playing position, in that
			// order.
			activity.playbackService.eventBus.post("onChangePlaylistOrder", new Object[]{activity.currentAdapter, activity.currentAdapter.playlist, Integer.valueOf(activity.currentAdapter.playingPosition)});
			activity.currentPlaylistView.scrollToPosition(currentIndex2);
			activity.updateShuffleIcon();
			break;
		case 5: // cache the current track
			activity.skinLayout.setVisibility("isShowBtnAddToCache", false);
			if (!activity.currentTrack.available) {
				// indexOf returns -1 when the current track is not in the playing playlist, and
				// the index passed is then clamped to 0; a false result from enqueueDownload
				// selects the second toast.
				boolean startDownload = activity.audiosDownloader.enqueueDownload(activity.playingPlaylist, activity.currentTrack, activity.playingPlaylist.tracks.items.indexOf(activity.currentTrack) < 0 ? 0 : activity.playingPlaylist.tracks.items.indexOf(activity.currentTrack), false, true);
				if (startDownload) {
					activity.showToast("Трек кэшируется");
				} else {
					activity.showToast("Трек кэшируется в данный момент");
				}
			} else {
				activity.showToast("Трек уже закэширован");
			}
			break;
		case 7: // add the current track to the main playlist
			activity.skinLayout.setVisibility("isShowBtnAddToMain", false);
			activity.playlistController.addToMainPlaylist(activity.currentTrack);
			break;
		case 8: // open the equalizer for the current track
			Intent local_equalizer;
			// Any eqSetting other than bands5 opens the full equalizer screen.
			if (activity.eqSetting.equals("bands5")) {
				local_equalizer = new Intent(activity, equalizer5.class);
			} else {
				local_equalizer = new Intent(activity, equalizer.class);
			}
			local_equalizer.putExtra("isGlobal", false);
			local_equalizer.putExtra("name", activity.currentTrack.artist + " - " + activity.currentTrack.title);
			// The per-track id sent as cid falls back from mediaId to the hash when trackId is 0,
			// else to trackId as text; e.g. a null mediaId and trackId 42 give cid "42".
			String mroot_source_id = activity.currentTrack.mediaId;
			if (mroot_source_id == null) {
				if (activity.currentTrack.trackId == 0) {
					mroot_source_id = activity.currentTrack.hash;
				} else {
					mroot_source_id = String.valueOf(activity.currentTrack.trackId);
				}
			}
			local_equalizer.putExtra("cid", mroot_source_id);
			activity.startActivityForResult(local_equalizer, 8);
			break;
		case 9: // toggle cover loading
			// The toggled setting is applied to the big player at once and then persisted through
			// storage.
			activity.config.loadCovers = !activity.config.loadCovers;
			if (activity.config.loadCovers) {
				activity.showToast("Подгрузка обложек включена");
			} else {
				activity.showToast("Подгрузка обложек отключена");
			}
			activity.updateBigPlayerInfo();
			activity.storage.saveConfig(activity.config);
			break;
		case 10: // save the current track and hide the big player
			activity.openTrackArtists(activity.currentTrack);
			activity.hideBigPlayer();
			break;
		case 11: // open the left menu
			DrawerLayout dlayout = activity.drawerLayout;
			dlayout.openDrawer(Gravity.LEFT);
			break;
		case 12: // show the playlist popup
			new PlaylistPopup(activity, activity, activity.contentFrame).show();
			break;
		case 13:
			break;
		default: // toggle the current playlist panel
			// The skin is set from the old flag value and the flag flipped afterwards, so
			// visibility always ends opposite to the previous state.
			if (activity.currentPlaylistOpen) {
				activity.skinLayout.setVisibility("isCurrentPlaylistOpen", false);
			} else {
				activity.skinLayout.setVisibility("isCurrentPlaylistOpen", true);
			}
			activity.currentPlaylistOpen = !activity.currentPlaylistOpen;
		}
	}
} // end class ActionClickListener
