package com.tordania.syxme.vkmp;

/**
 * Used to define valid playback states
 */
public enum PlaybackStatus
{
    /**
     * There are only two states, with no separate stopped value.
     */
    PLAYING,

    PAUSED
}
