package com.tordania.syxme.vkmp.space;

/**
 * Playlist event callbacks. None take arguments, so listeners read current state themselves.
 */
public interface  VPlayListEvents {

    //события плейлиста
    //подумать на счёт имплиментации
    public void onItemPlayListChange();
    public void onDestroyNextPlaylist();
    public void onPlayListChange();
    public void onPlayListChangePlaying();

}
