/*
 * Plays audio through ExoPlayer and adapts it to the MediaServiceBase hooks. initPlayer creates
 * the player and attaches an equalizer once the audio session id is reported. It also maps player
 * states to the base class status and to the "playing" codes sent to the activity: "3" buffering,
 * "1" playing, "0" paused, "4" error. loadByUrl prepares an HLS or a progressive source and leaves
 * playback waiting for fPlayMedia. Positions and durations cross into the base class as whole
 * seconds, while ExoPlayer works in milliseconds.
 */
package com.tordania.syxme.vkmp;

import a.fx;

import android.media.audiofx.Equalizer;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class ExoAudioService extends MediaServiceBase {

    SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;
    /**
     * Used only by the progressive data source built in loadByUrl.
     */
    private final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Null until onAudioSessionId fires; equalizer calls made before then throw and are caught.
     */
    private Equalizer equalizer;

    @Override
    void initPlayer() {
        // HTTP-only factory that carries the user agent; HLS sources read through it.
        dataSourceFactory = new DefaultHttpDataSourceFactory(UserAgent);
        player=new SimpleExoPlayer.Builder(getApplicationContext()).build();
        // onPreparedAll is called on every loading change, whether loading starts or stops.
        player.addListener(new Player.DefaultEventListener(){
            @Override
            public void onLoadingChanged(boolean isLoading) {
                super.onLoadingChanged(isLoading);
                onPreparedAll();
            }
        });

        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onAudioSessionId(EventTime eventTime, int audioSessionId) {
                try {
                    // Priority 0 on the player's session; the saved bands are applied as soon as
                    // the equalizer exists.
                    equalizer=new Equalizer(0,audioSessionId);
                    equalizer.setEnabled(true);
                    onEqualizerSetAllBands();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                System.out.println("onTimelineChanged:")  ;
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                System.out.println("onTracksChanged:")  ;
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                System.out.println("onLoadingChanged:" + isLoading)  ;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // While playWhenReady is false, only STATE_READY is reported, as a pause;
                // buffering or ending while paused sends nothing.
                if (playWhenReady) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        currentPlayerStatus = MediaServiceBase.PlayerStatus.LOADING;
                        isLoadingAudio  =true;
                        SendDataToActivity("playing", "3");
                    }
                    else if (playbackState == Player.STATE_READY) {
                        currentPlayerStatus =MediaServiceBase.PlayerStatus.PLAYING;
                        SendDataToActivity("playing", "1");
                    }
                    else if (playbackState == Player.STATE_ENDED) {
                        // onCompletion runs before the status is set to PAUSE.
                        onCompletion(null);
                        currentPlayerStatus =MediaServiceBase.PlayerStatus.PAUSE;
                    }
                }
                else if(playbackState == Player.STATE_READY) {
                    SendDataToActivity("playing", "0");
                    currentPlayerStatus=MediaServiceBase.PlayerStatus.PAUSE;
                }

                System.out.println("onPlayerStateChanged:" + playWhenReady + "  " + playbackState)  ;
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                SendDataToActivity("playing","4");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    @Override
    boolean canInitPlayer() {
        if(player==null)return true;
        else return false;
    }

    @Override
    void destroyPlayer() {
        if(player!=null)
            player.release();
    }

    @Override
    void loadByUrl(String url) {
        if (url.contains(".m3u8")) {
            fx.a_5();
            // Chunkless preparation lets the HLS source prepare from the playlist without first
            // downloading media segments.
            HlsMediaSource hlsSource=new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true).createMediaSource(Uri.parse(url));
            player.prepare(hlsSource);
            onEqualizerSetAllBands();
            // The source is prepared paused, so playback starts only when fPlayMedia sets
            // playWhenReady.
            player.setPlayWhenReady(false);
        }
        else{
            // Progressive sources use a DefaultDataSourceFactory with the bandwidth meter, which
            // handles local and http URIs alike.
            DefaultDataSourceFactory dataSourceFactory2 = new DefaultDataSourceFactory(this,UserAgent, BANDWIDTH_METER);
            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory2).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url));
            player.prepare(extractorMediaSource);
            onEqualizerSetAllBands();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    void fPlayMedia() {
        player.setPlayWhenReady(true);
    }

    @Override
    void fStopMedia() {
        // Stop and pause do the same thing here, and the source stays prepared.
        player.setPlayWhenReady(false);
    }

    @Override
    void fPauseMedia() {
        player.setPlayWhenReady(false);
    }

    @Override
    int getAudioPosition() {
        // Milliseconds are rounded up to whole seconds: 1500 ms gives 2, and 0 gives 0.
        return (int) Math.ceil(player.getCurrentPosition() / 1000.0f);
    }

    @Override
    int getAudioDuration() {
        // ExoPlayer reports a negative duration while it is unknown, so any value that is not
        // positive becomes 0.
        if (player.getDuration() <= 0) return 0;
        return (int) Math.ceil(player.getDuration() / 1000.0f);
    }

    @Override
    void fSeekTo(int position) {
        // Seconds from the base class are turned back into milliseconds: 75 gives 75000.
        player.seekTo(position*1000);
    }

    @Override
    boolean isAudioPlaying() {
        // Returns the intent to play, so it is also true while buffering.
        return player.getPlayWhenReady();
    }

    @Override
    void onEqualizerSetCustomBand(int band, float value) {
        // The value is multiplied by 100 and truncated to the millibel level the Equalizer takes,
        // e.g. 3.57 gives 357 and -1.239 gives -123.
        short EQ_VALUE=(short) ((int) (value * 100));
        try {
            System.out.println("BAND: "+(band)+" NEW_VALUE:"+EQ_VALUE);
            equalizer.setBandLevel((short)(band), EQ_VALUE);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void onEqualizerSetAllBands() {
        // Applies the first five saved bands. The first failure, such as a missing equalizer or a
        // band the device lacks, ends the loop.
        for(int i=0;i<5;i++){
            try {
                int EQ_VALUE=(int) (CURRENT_EQ_BANDS.get(i) * 100);
                equalizer.setBandLevel((short)i, (short) EQ_VALUE);
            }
            catch (Exception e){
                e.printStackTrace();
                break;
            }
        }
    }



}
