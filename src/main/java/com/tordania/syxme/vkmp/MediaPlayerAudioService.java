/*
 * Plays audio through Android's MediaPlayer, with this class registered as all six player
 * listeners. initPlayer creates the player and an equalizer on its audio session. loadByUrl resets
 * the player, reapplies the bands, picks either a direct source or the local server and prepares
 * asynchronously; onPrepared then hands back to the base class through onPreparedAll. Play, pause
 * and stop update the base status and send "1" or "0" to the activity before calling the player.
 */
package com.tordania.syxme.vkmp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;

import com.tordania.syxme.vkmp.space.hls.SocketServer;

import java.io.IOException;
import java.util.Locale;

public class MediaPlayerAudioService extends MediaServiceBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    public MediaPlayer mediaPlayer;
    private Equalizer equalizer;
    /**
     * Local server that HLS URLs are redirected to; its current thread is stopped before each new
     * load.
     */
    private SocketServer server=new SocketServer();

    @Override
    void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // Created at once on the player's session id. If creation fails, equalizer stays null,
            // which both band methods guard against.
            equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
            onEqualizerSetAllBands();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    boolean canInitPlayer() {
        if(mediaPlayer==null) return true;
        else return false;
    }

    @Override
    void destroyPlayer() {
        if(mediaPlayer!=null)
            mediaPlayer.release();
        if(equalizer!=null)
            equalizer.release();
    }

    @Override
    void loadByUrl(String url) {
        try {
            // stop and reset return the player to its idle state, so setDataSource is allowed for
            // the new URL.
            server.killCurrentThread();
            mediaPlayer.stop();
            mediaPlayer.reset();
            onEqualizerSetAllBands();
            if (url.contains(".m3u8")) {
                // HLS streams are served as mp3 through the local socket server
                mediaPlayer.setDataSource(String.format(Locale.US, "http://127.0.0.1:%d/%s", 6973, url.replace(".m3u8", ".mp3").replace("&long_chunk=1","")));
            } else {
                mediaPlayer.setDataSource(url);
            }
            // The status stays LOADING until onPrepared fires. An IOException from setDataSource
            // is only logged, and the status is not changed.
            mediaPlayer.prepareAsync();
            currentPlayerStatus=PlayerStatus.LOADING;
            SendDataToActivity("playing", "3");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    void fPlayMedia() {
        currentPlayerStatus=PlayerStatus.PLAYING;
        SendDataToActivity("playing", "1");
        mediaPlayer.start();
    }

    @Override
    void fStopMedia() {
        SendDataToActivity("playing", "0");
        currentPlayerStatus=PlayerStatus.PAUSE;
        // Unlike pause, stop needs a new prepare before start can be used again.
        mediaPlayer.stop();
    }

    @Override
    void fPauseMedia() {
        SendDataToActivity("playing", "0");
        currentPlayerStatus=PlayerStatus.PAUSE;
        mediaPlayer.pause();
    }

    @Override
    int getAudioPosition() {
        // Reports 0 until the base class marks the player as prepared; after that, milliseconds
        // rounded up to whole seconds.
        return playerPrepared ? (int) Math.ceil(mediaPlayer.getCurrentPosition() / 1000.0f) : 0;
    }

    @Override
    int getAudioDuration() {
        return playerPrepared ? (int) Math.ceil(mediaPlayer.getDuration() / 1000.0f) : 0;
    }

    @Override
    void fSeekTo(int position) {
        mediaPlayer.seekTo(position*1000);
    }

    @Override
    boolean isAudioPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    void onEqualizerSetCustomBand(int band, float value) {
        short EQ_VALUE=(short) ((int) (value * 100));
        System.out.println("BAND: "+(band)+" NEW_VALUE:"+EQ_VALUE);
        if(equalizer!=null)
            equalizer.setBandLevel((short)(band), EQ_VALUE);
    }

    @Override
    void onEqualizerSetAllBands() {
        for(int i=0;i<5;i++){
            try {
                int EQ_VALUE=(int) (CURRENT_EQ_BANDS.get(i) * 100);
                // A band is written only when its current level differs. A null equalizer or an
                // invalid band ends the loop at the first failure.
                if(equalizer.getBandLevel((short)i)!=EQ_VALUE){
                    equalizer.setBandLevel((short)i, (short) EQ_VALUE);
                }
                else{
                    System.out.println("EQ_VALID: "+i);
                }
            }
            catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        System.out.println("onBufferingUpdate:" + percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        onCompletion("");
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion after an error, so a failed track is
        // treated as finished.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        onPreparedAll();
    }

}
