/*
 * Builds an artist or playlist card. It looks up views by name through the ActivityController and
 * fills one VPlayList, carrying the user's request headers, that feeds a playlist adapter, a track
 * adapter with drag reordering, and a PlaylistGUIManager. The constructor then picks one of three
 * load paths: a single fixed playlist, the playlists of a user or group, or an artist's catalogue.
 * Network callbacks check isDestroyed first, because destroy nulls the shared fields they would
 * otherwise use.
 */
package com.tordania.syxme.vkmp.windows;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.adapters.PlayListAdapter;
import com.tordania.syxme.vkmp.adapters.SimpleItemTouchHelperCallback;
import com.tordania.syxme.vkmp.adapters.TouchHelperCallback;
import com.tordania.syxme.vkmp.adapters.remaster.AudioListAdapter;
import com.tordania.syxme.vkmp.auth;
import com.tordania.syxme.vkmp.services.MediaServiceBase;
import com.tordania.syxme.vkmp.skinner.ActivityController;
import com.tordania.syxme.vkmp.skinner.Skin;
import com.tordania.syxme.vkmp.space.PlayList;
import com.tordania.syxme.vkmp.space.SlideWindow;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;

import java.util.ArrayList;
import java.util.List;

public class WindowArtistCard
{
    Context ctx;
    Skin mSkin;
    RecyclerView playlists;
    VPlayList list;
    RecyclerView trackPlaylist;
    PlayListAdapter playListAdapter;
    AudioListAdapter adapter;
    PlaylistGUIManager playlistGUIManager;
    SlideWindow parentSlide;
    private int default_image = android.R.color.transparent;

    /**
     * Set by destroy and read first by every load callback, which return early once it is true.
     */
    boolean isDestroyed = false;

    String authorId;
    String authorName;
    MediaServiceBase mAudioService;

