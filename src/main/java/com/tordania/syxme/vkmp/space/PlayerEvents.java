/*
 * Declares the callbacks a player fires for progress, start, stop, play and error.
 */
package com.tordania.syxme.vkmp.space;

public interface PlayerEvents {
    void onPlayUpdate(int percent, long cTime, long tTime);
    void onStart(String url, int id, int pos, long duration);
    void onStop();
    void onPlay();
    void onError();
}
