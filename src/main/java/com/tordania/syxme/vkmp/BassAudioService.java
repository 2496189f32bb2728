/*
 * Plays audio through BassLibPlayer and adapts it to the MediaServiceBase hooks. initPlayer builds
 * the player with the current EQ bands and switches it to five bands when that setting is chosen.
 * It also routes the player's prepare, complete and state events back to the base class, which
 * sends "1", "0" or "3" to the activity as the playing status. The remaining overrides pass
 * playback, seeking, timing and equalizer calls straight to the player.
 */
package com.tordania.syxme.vkmp;

import a.fx;

public class BassAudioService extends MediaServiceBase {

    public BassLibPlayer bassLibPlayer;

    @Override
    void initPlayer() {
        bassLibPlayer=new BassLibPlayer(CURRENT_EQ_BANDS);
        convertToMp3=false;
        if(currentEqSettings.equals("bands5")){
            bassLibPlayer.set5Bands();
        }
        bassLibPlayer.events=new BassLibPlayer.BassEvents() {
            @Override
            public void onPrepare() {
                onPreparedAll();
            }

            @Override
            public void onComplete() {
                onCompletion(null);
            }

            @Override
            public void onPlayerStateChanged(int state) {
                // 1 = playing, 3 = stopped, 2 = stalled
                if(state==1) {
                    currentPlayerStatus=PlayerStatus.PLAYING;
                    fx.a_5();
                    SendDataToActivity("playing","1");
                }
                else if(state==3) {
                    SendDataToActivity("playing","0");
                    fx.a_5();
                    currentPlayerStatus=PlayerStatus.PAUSE;
                }
                else if(state==2) {
                    currentPlayerStatus= PlayerStatus.LOADING;
                    fx.a_5();
                    SendDataToActivity("playing","3");
                }
            }
        };
    }

    @Override
    boolean canInitPlayer() {
        if(bassLibPlayer==null) return true;
        else return false;
    }

    @Override
    void destroyPlayer() {
        if(bassLibPlayer!=null)
            bassLibPlayer.destroy();
    }

    @Override
    void loadByUrl(String url) {
        // Routing is by substring. A URL containing both "http" and ".mp3" goes to remote mp3
        // playback even if it also contains ".m3u8"; otherwise any ".m3u8" URL is played as HLS,
        // and everything else, such as a local path, goes to playMp3Android.
        if(url.contains("http")&&url.contains(".mp3")){
            bassLibPlayer.playMp3Remote(url);
        }
        else if(url.contains(".m3u8")){
            bassLibPlayer.playHLS(url);
        }
        else{
            bassLibPlayer.playMp3Android(url);
        }
    }

    @Override
    void fPlayMedia() {
        bassLibPlayer.play();
    }

    @Override
    void fStopMedia() {
        // fStopMedia only pauses, so it behaves exactly like fPauseMedia.
        bassLibPlayer.pause();
    }

    @Override
    void fPauseMedia() {
        bassLibPlayer.pause();
    }

    @Override
    int getAudioPosition() {
        return bassLibPlayer.getPosition();
    }

    @Override
    int getAudioDuration() {
        return bassLibPlayer.getDuration();
    }

    @Override
    void fSeekTo(int position) {
        bassLibPlayer.seekTo(position);
    }

    @Override
    boolean isAudioPlaying() {
        return bassLibPlayer.isPlayAudio();
    }

    @Override
    void onEqualizerSetCustomBand(int band, float value) {
        bassLibPlayer.setEQCustomBand(band,value);
    }

    @Override
    void onEqualizerSetAllBands() {
        bassLibPlayer.updateAllBands();
    }

}
