/*
 * Holds a fixed table from the short names that skins and callers use to the dotted keys under
 * which ActivityController stores its binders. The table is filled once in a static initializer
 * when the class loads. remapBinder is a plain lookup with no fallback, so a name missing from the
 * table yields null. Several short names share one dotted key, so calls made through either name
 * reach the same Binder and all of its views.
 */
package com.tordania.syxme.vkmp.skinner;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BindMap {

    /**
     * Package-visible and mutable, so code in this package can add or change entries at runtime.
     * LinkedHashMap keeps insertion order, which only shows when the map is iterated.
     */
    static HashMap<String,String> BinderMap = new LinkedHashMap<String,String>();
    static HashMap<String,String> LinksVisibility = new LinkedHashMap<String,String>();
    static {
        /*BUTTONS*/
        BinderMap.put("btnShowLeftMenu","player.action.showLeftMenu");
        BinderMap.put("btnShowAllPlaylists","player.action.btnShowAllPlaylists");

        BinderMap.put("btnPlayPause","player.action.playPause");
        BinderMap.put("btnPlayPauseCurrent","player.action.btnPlayPauseCurrent");
        // btnPause shares player.action.playPause with btnPlayPause. A click handler bound through
        // either name therefore covers the views of both.
        BinderMap.put("btnPause","player.action.playPause");
        BinderMap.put("btnNext","player.action.next");
        BinderMap.put("btnPrev","player.action.prev");
        BinderMap.put("btnSelectPlaylist","player.action.selectPlaylist");
        BinderMap.put("btnRepeat","player.action.repeat");
        BinderMap.put("btnShuffle","player.action.shuffle");
        BinderMap.put("btnShufflePlaying","player.action.shufflePlaying");
        BinderMap.put("btnRevertSort","player.action.revertSort");
        BinderMap.put("bigPlayer","player.action.bigPlayer");
        BinderMap.put("btnShowSearchField","player.action.btnShowSearchField");
        BinderMap.put("btnOpenCustomEQ","player.action.btnOpenCustomEQ");
        BinderMap.put("btnOnOffLight","player.action.btnOnOffLight");
        BinderMap.put("addToFavorites","player.action.addToFavorites");

        BinderMap.put("btnDownload","playlist.action.btnDownload");
        BinderMap.put("btnDownloadPlaylist","playlist.action.btnDownloadPlaylist");
        // The target ends in lowercase "mp3" while the short name uses "Mp3". Registrations must
        // copy the value exactly, because the lookup is case-sensitive.
        BinderMap.put("btnDownloadMp3","playlist.action.btnDownloadmp3");
        BinderMap.put("btnRemove","playlist.action.btnRemove");
        BinderMap.put("btnAddToMain","playlist.action.btnAddToMain");
        BinderMap.put("btnShowMenu","playlist.action.btnShowMenu");
        BinderMap.put("btnOptions","playlist.action.options");
        // The target name differs from the short name: btnSetNextPlay becomes
        // playlist.action.btnNextPlay.
        BinderMap.put("btnSetNextPlay","playlist.action.btnNextPlay");
        BinderMap.put("btnPushPlaylist","playlist.action.btnPushPlaylist");
        BinderMap.put("btnTouchMoveItem","playlist.action.btnTouchMoveItem");

        BinderMap.put("btnShowBigPlayer","player.action.btnShowBigPlayer");
        BinderMap.put("btnHideBigPlayer","player.action.btnHideBigPlayer");
        BinderMap.put("btnShowCurrentPlaylist","player.action.showCurrentPlaylist");
        BinderMap.put("addToMain","player.action.addToMain");

        /*CONTROLS public io*/
        BinderMap.put("addToCache","player.action.addToCache");
        BinderMap.put("progress","player.io.progress");
        BinderMap.put("volume","player.io.volume");
        // showBigPlayer maps to player.io.isBigPlayer, while isShowBigPlayer further down maps to
        // links.isShowBigPlayer. The two names reach different binders.
        BinderMap.put("showBigPlayer","player.io.isBigPlayer");

        BinderMap.put("playlists","player.io.playlists");
        // The target is spelled player.io.trackplaylist in lowercase, whereas isTrackPlaylist maps
        // to player.io.isTrackPlaylist. The two are distinct keys.
        BinderMap.put("trackPlaylist","player.io.trackplaylist");
        BinderMap.put("albumList","player.io.albumList");
        // The group heading does not decide the prefix. This entry and addToCache sit among the io
        // names but map to player.action keys.
        BinderMap.put("findByCurrentArtist","player.action.findByCurrentArtist");

        BinderMap.put("bigAlbumImage","player.io.bigAlbumImage");
        BinderMap.put("smallAlbumImage","player.io.smallAlbumImage");

        BinderMap.put("isTrackPlaylist","player.io.isTrackPlaylist");
        BinderMap.put("isCurrentTrackPlaylist","player.io.isCurrentTrackPlaylist");
        BinderMap.put("currentPlaylist","player.io.currentPlaylist");

        /*CONTROLS public*/
        BinderMap.put("appBarLayout","io.AppBarLayout");
        BinderMap.put("blurAlbumImage","io.blurAlbumImage");
        // Layer keys carry their own player.bigplayer and player.smallplayer prefixes rather than
        // an io one.
        BinderMap.put("bigPlayerLayer","player.bigplayer.layer");
        BinderMap.put("smallPlayerLayer","player.smallplayer.layer");


        /*LABELS*/
        BinderMap.put("customArtistTitle","player.label.customArtistTitle");
        BinderMap.put("currentOpenPlaylist","player.label.currentOpenPlaylist");
        BinderMap.put("labelArtistCurrent","player.label.artist");
        BinderMap.put("labelTitleCurrent","player.label.title");
        BinderMap.put("labelArtistTitle","player.label.artistTitle");
        BinderMap.put("labelNextArtist","player.label.nextArtist");
        BinderMap.put("labelNextTitle","player.label.nextTitle");
        BinderMap.put("labelPrevArtist","player.label.prevArtist");
        BinderMap.put("labelPrevTitle","player.label.prevTitle");
        BinderMap.put("labelTimeEndCurrent","player.label.timeEnd");
        BinderMap.put("labelTimeStartCurrent","player.label.timeStart");
        BinderMap.put("currentPlaylistName","player.label.currentPlaylistName");
        BinderMap.put("currentPlaylistPosLength","player.label.currentPlaylistPosLength");

        /*LABELS FOR PLAYLIST LIST ITEM*/
        BinderMap.put("labelArtist","playlist.label.artist");
        BinderMap.put("labelTitle","playlist.label.title");
        BinderMap.put("labelAuthorName","playlist.label.author_name");
        BinderMap.put("labelInfoSize","playlist.label.info_line_size");

        // Shares playlist.action.options with btnOptions, so both names resolve to one Binder.
        BinderMap.put("btnPlaylistOptions","playlist.action.options");
        BinderMap.put("btnCreatePlaylist","playlist.action.createPlaylist");

        // Callers must pass this short name exactly as spelled here, since only the short name is
        // looked up.
        BinderMap.put("pod_download_chache","playlist.options.dialog.download_cache");
        BinderMap.put("pod_download_mp3","playlist.options.dialog.download_mp3");
        BinderMap.put("pod_edit","playlist.options.dialog.edit");
        BinderMap.put("pod_remove","playlist.options.dialog.remove");

        /*EDIT PLAYLIST CHART DIALOG*/
        BinderMap.put("pedName","playlist.edit.dialog.name");
        BinderMap.put("pedSave","playlist.edit.dialog.save");
        BinderMap.put("pedCheckBox","playlist.edit.dialog.checkbox");
        BinderMap.put("pedSelect","playlist.edit.dialog.selectAudio");
        // Sits with the edit-dialog keys and uses the same playlist.edit.dialog prefix.
        BinderMap.put("isPlaylistEmpty","playlist.edit.dialog.playlist_empty");

        /*LABELS FOR TRACK LIST ITEM*/
        BinderMap.put("tileTrackScroll","tile.track.scroll");
        BinderMap.put("labelTime","playlist.label.time");
        BinderMap.put("labelIndex","playlist.label.index");
        BinderMap.put("labelSoundCount","playlist.label.soundCount");
        BinderMap.put("labelIsArtist","playlist.label.isArtist");
        BinderMap.put("labelIsCached","playlist.label.isCached");
        BinderMap.put("labelPlayPauseStatus","playlist.label.playPauseStatus");
        BinderMap.put("labelThumb","playlist.label.thumb");

        BinderMap.put("emptyView","playlist.label.emptyView");
        BinderMap.put("emptyViewTrackList","playlist.label.emptyViewTrackList");

        // The playlist.all keys are separate from playlist.label.searchText and
        // links.isShowSearchField. The all-playlists search field and the per-list search field
        // therefore bind independently.
        BinderMap.put("searchAllPlaylist","playlist.all.searchPlaylist");
        BinderMap.put("showSearchAllPlaylist","playlist.all.btnShowSearchField");

        BinderMap.put("isShowSearchFieldPlaylistAll","links.isShowSearchFieldPlaylistAll");


        /*LAYOUTS*/
        BinderMap.put("SwipeRevealLayout","io.SwipeRevealLayout");
        BinderMap.put("searchText","playlist.label.searchText");
        BinderMap.put("imageArtistBig","element.imageArtistBig");
        BinderMap.put("imageAudioBig","element.imageAudioBig");
        BinderMap.put("imageAudioSmall","element.imageAudioSmall");
        // Maps to state.playPause, a key separate from state.currentAudioPlayState further down.
        BinderMap.put("playAudioState","state.playPause");


        // Views for these links keys are registered through putBinderVisible, where a "!" prefix
        // is stripped before storing. One key can therefore serve both normal and reversed views,
        // and updateLinkParamsVisibility("isShowSearchField", ...) reaches all of them.
        BinderMap.put("isShowSearchField","links.isShowSearchField");
        BinderMap.put("isAudioCanPushPlaylist","links.isAudioCanPushPlaylist");
        BinderMap.put("isShowBtnAddToMain","links.isShowBtnAddToMain");
        BinderMap.put("isShowBtnAddToCache","links.isShowBtnAddToCache");
        BinderMap.put("isShowBigPlayer","links.isShowBigPlayer");
        BinderMap.put("isShowArtistCard","links.isShowArtistCard");
        BinderMap.put("isDetectArtistCard","links.isDetectArtistCard");
        BinderMap.put("isAudioCached","links.isAudioCached");
        BinderMap.put("isAudioCanCached","links.isAudioCanCached");
        BinderMap.put("isShuffleEnabled","links.isShuffleEnabled");
        BinderMap.put("isRevertSortEnabled","links.isRevertSortEnabled");
        BinderMap.put("isThisAudioPlaying","links.isThisAudioPlaying");
        BinderMap.put("isCurrentAudioPlaying","links.isCurrentAudioPlaying");
        BinderMap.put("isSelectedAudioTrack","links.isSelectedAudioTrack");
        BinderMap.put("isAudioCanRemove","links.isAudioCanRemove");
        BinderMap.put("isAudioCanDownload","links.isAudioCanDownload");
        BinderMap.put("isAudioCanDownloadmp3","links.isAudioCanDownloadmp3");
        BinderMap.put("isAudioCanAddToMain","links.isAudioCanAddToMain");
        BinderMap.put("isPlaylistCanDownload","links.isPlaylistCanDownload");
        BinderMap.put("isAudioCanNextPlay","links.isAudioCanNextPlay");
        BinderMap.put("isSinglePlaylistCard","links.isSinglePlaylistCard");
        BinderMap.put("isCurrentPlaylistOpen","links.isCurrentPlaylistOpen");

        // An int passed to updateLinkParamsState under shuffleOnOff reaches every design control
        // registered as state.shuffleOnOff.
        BinderMap.put("currentAudioPlayState","state.currentAudioPlayState");
        BinderMap.put("shuffleOnOff","state.shuffleOnOff");
        BinderMap.put("shufflePlayingOnOff","state.shufflePlayingOnOff");
        BinderMap.put("repeatOnOff","state.repeatOnOff");
        BinderMap.put("revertSortOnOff","state.revertSortOnOff");

    }

    /**
     * There is no fallback to the input. Passing an already remapped key such as
     * "player.action.next" also returns null, because the table's keys are only short names.
     */
    public static String remapBinder(String eventName){
        return BinderMap.get(eventName);
    }
    public static String remapLink(String link){
        return LinksVisibility.get(link);
    }
}
