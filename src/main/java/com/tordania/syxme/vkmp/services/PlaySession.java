/*
 * Drives playback order over the current playlist and a separate play-next queue, NEXT_PLAYLIST,
 * which takes priority while it holds tracks. It keeps the current playlist, track and index,
 * reports each change to IPlayerSession, and asks OnlineSession for URLs when the chosen track has
 * none and is not cached. When the queue interrupts a playlist, that playlist and its following
 * index are saved so playback resumes there once the queue runs out. Placeholder track and
 * playlist objects, compared by identity, mark the state before anything has been chosen.
 */
package com.tordania.syxme.vkmp.services;

import com.tordania.syxme.vkmp.space.PlayListField;
import com.tordania.syxme.vkmp.space.VPlayList;
import com.tordania.syxme.vkmp.space.VPlayListField;

public class PlaySession {
    /**
     * BaseFailedSkip reports an error on its seventh consecutive call, once the counter has passed
     * five.
     */
    private static final int MAX_FAILED_SKIP_ATTEMPTS = 5;
    private int mFailedSkipAttempts = 0;
    private boolean mRepeat = false;
    /**
     * Placeholders compared with == by isCurrentAudioDefault, isCurrentPlaylistDefault and
     * emitStartActivity.
     */
    private final PlayListField INIT_AUDIO = new PlayListField("Неизвестный","Неизвестный","initial","",false);
    private final VPlayListField INIT_PLAYLIST = new VPlayListField("MAIN","Неизвестный","");
    /**
     * The play-next queue; it is cleared when another playlist is picked or after its last track.
     */
    private final VPlayListField NEXT_PLAYLIST = new VPlayListField("MAIN","Список воспроизведения","");
    /**
     * The playlist and index to return to after the queue; set only when leaving a regular
     * playlist for the queue.
     */
    private VPlayListField mPrevPlaylist;
    private VPlayListField mCurrentPlaylist = INIT_PLAYLIST;
    private PlayListField mCurrentAudio = INIT_AUDIO;
    private int mAudioIndex = 0;
    private int mPrevAudioIndex = 0;
    private final IPlayerSession iPlayerSession;
    private final OnlineSession mOnlineSession;


    public PlaySession( OnlineSession onlineSession, IPlayerSession iPlayerSession){
        this.mOnlineSession = onlineSession;
        this.iPlayerSession = iPlayerSession;
    }

    public void BaseSetInitPlaylist(VPlayListField vPlayListField){
        if (vPlayListField != mCurrentPlaylist) {
            mCurrentPlaylist = vPlayListField;
            iPlayerSession.onChangePlaylist(vPlayListField);
        }
    }

    public void BassPlayLastAudio(){
        checkAudioAndPlay(mCurrentPlaylist, mCurrentAudio, mAudioIndex);
    }

    /**
     * Selecting the current track again at the same index in a regular playlist toggles pause and
     * resume; anything else pauses and starts the selected track. Picking another playlist while
     * the queue has tracks drops the queue and resets the current track to the placeholder, so the
     * toggle check cannot match.
     */
    public void BasePlayAudio(VPlayListField playlist, int position) {
        if (NEXT_PLAYLIST.list.size()>0) {
            if (playlist != NEXT_PLAYLIST) {
                NEXT_PLAYLIST.clear();
                mCurrentAudio = INIT_AUDIO;
            }
        }
        if (playlist != mCurrentPlaylist) {
            mCurrentPlaylist = playlist;
            iPlayerSession.onChangePlaylist(playlist);
        }
        int last_position=mAudioIndex;
        mAudioIndex = position;
        mCurrentPlaylist.position = mAudioIndex;
        PlayListField audio = mCurrentPlaylist.getField(mAudioIndex);
        if (mCurrentAudio == audio && mCurrentPlaylist != NEXT_PLAYLIST && last_position == mAudioIndex) {
            if (iPlayerSession.isAudioPlayingBase())
                BasePauseAudio();
            else
                BasePlayAudio();
        } else {
            mCurrentAudio = audio;
            // Pausing first keeps the old track from playing on while the new track's URL is
            // fetched asynchronously.
            BasePauseAudio();
            checkAudioAndPlay(mCurrentPlaylist, mCurrentAudio, position);
        }
    }

