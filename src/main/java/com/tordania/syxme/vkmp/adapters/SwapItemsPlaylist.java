/*
 * Callback the playlist adapter calls after a drag moves a track between positions.
 */
package com.tordania.syxme.vkmp.adapters;

public interface SwapItemsPlaylist {
    void onSwap(int from,int to);
}
