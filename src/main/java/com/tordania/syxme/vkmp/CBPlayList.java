/*
 * Callback with one method that receives a PlayList result.
 */
package com.tordania.syxme.vkmp;

import com.tordania.syxme.vkmp.space.PlayList;

interface CBPlayList {
    public void cb(PlayList playList);
}
