/*
 * Adapts BassLibPlayer to the player hooks of MediaServiceBase. initPlayer builds the player with
 * the current EQ bands and maps its events to currentPlayerStatus, SendDataToActivity messages,
 * onPreparedAll and onCompletion. The remaining methods forward playback, seek, volume and
 * equalizer calls to bassLibPlayer. Only the volume methods and destroyPlayer check it for null,
 * so the others expect initPlayer to have run.
 */
package com.tordania.syxme.vkmp.services;

import android.util.Log;

import com.tordania.syxme.vkmp.BassLibPlayer;

public class BassAudioService extends MediaServiceBase {
    public BassLibPlayer bassLibPlayer;


    /**
     * Reports 1f when no player exists yet.
     */
    float getPlayerVolume(){return bassLibPlayer != null?bassLibPlayer.getVolume():1f;}
    public void setPlayerVolume(float vol){
        if(bassLibPlayer != null)bassLibPlayer.setVolume(vol);
    }




    void initPlayer(){
        bassLibPlayer = new BassLibPlayer(CURRENT_EQ_BANDS);
        convertToMp3 = false;
        // "bands5" switches the player to five bands; any other setting keeps the layout built
        // from CURRENT_EQ_BANDS.
        if(currentEqSettings.equals("bands5")) bassLibPlayer.set5Bands();
        bassLibPlayer.events = new BassLibPlayer.BassEvents() {
            @Override
            public void onPrepare() {
                onPreparedAll();
            }

            @Override
            public void onPlayerStateChanged(int status) {
                    // 1 = playing, 3 = paused, 2 = stalled
                    if (status == 1) {
                        currentPlayerStatus = PlayerStatus.PLAYING;
                        Log.d("BASS_EVENTS", "BASS_ACTIVE_PLAYING");
                        // The activity receives "1" for playing, "0" for paused and "3" for
                        // stalled; any other status code changes nothing.
                        SendDataToActivity("playing","1");
                    } else if (status == 3) {
                        SendDataToActivity("playing","0");
                        Log.d("BASS_EVENTS", "BASS_ACTIVE_PAUSED");
                        currentPlayerStatus = PlayerStatus.PAUSE;
                    } else if (status == 2) {
                        currentPlayerStatus = PlayerStatus.LOADING;
                        Log.d("BASS_EVENTS", "BASS_ACTIVE_STALLED");
                        SendDataToActivity("playing","3");
                    }

            }
            @Override
            public void onComplete() {
                onCompletion(null);
            }

        };

    }
    boolean canInitPlayer(){
        if(bassLibPlayer == null) {return true;}else{return false;}
    }
    /**
     * bassLibPlayer is not set to null here, so canInitPlayer keeps returning false after destroy.
     */
    void destroyPlayer(){
        if(bassLibPlayer != null){bassLibPlayer.destroy();}
    }
    /**
     * A URL containing both "http" and ".mp3" plays as a remote MP3, one containing ".m3u8" goes
     * to HLS, and anything else goes to playMp3Android.
     */
    void loadByUrl(String url){
        if(url.contains("http") && url.contains(".mp3"))bassLibPlayer.playMp3Remote(url);
        else if(url.contains(".m3u8")) bassLibPlayer.playHLS(url);
        else bassLibPlayer.playMp3Android(url);
    }
    void fPlayMedia(){
        bassLibPlayer.play();
    }
    /**
     * Stop and pause both call pause on the player.
     */
    void fStopMedia(){
        bassLibPlayer.pause();
    }
    void fPauseMedia(){
        bassLibPlayer.pause();
    }

    public int getAudioPosition(){
        return bassLibPlayer.getPosition();
    }
    public int getAudioDuration(){return bassLibPlayer.getDuration();}
    void fSeekTo(int progress){
        bassLibPlayer.seekTo(progress);
    }
    boolean isAudioPlaying(){return bassLibPlayer.isPlayAudio();}




    void onEqualizerSetCustomBand(int band,float gain){bassLibPlayer.setEQCustomBand(band,gain);}
    void onEqualizerSetAllBands(){bassLibPlayer.updateAllBands();}

}