    /**
     * isLoadPlayList is unboxed when fixedList is null, so it must then be non-null; when
     * fixedList is given, imageUrl must be non-null because its isEmpty is called.
     */
    public WindowArtistCard(final SlideWindow parentSlide, ActivityController AC, Context _ctx, auth user, final Skin skin, String artist_id, String artistName, String imageUrl, Boolean isLoadPlayList, VPlayListField fixedList)
    {
        this.playlists = (RecyclerView) AC.getViewBinder("playlists");
        MainActivity main=(MainActivity)_ctx;
        mSkin = main.getSkin();
        this.parentSlide = parentSlide;

        mAudioService=main.player;
        this.authorId = artist_id;
        this.authorName = artistName;
        AC.updateLinkText("customArtistTitle", artistName);

        ctx = _ctx;
        list = new VPlayList(_ctx);
        list.headers = user.headers;

        // With a fixed list the card shows only that playlist, so it becomes the sole entry and
        // index 0 below refers to it.
        if(fixedList != null) {
            list.array.clear();
            list.array.add(fixedList);
        }

        trackPlaylist = (RecyclerView) AC.getViewBinder("trackPlaylist");

        playListAdapter = new PlayListAdapter(list, _ctx, skin);

        adapter = new AudioListAdapter(_ctx, main.il, trackPlaylist, AC.getViewBinder("emptyView"));
        trackPlaylist.setAdapter(adapter);
        // Lets the pool keep up to 30 spare track rows of view type 0 (10 for playlists below), so
        // scrolling reuses rows rather than creating new ones.
        trackPlaylist.getRecycledViewPool().setMaxRecycledViews(0, 30);

        RecyclerView.LayoutManager mLayoutManagerPlayLists = skin.getRecyclerLayoutManager("player.io.trackplaylist");

        trackPlaylist.setLayoutManager(mLayoutManagerPlayLists);

        // Turning off change animations stops rows from cross-fading when an item is rebound in
        // place.
        if (trackPlaylist.getItemAnimator() != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) trackPlaylist.getItemAnimator()).setSupportsChangeAnimations(false);
        }


        new LinearLayoutManager(_ctx, LinearLayoutManager.HORIZONTAL, false);

        playlists.setLayoutManager(skin.getRecyclerLayoutManager("player.io.playlists"));

        playlists.setAdapter(playListAdapter);
        playlists.getRecycledViewPool().setMaxRecycledViews(0, 10);


        // Drag to reorder tracks
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter, new TouchHelperCallback.ITouch() {
            @Override
            public void onDragEnded() {
                ((MainActivity) ctx).player.playerEventPool.set("onChangePlaylistOrder", adapter, adapter.visibleList, adapter.row_index);
            }
        });

        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(trackPlaylist);



        final MainActivity activity = (MainActivity) _ctx;
        playlistGUIManager = new PlaylistGUIManager(activity, activity.optionWindow, list, playListAdapter, adapter, AC, false);
        playlistGUIManager.ConnectAudioService(main.player);
        playlistGUIManager.setDownloadCacheManager(activity.mDownloadCacheManager);

        // isSinglePlaylistCard toggles the layout parts bound to that name, and here the options
        // button opens the options of playlist 0.
        if(fixedList != null) {
            AC.updateLinkParamsVisibility("isSinglePlaylistCard", true);

            // Card options
            AC.bindOnClick("btnOptions", view -> {
                playlistGUIManager.openOptionPlaylistByIndex(0);
            });
        }
        else
            AC.updateLinkParamsVisibility("isSinglePlaylistCard", false);


        if(fixedList != null) {
            // The header image waits until the playlist has loaded and the image view has run the
            // posted task, so the MAIN item can supply the image when imageUrl is empty.
            playlistGUIManager.postLoadPlaylist(() -> {

                ImageView imgAuthor = (ImageView) AC.getViewBinder("imageArtistBig");
                if (imgAuthor != null) {
                    imgAuthor.post(() -> {

                        if(imageUrl.isEmpty()) {
                            // loadImage
                            ArtistCardImageLoader ail = new ArtistCardImageLoader(mSkin, ctx, list.item("MAIN"));
                            ail.startLoading(imgAuthor);
                        }
                        else {
                            // loadImage
                            ArtistCardImageLoader ail = new ArtistCardImageLoader(mSkin, ctx, imageUrl);
                            ail.startLoading(imgAuthor);
                        }
                    });
                }
            });

            playlistGUIManager.openPlaylistByIndex(0);
        }
        else if(isLoadPlayList) {
            // Download playlist
            if(artist_id.startsWith("-")) {
                user.getPlaylistGroup(list, artist_id, new auth.CBPlayList() {
                    @Override
                    public void cb(PlayList pl) {
                        if(isDestroyed) return;
                        playlistGUIManager.onStartPlaylistLoaded();
                    }
                }, pl -> {
                    if(isDestroyed) return;

                    playlistGUIManager.onStartPlaylistLoaded();
                });

            }
            user.getPlaylistFrend(list, artist_id, new ArrayList<>(), new auth.CBPlayList() {
                @Override
                public void cb(PlayList pl) {
                    if (isDestroyed) return;
                    playlistGUIManager.onEndPlaylistLoaded();

                    // User has closed his audios
                    try {
                        // An empty MAIN list for a non-group id closes the card and shows a toast;
                        // any exception here, such as one from reading a missing item, is ignored.
                        if (list.item("MAIN") != null && list.item("MAIN").list.size() == 0 && !artist_id.startsWith("-")) {
                            if (parentSlide != null)
                                parentSlide.close();

                            toast("У пользователя закрыты аудиозаписи");
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }, (PlayList pl) -> {
                if(isDestroyed) return;

                try {
                    playlistGUIManager.onStartPlaylistLoaded();
                    // The title and header image are replaced from the loaded MAIN item; if that
                    // fails, the initial artistName title stays.
                    AC.updateLinkText("customArtistTitle", list.item("MAIN").title);

                    // loadImage
                    ArtistCardImageLoader ail = new ArtistCardImageLoader(mSkin, ctx, list.item("MAIN").artist_cover);
                    ail.startLoading((ImageView) AC.getViewBinder("imageArtistBig"));
                }
                catch(Exception e)
                {

                }
            });
        }
        else {
            // Without isLoadPlayList the artist's tracks are requested, and the header image comes
            // from the artist_cover of MAIN.
            user.getArtist(list, artist_id, new auth.artistCallback() {
                @Override
                public void cb(PlayList pl, String title, List<VPlayListField> children) {
                    if (isDestroyed) return;

                    playlistGUIManager.onStartPlaylistLoaded();

                    // loadImage
                    ArtistCardImageLoader ail = new ArtistCardImageLoader(mSkin, ctx, list.item("MAIN").artist_cover);
                    ail.startLoading((ImageView) AC.getViewBinder("imageArtistBig"));
                }
            });
        }
    }

    private void toast(String text)
    {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    /**
     * isDestroyed is set first so callbacks still in flight return before touching the nulled
     * fields. The manager is dereferenced without a check, so this relies on being called once.
     */
    void destroy()
    {
         isDestroyed = true;

         list = null;
         playListAdapter = null;
         adapter = null;

         playlists = null;
         trackPlaylist = null;

         playlistGUIManager.destroy();
         playlistGUIManager = null;
    }
}
