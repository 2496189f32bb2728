/*
 * Holds one player state as an int that starts at STOPPED. set stores any value without a check,
 * and each is-check compares the state with one of the three constants.
 */
package com.tordania.syxme.vkmp.space;

public class PlayerStates {
    public static final int READY_TO_PLAY = 0x02;
    public static final int PLAYING = 0x03;
    public static final int STOPPED = 0x04;

    public int playerState = STOPPED;

    public int get() {
        return playerState;
    }

    public void set(int s) {
        playerState = s;
    }

    /**
     * Only the three checks are synchronized; get and set read and write the field without the
     * lock.
     */
    public synchronized boolean isReadyToPlay() {
        if (playerState == READY_TO_PLAY) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean isPlaying() {
        if (playerState == PLAYING) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean isStopped() {
        if (playerState == STOPPED) {
            return true;
        } else {
            return false;
        }
    }
}
