/*
 * A single callback asking for the next batch of albums.
 */
package com.tordania.syxme.vkmp.adapters;

public interface LoadMoreAlbums {
    void onLoadMore();
}