    public void BasePauseAudio() {
        if (iPlayerSession.isAudioPlayingBase()) {
            iPlayerSession.onPause();
            iPlayerSession.onChangePlayingStatus(mCurrentPlaylist, mCurrentAudio, mAudioIndex, false);
        }
    }

    public void BasePlayAudio() {
        if (!iPlayerSession.isAudioPlayingBase()) {
            iPlayerSession.onResume();
            iPlayerSession.onChangePlayingStatus(mCurrentPlaylist, mCurrentAudio, mAudioIndex, true);
        }
    }

    /**
     * Example: on track 9 of a 10-track playlist with queued tracks, the resume index wraps to 0
     * and the queue starts at 0. Inside the queue, playback advances until the last queued track,
     * then returns to the saved playlist and index and clears the queue. With no queue it advances
     * and wraps to 0 at the end; an empty playlist does nothing.
     */
    public void BasePlayNextAudio() {
        if (mCurrentPlaylist != NEXT_PLAYLIST && NEXT_PLAYLIST.list.size()>0) {
            if (mAudioIndex>=mCurrentPlaylist.list.size() - 1)
                mPrevAudioIndex = 0;
            else
                mPrevAudioIndex = mAudioIndex + 1;
            mPrevPlaylist = mCurrentPlaylist;
            BasePlayAudio(NEXT_PLAYLIST, 0);
        } else {
            if (mCurrentPlaylist == NEXT_PLAYLIST && mAudioIndex >= mCurrentPlaylist.list.size() - 1) {
                BasePlayAudio(mPrevPlaylist, mPrevAudioIndex);
                NEXT_PLAYLIST.clear();
            } else {
                if (mCurrentPlaylist.list.size() > 0) {
                    if (mAudioIndex >=  mCurrentPlaylist.list.size()-1)
                        mAudioIndex = 0;
                    else
                        mAudioIndex += 1;
                    BasePlayAudio(mCurrentPlaylist, mAudioIndex);
                }
            }
        }
    }

    /**
     * Steps back, wrapping from index 0 to the last track; an empty playlist does nothing.
     */
    public void BasePlayPrevAudio() {
        if (mCurrentPlaylist.list.size() > 0) {
            if (mAudioIndex == 0)
                mAudioIndex = mCurrentPlaylist.list.size()-1;
            else
                mAudioIndex -= 1;
            BasePlayAudio(mCurrentPlaylist, mAudioIndex);
        }
    }

    /**
     * If nothing has played yet but a real playlist is set, for instance through
     * BaseSetInitPlaylist, playback starts from its first track instead of resuming the
     * placeholder.
     */
    public void BasePlayPauseAudio() {
        if (iPlayerSession.isAudioPlayingBase())
            BasePauseAudio();
        else if ((isCurrentAudioDefault()) && !isCurrentPlaylistDefault()) {
            BasePlayAudio(mCurrentPlaylist, 0);
        }else
            BasePlayAudio();
    }

    /**
     * The counter is reset only when the error fires.
     */
    public void BaseFailedSkip() {
        if (mFailedSkipAttempts > MAX_FAILED_SKIP_ATTEMPTS) {
            mFailedSkipAttempts = 0;
            iPlayerSession.onError(1, "MAX_FAILED_SKIP_ATTEMPTS");
        } else {
            mFailedSkipAttempts += 1;
            BasePlayNextAudio();
        }
    }

    public PlayListField getAudio() {
        return mCurrentAudio;
    }

    public VPlayListField getPlaylist() {
        return mCurrentPlaylist;
    }

    public int getPosition() {
        return mAudioIndex;
    }

    /**
     * Changes only the index, with no playback and no listener call.
     */
    public void fixRandomAudioIndex(int index) {
        mAudioIndex = index;
    }

