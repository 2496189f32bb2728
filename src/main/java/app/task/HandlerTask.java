package app.task;

import android.app.Activity;
import android.content.Intent;

import app.adapters.OnItemClickListener;
import app.auth.step.AuthStepHolder;
import app.auth.step.CaptchaSubmitListener;
import app.audio.EventSink;
import app.audio2.Callback;
import app.audio2.PlaybackController;
import app.audio2.ResultListener;
import app.audio2.VkStreamController;
import app.catalog.Catalog;
import app.catalog.SectionPage;
import app.download.PlaylistCallback;
import app.download.PlaylistController;
import app.player.Player;
import app.player.Playlist;
import app.player.PlaylistLoadListener;
import app.request.RequestParams;
import app.ui.AuthCallback;
import app.ui.ScrollActivator;

import com.tordania.syxme.vkmp.ActivitySectionViewer;
import com.tordania.syxme.vkmp.AuthActivity;
import com.tordania.syxme.vkmp.MainActivity;

/**
 * Kind 16: the stream playlist was topped up ahead of its end; the screens are told the queue
 * changed. Kind 19: the swipe "mp3" button of a track row; the download is queued only for a VIP
 * account, others see the VIP dialog.
 * Kind 12: a playlist slider of the recommendations screen (owner the slider's Player, value the
 * ActivitySectionViewer); the tapped playlist goes back to MainActivity (request 7).
 * Kind 13: a catalog section page loaded for the recommendations screen (owner the viewer, value
 * the section id); its blocks are added, and scrolling to the end loads the next page.
 * Kind 17: "Слушать" of the stream settings dialog (owner the PlaybackController, value the
 * dialog's PlaylistCallback); a loaded stream plays and the dialog closes, a failed one is shown.
 * Kind 18: the stream load the dialog started (owner the VkStreamController, value the kind 17
 * task); the controller is free for the next load and the answer goes on.
 * Kind 14: submit listener of AuthActivity's code step (owner the activity, value the
 * verification method the code came by); the code goes to the sign-in through AuthCallback kind 3.
 */
public final class HandlerTask implements Callback, OnItemClickListener, EventSink, PlaylistLoadListener, CaptchaSubmitListener {
    public final int kind;
    public final Object owner;
    public final Object value;
    public String next = "";

    public HandlerTask(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResult(boolean success) {
        if (kind == 16 && success) {
            ((PlaybackController) owner).host.notifyPlaylistChanged((Playlist) value);
        }
        if (kind == 17) {
            if (success) {
                PlaybackController controller = (PlaybackController) owner;
                Playlist stream = controller.streamController.playlist;
                // A stream already playing goes on with the tracks after the current one.
                int index = controller.currentQueue == stream ? controller.currentIndex + 1 : 0;
                controller.playFrom(stream, index < stream.tracks.getCount() ? index : 0);
                ((PlaylistCallback) value).owner.dialog.dismiss();
            } else {
                ((ResultListener) value).onResult(null, "Не удалось загрузить стрим. Попробуйте ещё раз");
            }
        }
        if (kind == 18) {
            ((VkStreamController) owner).hasCallback = false;
            ((Callback) value).onResult(success);
        }
    }

    @Override
    public void onItemClick(int position) {
        if (kind == 12) {
            Playlist playlist = (Playlist) ((Player) owner).playlists.get(position);
            ActivitySectionViewer viewer = (ActivitySectionViewer) value;
            Intent intent = new Intent();
            intent.putExtra("owner_id", playlist.endPos);
            intent.putExtra("playlist_id", playlist.startPos);
            intent.putExtra("title", playlist.title);
            intent.putExtra("artist", playlist.sortKey);
            intent.putExtra("artistName", playlist.sortKey);
            intent.putExtra("cover", playlist.imageUrl);
            intent.putExtra("access_hash", "");
            intent.putExtra("follow_hash", "");
            viewer.setResult(Activity.RESULT_OK, intent);
            viewer.finish();
        }
        if (kind == 19) {
            PlaylistController controller = (PlaylistController) owner;
            if (((MainActivity) value).config.isVip) {
                Playlist playlist = controller.playbackState.playlist;
                controller.holder.enqueueDownload(playlist, playlist.trackAt(position), position, true, true);
            } else {
                ((MainActivity) value).showVipActivation("Для скачивания аудио в mp3 вам нужно подключить VIP аккаунт");
            }
        }
    }

    @Override
    public void deliver(Object result, boolean success) {
        if (kind == 13 && success) {
            ActivitySectionViewer viewer = (ActivitySectionViewer) owner;
            SectionPage page = (SectionPage) result;
            if (page.section == null) return;
            // the page's playlist sliders are resolved through the catalog
            ((Catalog) viewer.audioCatalog).playlists.putAll(page.playlists);
            if (!page.section.blocks.isEmpty()) {
                viewer.addSectionItem(0, page.section.blocks, page.section);
            }
            next = page.nextToken();
            if (!next.isEmpty()) {
                ScrollActivator.schedule(viewer.scrollActivator, 100, this);
            }
        }
    }

    @Override
    public void loadExplore() {
        if (kind == 13) {
            ((ActivitySectionViewer) owner).loadSection((String) value, next);
        }
    }

    @Override
    public void onSubmit(String valueRes, AuthStepHolder currentHolder) {
        switch (kind) {
            case 14: {
                RequestParams params = new RequestParams(1);
                params.put("verification_method", (String) value);
                new AuthCallback((AuthActivity) owner, 3).submit(valueRes, currentHolder, params);
                break;
            }
            default:
                break;
        }
    }
}
