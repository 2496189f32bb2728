/*
 * Plays audio through the BASS library, from a remote URL, a local file or an HLS stream, and
 * applies a parametric equalizer with 18 or 5 bands. Each open or seek runs on its own background
 * thread, and the shared channel handle `chan` is swapped under `lock`. The request counter `req`
 * makes sure only the newest request keeps its stream. After a stream opens, the EQ is set up, the
 * stall and end syncs are attached, and `events` is told on the main looper. `events` must be set
 * before any stream opens, because the callbacks call it without a null check.
 */
package com.tordania.syxme.vkmp;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.tordania.syxme.vkmp.space.hls.SocketServer;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSHLS;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class BassLibPlayer {
    /**
     * Handle of the current BASS stream; it is replaced by OpenURL and by the seek-reopen thread,
     * and read by every control method.
     */
    public int chan;
    public BassEvents events;
    /**
     * Number of the newest open request, raised under `lock`; a stream whose request number is no
     * longer equal to it is freed instead of used.
     */
    int req;
    /**
     * Centre frequencies of the 18-band layout; their count matches the size of `fx`.
     */
    private final int[] BAND_FREQ =
            {
                    31, 63, 87, 125, 175, 250, 350, 500, 700, 1000, 1400, 2000, 2800, 4000, 5600, 8000, 11200, 16000
            };
    private final int[] BAND_FREQ5 =
            {
                    60, 230, 910, 3600, 14000
            };
    int floatable = 256; // use floating-point if possible
    int[] fx = new int[18]; // fx handles
    int fxPreamp = 0;
    /**
     * Guards the increments and checks of `req` and the assignment of `chan` across threads.
     */
    final Object lock = new Object();
    /**
     * Posts sync and timer work to the main thread, where `events` is called.
     */
    Handler ui = new Handler(Looper.getMainLooper());
    SocketServer server = new SocketServer();
    boolean bands5 = false;
    float currentVolume = 1f;
    boolean isFXSetupComplete = false;
    /**
     * Download callback that receives the request number as `user`.
     */
    private BASS.DOWNLOADPROC StatusProc = new BASS.DOWNLOADPROC() {
        @Override
        public void DOWNLOADPROC(ByteBuffer buffer, int length, Object user) {
            // Drops data that belongs to a stream from an older request.
            if ((Integer)user != req) return;
            if (buffer != null && length == 0) {    // got some data, only parse tags on first callback
                String params[];
                try {
                    // Decodes the header block byte-for-byte as ISO-8859-1 and splits it on NUL
                    // into separate tag strings.
                    CharsetDecoder decoder = Charset.forName("ISO-8859-1").newDecoder();
                    ByteBuffer bbuf = ByteBuffer.allocate(buffer.limit());
                    bbuf.put(buffer);
                    ((Buffer) bbuf).position(0);
                    CharBuffer cbuf = decoder.decode(bbuf);
                    String outputString = cbuf.toString();
                    params = outputString.split("\0");
                } catch (Exception e) {
                    return;
                }

                System.out.println("param::::"+Arrays.toString(params));
            }
        }
    };
    long currentStartMillis =  System.currentTimeMillis();
    public String currentUrl = "";
    int currentMaxFileSize = 0;
    private int duration = 0;
    int offsetSecondPost = 0; //смещение начала воспроизведения
    int currentBytesSecond = 0;
    int seekSeconds = 0;
    /**
     * Fires when the stream reaches its end and reports completion on the main thread.
     */
    private BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            ui.post(new Runnable() {
                @Override
                public void run() {
                  events.onComplete();
                }
            });
        }
    };
    private BASS.SYNCPROC StallSync = new BASS.SYNCPROC() {
        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            // A data value of 0 means the stream stalled; polling with `timer` starts 50 ms later.
            if (data==0) // stalled
            {

                ui.postDelayed(timer, 50);
            }
        }
    };
    boolean firstStalling = false;
    /**
     * Polls the channel every 50 ms after a stall. It stops quietly on stopped, reports and stops
     * on playing, and otherwise keeps polling.
     */
    Runnable timer = new Runnable() {
        @Override
        public void run() {

            int active = BASS.BASS_ChannelIsActive(chan);
            System.out.println("BASS_TIMERRRR::::active="+active);
            if (active == BASS.BASS_ACTIVE_STOPPED) {

                return;

            } else if (active == BASS.BASS_ACTIVE_PLAYING) {


                events.onPlayerStateChanged(active);


            } else {
                // Reports a non-playing state only once per opened stream; OpenURL resets
                // `firstStalling` to false.
                if (firstStalling==false) {
                    firstStalling = true;
                    events.onPlayerStateChanged(active);
                }

                ui.postDelayed(this, 50);
            }




        }
    };
    /**
     * Gains per band, indexed like `fx`; index 18 holds the bass boost, so the list needs at least
     * 19 entries.
     */
    private final ArrayList<Float> eqBands;

    public BassLibPlayer(ArrayList<Float> eqBands) {

        this.eqBands = eqBands;


        initPlayBass();
    }




    void log(Object o) {
        System.out.println(o);
    }


    /**
     * Initializes the default output device and sets global config values; on failure it only logs
     * and returns.
     */
    void initPlayBass() {
        System.out.println("BASS_CPU:"+BASS.BASS_GetCPU());

        if (!BASS.BASS_Init(-1, 44100, 135432)) {
            System.out.println("Can't initialize device 1");
            return;
        }

        BASS.BASS_SetConfig(11, 10000);
        BASS.BASS_SetConfig(12, 1000);
        BASS.BASS_SetConfig(60, 0);
        BASS.BASS_SetConfig(67, 1);



        // If the config query returns 0, `floatable` is cleared so streams are created without its
        // flag, and another config value is set.
        if (BASS.BASS_GetConfig(54) == 0) {
            System.out.println("BASS_CONFIG_FLOATDSP");
            floatable = 0;
            BASS.BASS_SetConfig(9, 1);
        }
    }

    public void set5Bands() {
        bands5 = true;
    }

    /**
     * The SeekBar tag holds the band index as a string, and the gain is progress minus 10, so
     * progress 13 gives +3 and progress 0 gives -10.
     */
    void UpdateFX(SeekBar b) {
        int v = b.getProgress();
        BASS.BASS_DX8_PARAMEQ p = new BASS.BASS_DX8_PARAMEQ();
        int k = Integer.parseInt((String) b.getTag());
        BASS.BASS_FXGetParameters(fx[k], p);
        p.fGain = v - 10;
        BASS.BASS_FXSetParameters(fx[k], p);

    }

    /**
     * The volume is cut by 5% for each unit of the highest positive band gain, then raised by 2%
     * per unit of bass boost. For example, a top gain of 6 and a boost of 5 give 1 - 0.3 + 0.1 =
     * 0.8. If no gain is above 0, the base stays 1.
     */
    float calcNewVolume() {
        int c_bc = bands5 ? BAND_FREQ5.length : BAND_FREQ.length;
        float maxGain = 0f;
        float newVolume = 1f;
        for (int i = 0; i < c_bc; i++) {
            float gain = eqBands.get(i);
            if (gain > maxGain) {
                maxGain = gain;
                newVolume = 1f - (gain * 0.05f);
            }
        }

        //добавляем баск буст
        float bassBoost = eqBands.get(18);
        newVolume += (bassBoost * 0.020000001f);
        currentVolume = newVolume;

        return newVolume;
    }

    public void setEQCustomBand(int i, float gain){
        setEQCustomBand(i, gain, true);
    }
    /**
     * Stores the gain, and when `setVolume` is true, recomputes and applies the channel volume
     * first.
     */
    void setEQCustomBand(int i, float gain, boolean setVolume) {
        eqBands.set(i, gain);
        if (setVolume){
            BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, calcNewVolume());

                // Index 18 is the bass boost, which only affects volume and has no EQ effect of
                // its own.
                if (i == 18){
                    return;
                }



        }
        // Reads the band's current parameters so that only the gain changes.
        BASS.BASS_DX8_PARAMEQ p = new BASS.BASS_DX8_PARAMEQ();
        BASS.BASS_FXGetParameters(fx[i], p);
        p.fGain = gain;
        BASS.BASS_FXSetParameters(fx[i], p);


    }

    public void setVolume(float volume) {
        BASS.BASS_SetVolume(volume);


    }

    public float getVolume() {
        return BASS.BASS_GetVolume();
    }

    /**
     * Re-applies every stored band gain along with the recomputed volume.
     */
    public void updateAllBands() {

        float oldVolume = currentVolume;
        float newVolume = calcNewVolume();
        // A lower or equal volume is applied before the bands and a higher one after them, so the
        // higher gains and the higher volume are never in effect together.
        boolean beforeApplyVolume = newVolume > oldVolume ? false : true;
        System.out.println("beforeApplyVolume:" + beforeApplyVolume);
        if (beforeApplyVolume) {
            BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, newVolume);
        }
        int c_bc = bands5 ? BAND_FREQ5.length : BAND_FREQ.length;
        for (int i = 0; i < c_bc; i++) {
            setEQCustomBand(i, eqBands.get(i), false);
        }

        if (beforeApplyVolume == false) {
            BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, newVolume);
        }

    }
    /**
     * Creates one PARAMEQ effect for each of the 5 bands, at the centres in BAND_FREQ5 with
     * bandwidth 16, loads the stored gains, and applies the computed volume.
     */
    public void SetupFX5Bands() {
        isFXSetupComplete = true;
        BASS.BASS_DX8_PARAMEQ p = new BASS.BASS_DX8_PARAMEQ();

        // one parametric equalizer fx per band, on the fx channel or the main stream
        int ch = fxchan == 0 ? chan : fxchan;

        int c_bc = BAND_FREQ5.length;
        for (int a = 0; a < c_bc; a++) {
            fx[a] = BASS.BASS_ChannelSetFX(ch, BASS.BASS_FX_DX8_PARAMEQ, 0);
        }
        p.fGain = 0;
        p.fBandwidth = 16;
        for (int a = 0; a < BAND_FREQ5.length; a++) {
            p.fCenter = BAND_FREQ5[a];
            p.fGain = eqBands.get(a);
            BASS.BASS_FXSetParameters(fx[a], p);
        }


        BASS.BASS_ChannelSetAttribute(ch, BASS.BASS_ATTRIB_VOL, calcNewVolume());
    }
    /**
     * Called after each new stream is created, because effects belong to a channel. The 5-band
     * layout is used when `set5Bands` was called.
     */
    public void SetupFX() {
        if (bands5){
            SetupFX5Bands();
            return;
        }
        isFXSetupComplete = true;
        BASS.BASS_DX8_PARAMEQ p = new BASS.BASS_DX8_PARAMEQ();

        // one parametric equalizer fx per band, on the fx channel or the main stream
        int ch = fxchan == 0 ? chan : fxchan;

        // Effect handles go into `fx` at the band index, which `setEQCustomBand` and `UpdateFX`
        // later use.
        int c_bc = BAND_FREQ.length;
        for (int a = 0; a < c_bc; a++) {
            fx[a] = BASS.BASS_ChannelSetFX(ch, BASS.BASS_FX_DX8_PARAMEQ, 0);
        }
        p.fGain = 0;
        p.fBandwidth = 6;
        for (int a = 0; a < BAND_FREQ.length; a++) {
            p.fCenter = BAND_FREQ[a];
            if (a < 4) p.fBandwidth = 4;

            p.fGain = eqBands.get(a);

            BASS.BASS_FXSetParameters(fx[a], p);
        }


        BASS.BASS_ChannelSetAttribute(ch, BASS.BASS_ATTRIB_VOL, calcNewVolume());
    }

    /**
     * Routes the link through the local server on port 6973 and keeps that URL in `currentUrl`,
     * which the seek-reopen thread uses.
     */
    public void playHLS(String link) {
        System.out.println("BASS:OPENURL:" + link);
        currentUrl = String.format(Locale.US, "http://127.0.0.1:%d/%s", 6973, link);
        playMp3Remote(String.format(Locale.US, "http://127.0.0.1:%d/%s", 6973, link));
    }

    /**
     * Opens the URL on a new thread as a remote MP3 from offset 0.
     */
    public void playMp3Remote(String link) {
        System.out.println("BASS:playMp3Remote:" + link);


        /* start downloading it now */
        Thread thread = new Thread(new OpenURL(link, true, true, 0));
        thread.setPriority(10);
        thread.start();
    }

    /**
     * Opens a local file path on a new thread.
     */
    public void playMp3Android(String path) {
        System.out.println("BASS:playMp3Android:" + path);

        Thread thread = new Thread(new OpenURL(path, true, false, 0));
        thread.setPriority(10);
        thread.start();
    }

    /**
     * Converts the byte length to seconds, truncated to an int.
     */
    private void updateContentDuration() {
        long len = BASS.BASS_ChannelGetLength(chan, BASS.BASS_POS_BYTE); // length in bytes
        duration = (int) BASS.BASS_ChannelBytes2Seconds(chan, len); // playing time in seconds
        System.out.println("updateContentDuration::::"+duration);


    }

    public int getDuration() {
        return duration;
    }

    public void destroy() {
        BASS.BASS_Free();
    }

    /**
     * First tries a direct byte seek. If BASS reports an error, the stream is reopened from an
     * estimated byte offset.
     */
    public void seekTo(int i) {


        // Subtracts `offsetSecondPost` because a reopened stream counts time from its own start.
        long newPos = BASS.BASS_ChannelSeconds2Bytes(chan, i - offsetSecondPost);
        System.out.println("seekTo::::"+i+"  bytePos:"+newPos);
        boolean success = BASS.BASS_ChannelSetPosition(chan, newPos, BASS.BASS_POS_BYTE);
        int errorType = BASS.BASS_ErrorGetCode();
        if (errorType>0){
            // Assumes a constant byte rate: 6,000,000 bytes over 300 s is 20,000 bytes per second,
            // so 90 s gives byte 1,800,000.
            int newPosDownload = (int) (((float)currentMaxFileSize / (float) duration) * i);

            // Records the seek second so that `getPosition` can add it to the new stream's time.
            offsetSecondPost = i;

            new Thread(new Runnable() {
                public void run(){
                    int r;
                    synchronized(lock) { // make sure only 1 thread at a time can do the following
                        r = ++req; // request number
                    }
                    BASS.BASS_ChannelPause(chan);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BASS.BASS_StreamFree(chan);

                    // reopen the stream from the byte offset of the seek position
                    int c = BASS.BASS_StreamCreateURL(currentUrl, newPosDownload, floatable | 0x100000 | 0x200, StatusProc, r);
                    // Same newest-request check as in OpenURL.
                    synchronized(lock) {
                        System.out.println("OpenURL::::NEXTLOCK req = "+req+" r = "+r );
                        if (r != req) { // there is a newer request, discard this stream
                            if (c!=0) BASS.BASS_StreamFree(c);
                            return;
                        }
                        chan = c; // this is now the current stream
                    }
                    SetupFX(); // set up the EQ

                    BASS.BASS_ChannelSetAttribute(chan, 5, 1f);
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_STALL, 0, StallSync, 0); // set a sync to detect when stalling/resuming
                    BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set a sync to detect end

                    BASS.BASS_ChannelPlay(chan,false); // play the new stream

                }

            }).start();
        }


        System.out.println("result::::"+success+" error:"+errorType);
    }


    /**
     * Estimates the bytes up to the current second in the same way as the seek offset.
     */
    void makeCurrentSecondBytes() {
        int maxFileSize = getContentLength();
        currentBytesSecond = (int) (((float) maxFileSize / (float) duration) * (float) getPosition());
    }


    int fxchan = 0;

    /**
     * Finds the Content-Length HTTP header, so "Content-Length: 123456" gives 123456, and caches
     * it in `currentMaxFileSize`. It returns 0 and caches 0 when the header is absent.
     */
    int getContentLength() {

        String[] params = (String[])BASS.BASS_ChannelGetTags(chan,BASS.BASS_TAG_HTTP);
        if (params!=null){
            for (int a=0;a<params.length;a++){
                if (params[a].toLowerCase().contains("content-length")){
                    String length = params[a].split(":")[1].trim();
                    int maxFileSize = Integer.parseInt(length);
                    currentMaxFileSize = maxFileSize;

                    return maxFileSize;
                }
            }
        }
        currentMaxFileSize = 0;
        return 0;
    }

    /**
     * Returns the whole seconds played, including the offset of a stream that was reopened by a
     * seek.
     */
    public int getPosition() {

        long output = BASS.BASS_ChannelGetPosition(chan, BASS.BASS_POS_BYTE);

        int currentSecond = (int)BASS.BASS_ChannelBytes2Seconds(chan, output);

        // When the conversion yields -1, the seek offset is returned instead, or 0 if the offset
        // is negative.
        if (currentSecond == -1){
            currentSecond = Math.max(offsetSecondPost,0);
        }else{
            if (offsetSecondPost>0){
                // For example, a stream reopened at 90 s that has played 15 s reports 105.
                currentSecond +=offsetSecondPost;
            }
        }
        return currentSecond;

    }

    public boolean isPlayAudio() {
        return BASS.BASS_ChannelIsActive(chan) == BASS.BASS_ACTIVE_PLAYING;
    }

    /**
     * Sends the playing event only if the channel really became active.
     */
    public void play() {
        if (isPlayAudio()==false) {
            currentStartMillis = System.currentTimeMillis();
            BASS.BASS_ChannelPlay(chan, false);

            if (isPlayAudio())
                events.onPlayerStateChanged(BASS.BASS_ACTIVE_PLAYING);


        }
    }

    /**
     * Does nothing unless the channel is playing.
     */
    public void pause() {

        if (isPlayAudio()){
            BASS.BASS_ChannelPause(chan);
            events.onPlayerStateChanged(BASS.BASS_ACTIVE_PAUSED);

        }


    }
    /**
     * Callbacks for a stream being ready, state changes (BASS active codes) and end of playback.
     */
    public interface BassEvents{
        void onPrepare();

        void onPlayerStateChanged(int bassActiveStalled);

        void onComplete();

    }
    /**
     * Background task that replaces the current stream with a new one, opened from a URL, a file
     * or HLS.
     */
    public class OpenURL implements Runnable {
        int offset;
        boolean isMp3;
        boolean isRemote;
        String url;
        OpenURL(String u, boolean isMp3,boolean isRemote, long offset) {
            this.offset = (int) offset;
            this.isMp3 = isMp3;
            this.isRemote = isRemote;
            url = u;

        }
        /**
         * The old channel is stopped and freed before the new one is created. The request number
         * is checked both before and after creation, so a newer request can cancel this one.
         */
        public void run() {
            System.out.println("OpenURL::::RUN");
            int r, c=0;
            synchronized(lock) { // make sure only 1 thread at a time can do the following
                r = ++req; // increment the request counter for this request

                System.out.println("OpenURL::::LOCK req = "+req );
            }
            BASS.BASS_ChannelStop(chan); // stop the previous stream if any
            BASS.BASS_StreamFree(chan);
            System.out.println("OpenURL::::FREEESTREAN" );
            synchronized(lock) {
                if (r != req) return; // there is a newer request, discard this stream
            }
            System.out.println("OpenURL::::endTimer" );
            // A remote MP3 is opened by URL with `offset`, a local one by file, and anything else
            // through BASSHLS.
            if (isMp3) {
                if (isRemote) {
                    c = BASS.BASS_StreamCreateURL(url, offset, floatable | 0x100000 | 0x400, StatusProc, r);

                } else {
                    c = BASS.BASS_StreamCreateFile(url, 0, 0, floatable | 0x204);
                }
            }   else{
                System.out.println("OpenURL::::OPEN:HLS:" + url);
                c = BASSHLS.BASS_HLS_StreamCreateURL(url, floatable | 0x940200, StatusProc, r);

            }

            System.out.println("OpenURL::::BASS_HLS_StreamCreateURL");



            int errorType = BASS.BASS_ErrorGetCode();
            System.out.println("OpenURL::::error"+errorType );
            synchronized(lock) {
                System.out.println("OpenURL::::NEXTLOCK req = "+req+" r = "+r );
                if (r != req) { // there is a newer request, discard this stream
                    if (c!=0) BASS.BASS_StreamFree(c);
                    return;
                }
                chan = c; // this is now the current stream
            }
            // A zero handle means creation failed; then nothing is set up and `onPrepare` is not
            // sent.
            if (chan !=0) {

                BASS.BASS_ChannelSetAttribute(chan, 256, 100f);

                BASS.BASS_ChannelSetAttribute(chan, 5, 1f);
                BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_STALL, 0, StallSync, 0); // set a sync to detect when stalling/resuming
                BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0, EndSync, 0); // set a sync to detect end
                getContentLength();

                System.out.println("OpenURL::::BASS_ChannelPlay");
                // Resets the one-time stall report and the seek offset for the new stream.
                firstStalling = false;
                SetupFX();
                updateContentDuration();
                offsetSecondPost = 0;

                ui.post(new Runnable() {
                    @Override
                    public void run() {
                       events.onPrepare();
                    }
                });


            }
        }
    }
}