    public int getSize() {
        return mCurrentPlaylist.list.size();
    }

    public boolean isRepeat() {
        return mCurrentPlaylist.isRepeat;
    }

    /**
     * Reports position and playing status first. It then plays at once when a URL exists or the
     * track is cached, and otherwise fetches URLs starting at position. The listener calls pass
     * mAudioIndex rather than position.
     */
    private void checkAudioAndPlay(VPlayListField playlist, PlayListField audio, int position) {
        iPlayerSession.onChangeAudioPosition(playlist, audio, mAudioIndex);
        iPlayerSession.onChangePlayingStatus(playlist, audio, mAudioIndex, true);
        if (audio.getUrl().isEmpty() && !audio.chache){
            mOnlineSession.getUrlsFunc(playlist, position, new VPlayList.urlRequest() {
                @Override
                public void cb(Boolean result, Boolean isOffline) {
                    // Drops a late reply for a track that is no longer current, compared by
                    // identity.
                    if (audio != mCurrentAudio) return;
                    if (audio.getUrl().isEmpty()) {
                        // Session was renewed: request the urls again
                        if (isOffline) {
                            checkAudioAndPlay(playlist, audio, position);
                        } else {
                            // With the network reachable, the track is skipped through
                            // BaseFailedSkip; with no connection, error 2 is reported and playback
                            // does not advance.
                            if (result) {
                                BaseFailedSkip();
                            } else {
                                iPlayerSession.onError(2, "Нет подключения к интернету");
                            }
                        }
                    } else {
                        playNewAudio(audio);
                    }
                }
            });
        } else {
            playNewAudio(audio);
        }
    }

    /**
     * Appends to the queue; the listener hears of it only when the queue is the current playlist.
     */
    public void BaseAddAudioToNextPlaylist(PlayListField playListField) {
        NEXT_PLAYLIST.push(playListField);
        if (mCurrentPlaylist == NEXT_PLAYLIST) {
            iPlayerSession.onChangePlaylist(NEXT_PLAYLIST);
        }
    }

    /**
     * Hands the track to the player, then reports position and playing status for the current
     * playlist and index.
     */
    private void playNewAudio(PlayListField audio) {
        iPlayerSession.onPlayNewAudio(audio);
        iPlayerSession.onChangeAudioPosition(mCurrentPlaylist, audio, mAudioIndex);
        iPlayerSession.onChangePlayingStatus(mCurrentPlaylist ,mCurrentAudio, mAudioIndex, true);
    }

    public boolean isCurrentPlaylistDefault() {
        return mCurrentPlaylist == INIT_PLAYLIST;
    }

    public boolean isCurrentAudioDefault() {
        return mCurrentAudio == INIT_AUDIO;
    }


    /**
     * Replays the whole current state to the listener, for example when the UI starts; skipped
     * while either placeholder is still current.
     */
    public void emitStartActivity(){
        if (mCurrentAudio != INIT_AUDIO && mCurrentPlaylist!=INIT_PLAYLIST) {
            iPlayerSession.onChangePlaylist(mCurrentPlaylist);
            iPlayerSession.onChangeAudioPosition(mCurrentPlaylist, mCurrentAudio, mAudioIndex);
            iPlayerSession.onChangePlayingStatus(mCurrentPlaylist, mCurrentAudio, mAudioIndex, iPlayerSession.isAudioPlayingBase());
        }
    }
    /**
     * Listener for playback state; isAudioPlayingBase decides every pause, resume and toggle in
     * this session.
     */
    public interface IPlayerSession {
        boolean isAudioPlayingBase();
        void onChangePlayingStatus(VPlayListField playlist, PlayListField audio, int position, boolean isPlaying);
        void onChangeAudioPosition(VPlayListField playlist, PlayListField audio, int position);
        void onChangePlaylist(VPlayListField playlist);
        void onPlayNewAudio(PlayListField audio);
        void onResume();
        void onPause();
        void onError(int err,String mes);
    }
}
