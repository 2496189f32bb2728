package app.ui;

import android.os.Handler;

import com.tordania.syxme.vkmp.MainActivity;

import app.api.SearchCallback;

/**
 * End of the main screen's track search (SearchCallback kind 20). Called on the search thread; the
 * result is shown on the thread of the handler: the loading panel goes away and the SEARCH
 * playlist opens, or a message says nothing was found.
 */
public final class MainActivityCallback implements SearchCallback.Listener, Runnable {
    public final MainActivity activity;
    public final Handler handler;
    public boolean success;
    public int found;

    public MainActivityCallback(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onSearchResult(boolean success, int found) {
        this.success = success;
        this.found = found;
        handler.post(this);
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        a.setLoadingHidden(Boolean.TRUE);
        if (!success) {
            a.showToast("Ошибка поиска");
            return;
        }
        if (found == 0) {
            a.showToast("Ничего не найдено");
        }
        a.playlistController.openPlaylist(a.player.indexOfKey("SEARCH"));
    }
}
