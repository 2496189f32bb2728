/*
 * Translates the short ids used by UI code into dotted skin keys, using a fixed table built once
 * when the class loads. SkinLayout's resolving methods (setClickListener, getFirstView, setState2,
 * setText2, setBackground, setClickListenerWithTag, setVisibility) pass an id through
 * resolveAction and then look views up under the resulting key. For those lookups to find
 * anything, views must be registered under the dotted key, not the short id. Several short ids map
 * to the same key, so they reach the same views. The LinkedHashMap keeps insertion order for
 * anyone iterating the table.
 */
package app.skin;

import java.util.LinkedHashMap;

public abstract class ActionIdMap {
    /**
     * Public and mutable, so any entry put here at runtime is seen by every later resolveAction
     * call. Keys are unique, so a second put for the same short id replaces the first mapping
     * rather than adding another.
     */
    public static final LinkedHashMap<String, String> actionMap = new LinkedHashMap<>();

    static {
        new LinkedHashMap<>();
        // The player.action.* keys name player controls. btnPause and btnPlayPause both resolve to
        // player.action.playPause, so a listener set through either id lands on the same views.
        actionMap.put("btnShowLeftMenu", "player.action.showLeftMenu");
        actionMap.put("btnShowAllPlaylists", "player.action.btnShowAllPlaylists");
        actionMap.put("btnPlayPause", "player.action.playPause");
        actionMap.put("btnPlayPauseCurrent", "player.action.btnPlayPauseCurrent");
        actionMap.put("btnPause", "player.action.playPause");
        actionMap.put("btnNext", "player.action.next");
        actionMap.put("btnPrev", "player.action.prev");
        actionMap.put("btnSelectPlaylist", "player.action.selectPlaylist");
        actionMap.put("btnRepeat", "player.action.repeat");
        actionMap.put("btnShuffle", "player.action.shuffle");
        actionMap.put("btnShufflePlaying", "player.action.shufflePlaying");
        actionMap.put("btnRevertSort", "player.action.revertSort");
        actionMap.put("bigPlayer", "player.action.bigPlayer");
        actionMap.put("btnShowSearchField", "player.action.btnShowSearchField");
        actionMap.put("btnOpenCustomEQ", "player.action.btnOpenCustomEQ");
        actionMap.put("btnOnOffLight", "player.action.btnOnOffLight");
        actionMap.put("addToFavorites", "player.action.addToFavorites");

        // The playlist.action.* keys cover track-row and playlist buttons. btnOptions here and
        // btnPlaylistOptions further down both resolve to playlist.action.options. Keys are
        // case-sensitive: btnDownloadMp3 resolves to playlist.action.btnDownloadmp3, spelled
        // exactly as written.
        actionMap.put("btnDownload", "playlist.action.btnDownload");
        actionMap.put("btnDownloadPlaylist", "playlist.action.btnDownloadPlaylist");
        actionMap.put("btnDownloadMp3", "playlist.action.btnDownloadmp3");
        actionMap.put("btnRemove", "playlist.action.btnRemove");
        actionMap.put("btnAddToMain", "playlist.action.btnAddToMain");
        actionMap.put("btnShowMenu", "playlist.action.btnShowMenu");
        actionMap.put("btnOptions", "playlist.action.options");
        actionMap.put("btnSetNextPlay", "playlist.action.btnNextPlay");
        actionMap.put("btnPushPlaylist", "playlist.action.btnPushPlaylist");
        actionMap.put("btnTouchMoveItem", "playlist.action.btnTouchMoveItem");

        // These map to player.action.* keys, even though they sit after the playlist group.
        actionMap.put("btnShowBigPlayer", "player.action.btnShowBigPlayer");
        actionMap.put("btnHideBigPlayer", "player.action.btnHideBigPlayer");

        actionMap.put("btnShowCurrentPlaylist", "player.action.showCurrentPlaylist");

        actionMap.put("addToMain", "player.action.addToMain");
        actionMap.put("addToCache", "player.action.addToCache");

        // The player.io.* keys name non-button elements. The short ids here differ from the keys,
        // for example showBigPlayer resolves to player.io.isBigPlayer.
        actionMap.put("progress", "player.io.progress");
        actionMap.put("volume", "player.io.volume");


        // The near-identical id isShowBigPlayer further down resolves to links.isShowBigPlayer, so
        // the two names address different views.
        actionMap.put("showBigPlayer", "player.io.isBigPlayer");

        actionMap.put("playlists", "player.io.playlists");

        actionMap.put("trackPlaylist", "player.io.trackplaylist");

        actionMap.put("albumList", "player.io.albumList");
        // findByCurrentArtist sits among the io entries but resolves to a player.action.* key.
        actionMap.put("findByCurrentArtist", "player.action.findByCurrentArtist");

        actionMap.put("bigAlbumImage", "player.io.bigAlbumImage");
        actionMap.put("smallAlbumImage", "player.io.smallAlbumImage");

        actionMap.put("isTrackPlaylist", "player.io.isTrackPlaylist");
        actionMap.put("isCurrentTrackPlaylist", "player.io.isCurrentTrackPlaylist");

        actionMap.put("currentPlaylist", "player.io.currentPlaylist");

        // The prefix and capitalisation are part of the key: appBarLayout resolves to
        // io.AppBarLayout, and only views stored under exactly that string are found.
        actionMap.put("appBarLayout", "io.AppBarLayout");

        actionMap.put("blurAlbumImage", "io.blurAlbumImage");

        actionMap.put("bigPlayerLayer", "player.bigplayer.layer");
        actionMap.put("smallPlayerLayer", "player.smallplayer.layer");

        // Labels for the current track resolve to player.label.*, while the plain row labels
        // further down (labelArtist, labelTitle) resolve to playlist.label.*. labelArtistCurrent
        // and labelArtist therefore address different views.
        actionMap.put("customArtistTitle", "player.label.customArtistTitle");
        actionMap.put("currentOpenPlaylist", "player.label.currentOpenPlaylist");

        actionMap.put("labelArtistCurrent", "player.label.artist");
        actionMap.put("labelTitleCurrent", "player.label.title");
        actionMap.put("labelArtistTitle", "player.label.artistTitle");

        actionMap.put("labelNextArtist", "player.label.nextArtist");
        actionMap.put("labelNextTitle", "player.label.nextTitle");

        actionMap.put("labelPrevArtist", "player.label.prevArtist");
        actionMap.put("labelPrevTitle", "player.label.prevTitle");

        actionMap.put("labelTimeEndCurrent", "player.label.timeEnd");
        actionMap.put("labelTimeStartCurrent", "player.label.timeStart");

        actionMap.put("currentPlaylistName", "player.label.currentPlaylistName");
        actionMap.put("currentPlaylistPosLength", "player.label.currentPlaylistPosLength");

        actionMap.put("labelArtist", "playlist.label.artist");
        actionMap.put("labelTitle", "playlist.label.title");
        actionMap.put("labelAuthorName", "playlist.label.author_name");
        actionMap.put("labelInfoSize", "playlist.label.info_line_size");

        actionMap.put("btnPlaylistOptions", "playlist.action.options");

        actionMap.put("btnCreatePlaylist", "playlist.action.createPlaylist");

        // The pod_ and ped_ ids address the playlist options and edit dialogs. Lookups are exact,
        // so callers must pass pod_download_chache exactly as written here.
        actionMap.put("pod_download_chache", "playlist.options.dialog.download_cache");
        actionMap.put("pod_download_mp3", "playlist.options.dialog.download_mp3");
        actionMap.put("pod_edit", "playlist.options.dialog.edit");
        actionMap.put("pod_remove", "playlist.options.dialog.remove");

        actionMap.put("pedName", "playlist.edit.dialog.name");
        actionMap.put("pedSave", "playlist.edit.dialog.save");
        actionMap.put("pedCheckBox", "playlist.edit.dialog.checkbox");
        actionMap.put("pedSelect", "playlist.edit.dialog.selectAudio");
        // isPlaylistEmpty resolves into the edit-dialog namespace, not into links.* like the other
        // is-prefixed ids.
        actionMap.put("isPlaylistEmpty", "playlist.edit.dialog.playlist_empty");

        actionMap.put("tileTrackScroll", "tile.track.scroll");

        actionMap.put("labelTime", "playlist.label.time");
        actionMap.put("labelIndex", "playlist.label.index");
        actionMap.put("labelSoundCount", "playlist.label.soundCount");
        actionMap.put("labelIsArtist", "playlist.label.isArtist");
        actionMap.put("labelIsCached", "playlist.label.isCached");
        actionMap.put("labelPlayPauseStatus", "playlist.label.playPauseStatus");
        actionMap.put("labelThumb", "playlist.label.thumb");

        actionMap.put("emptyView", "playlist.label.emptyView");
        actionMap.put("emptyViewTrackList", "playlist.label.emptyViewTrackList");

        // isShowSearchFieldPlaylistAll sits with the playlist search entries but resolves to a
        // links.* key.
        actionMap.put("searchAllPlaylist", "playlist.all.searchPlaylist");
        actionMap.put("showSearchAllPlaylist", "playlist.all.btnShowSearchField");
        actionMap.put("isShowSearchFieldPlaylistAll", "links.isShowSearchFieldPlaylistAll");

        actionMap.put("SwipeRevealLayout", "io.SwipeRevealLayout");

        actionMap.put("searchText", "playlist.label.searchText");

        actionMap.put("imageArtistBig", "element.imageArtistBig");
        actionMap.put("imageAudioBig", "element.imageAudioBig");
        actionMap.put("imageAudioSmall", "element.imageAudioSmall");

        // playAudioState shares the state.* namespace with the toggle states at the end of the
        // table.
        actionMap.put("playAudioState", "state.playPause");

        // Most is-prefixed ids resolve to links.* keys of the same name, e.g. isAudioCached to
        // links.isAudioCached.
        actionMap.put("isShowSearchField", "links.isShowSearchField");
        actionMap.put("isAudioCanPushPlaylist", "links.isAudioCanPushPlaylist");
        actionMap.put("isShowBtnAddToMain", "links.isShowBtnAddToMain");
        actionMap.put("isShowBtnAddToCache", "links.isShowBtnAddToCache");
        actionMap.put("isShowBigPlayer", "links.isShowBigPlayer");
        actionMap.put("isShowArtistCard", "links.isShowArtistCard");
        actionMap.put("isDetectArtistCard", "links.isDetectArtistCard");
        actionMap.put("isAudioCached", "links.isAudioCached");
        actionMap.put("isAudioCanCached", "links.isAudioCanCached");

        actionMap.put("isShuffleEnabled", "links.isShuffleEnabled");
        actionMap.put("isRevertSortEnabled", "links.isRevertSortEnabled");

        actionMap.put("isThisAudioPlaying", "links.isThisAudioPlaying");
        actionMap.put("isCurrentAudioPlaying", "links.isCurrentAudioPlaying");

        actionMap.put("isSelectedAudioTrack", "links.isSelectedAudioTrack");
        actionMap.put("isAudioCanRemove", "links.isAudioCanRemove");

        actionMap.put("isAudioCanDownload", "links.isAudioCanDownload");
        actionMap.put("isAudioCanDownloadmp3", "links.isAudioCanDownloadmp3");
        actionMap.put("isAudioCanAddToMain", "links.isAudioCanAddToMain");
        actionMap.put("isPlaylistCanDownload", "links.isPlaylistCanDownload");
        actionMap.put("isAudioCanNextPlay", "links.isAudioCanNextPlay");

        actionMap.put("isSinglePlaylistCard", "links.isSinglePlaylistCard");

        actionMap.put("isCurrentPlaylistOpen", "links.isCurrentPlaylistOpen");

        // The state.* keys are the kind of key setState2 in SkinLayout resolves to before setting
        // a state on each designGroup, designButton or designView stored there.
        actionMap.put("currentAudioPlayState", "state.currentAudioPlayState");
        actionMap.put("shuffleOnOff", "state.shuffleOnOff");
        actionMap.put("shufflePlayingOnOff", "state.shufflePlayingOnOff");
        actionMap.put("repeatOnOff", "state.repeatOnOff");
        actionMap.put("revertSortOnOff", "state.revertSortOnOff");
    }

    /**
     * Returns null for any id not in the table. No key contains a dot, so passing an
     * already-resolved key such as player.action.next also returns null. SkinLayout then finds no
     * views, unless a view was added under a null id.
     */
    public static String resolveAction(String action) {
        return actionMap.get(action);
    }
}
