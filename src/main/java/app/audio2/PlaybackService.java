/*
 * Abstract Android playback service that keeps the shared play, prepare, failure and audio-focus
 * state while subclasses supply the actual engine through abstract hooks such as createPlayer,
 * setDataSource, pausePlayer and resumePlayer. onCreate builds the PlaybackController, registers
 * the local command receivers and the notification channel, then calls initPlayer, which reads
 * preferences, creates the engine and wires the media button receiver, remote control client and
 * MediaSessionCompat. Playback intent flows through updateAudioFocus, which requests focus before
 * resuming the engine, while focus changes, errors, completion and stops clear the flags again.
 * Most paths end in notifyPlayingState, which derives a state code and broadcasts only when it
 * differs from the last snapshot. onStartCommand turns notification actions built by
 * createActionIntent into session transport commands.
 */
package app.audio2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callbacks.ImageEvent;
import app.events.EventBus;
import app.events.PlayerEvents;
import app.player.Playlist;
import app.player.Track;
import app.prefs.AppStorage;
import app.setup.PlayerSetup;
import app.storage.EqualizerDatabase;
import app.text.PlaylistUrlCodec;
import streamproxy.AudioStreamTask;
import app.ui.PlayerState;

import com.tordania.syxme.vkmp.MainActivity;
import com.tordania.syxme.vkmp.MediaControlReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class PlaybackService extends Service implements AudioManager.OnAudioFocusChangeListener {
    public final String logTag;
    public static final int DEFAULT_FLAG;
    public String audioMethod;
    /**
     * Nineteen band gains, all 0.0 at construction; sendEqualizerBands copies them in list order
     * into a float array.
     */
    public final ArrayList equalizerBands;
    public String eqPreset;
    /**
     * Set by initPlayer: under the "bass" engine it follows eqPreset ("bands5" gives "eq5",
     * anything else "eq"), and every other engine gets "eq5".
     */
    public String eqMode;
    /**
     * Set when a transient focus loss interrupts playback, and consumed on AUDIOFOCUS_GAIN to turn
     * playing back on.
     */
    public boolean resumeOnFocusGain;
    /**
     * Snapshot of the last broadcast state code, playing flag and track; notifyPlayingState
     * compares against it and compares the track by reference.
     */
    public int lastState;
    public boolean lastPlaying;
    public Track lastTrack;
    public Boolean radioMode;
    public AudioManager audioManager;
    public AppStorage preferences;
    public File thumbsDir;
    public EqualizerDatabase equalizerDb;
    public PlaybackController playerController;
    public PlaylistUrlCodec urlCodec;
    public PlayerSetup loadControl;
    public final String userAgent;
    public File cacheDir;
    public long cacheLimit;
    public final EventBus eventBus;
    public MediaSessionCompat mediaSession;
    public MediaControllerCompat.TransportControls mediaController;
    public RemoteControlClient remoteClient;
    public final Intent progressIntent;
    public final PlaybackService serviceRef;
    public final Handler handler;
    /**
     * Each receiver gets a selector: 1 for becoming-noisy, 2 for new audio, 3 for media buttons, 4
     * for the equalizer and 0 for the sleep timer. They are registered in onCreate and
     * unregistered in onDestroy.
     */
    public final PlaybackCommandReceiver noisyReceiver;
    public final PlaybackCommandReceiver playReceiver;
    public final PlaybackCommandReceiver mediaButtonReceiver;
    public final PlaybackCommandReceiver eqReceiver;
    public final PlaybackCommandReceiver sleepReceiver;
    public final PlaybackBinder binder;
    /**
     * State code written by notifyPlayingState: 3 when playing on a prepared, running engine, 1
     * when playback is wanted but not yet running, and 2 otherwise; it starts at 2.
     */
    public int playbackState;
    public int retryCount;
    public Bitmap artwork;
    /**
     * Whether playback is wanted; the engine's real state comes from isPlayingNow, and prepared
     * and playing together gate resuming it.
     */
    public boolean playing;
    /**
     * Set first in onDestroy so that focus callbacks, errors, completion and state broadcasts
     * arriving during teardown are ignored.
     */
    public boolean destroyed;
    public boolean audioFocusGranted;
    /**
     * Set when a request on API 26+ returns AUDIOFOCUS_REQUEST_DELAYED; while set,
     * updateAudioFocus waits instead of requesting again.
     */
    public boolean transientFocusGranted;
    /**
     * True while a focus request is outstanding; abandonFocus releases focus at the system only
     * when it is set, and onAudioFocusChange ignores events without it.
     */
    public boolean focusRequested;
    /**
     * Set by onPlaybackError; onTrackCompleted then skips repeating or advancing.
     */
    public boolean failed;
    public boolean starting;
    public boolean prepared;
    public RadioMetadataThread progressThread;
    public boolean progressDone;
    /**
     * Stays "ss" below API 26; on API 26+ onCreate replaces it with the id of the channel it
     * creates.
     */
    public String channelId;
    public CountDownTimer sleepTimer;
    public AudioManager focusAudioManager;
    /**
     * Built once on API 26+ and reused, so the same object is passed to both the request and the
     * abandon call.
     */
    public AudioFocusRequest focusRequest;
    public final boolean supportsRemote;
    public String lastAction;
    public String streamUrl;
    public Boolean decodeFlag = Boolean.TRUE;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Receivers, binder and handler are created here, but the receivers are only registered in
     * onCreate. The no-argument Handler binds to the looper of the thread that constructs the
     * service.
     */
    public PlaybackService() {
        logTag = "VKMP77";
        playbackState = 2;
        binder = new PlaybackBinder(this);
        starting = false;
        failed = false;
        prepared = false;
        progressDone = false;
        channelId = "ss";
        serviceRef = this;
        remoteClient = null;
        radioMode = Boolean.FALSE;
        equalizerBands = new ArrayList<>(Collections.nCopies(19, Float.valueOf(0.0F)));
        eventBus = new EventBus(0);
        audioMethod = "exoplayer";
        eqPreset = "bands5";
        eqMode = "eq5";
        progressIntent = new Intent("com.tordania.syxme.vkmp.GetProgressAudio");
        supportsRemote = true;
        userAgent = "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36";
        cacheDir = null;
        handler = new Handler();
        noisyReceiver = new PlaybackCommandReceiver(this, 1);
        playReceiver = new PlaybackCommandReceiver(this, 2);
        mediaButtonReceiver = new PlaybackCommandReceiver(this, 3);
        eqReceiver = new PlaybackCommandReceiver(this, 4);
        sleepReceiver = new PlaybackCommandReceiver(this, 0);
        retryCount = 0;
        System.out.println("START_MEDIA_SERVISE");
    }

    /**
     * Engine hooks implemented by subclasses; the methods below call them and track the result in
     * the playing, prepared and focus flags.
     */
    public abstract void setVolume(float volume);

    /**
     * Gates initPlayer and the engine rebuild in openStream, so repeated onStartCommand calls do
     * not rebuild state while it returns false.
     */
    public abstract boolean canStart();

    public abstract void releaseResources();

    public abstract void pausePlayer();

    public abstract void resumePlayer();

    public abstract void seekTo(int position);

    /**
     * updatePlaybackState multiplies this value by 1000 before handing it to the media session.
     */
    public abstract int getPosition();

    public abstract int getDuration();

    public abstract float getVolume();

    public abstract void createPlayer();

    /**
     * The engine's own running state; only notifyPlayingState, updatePlaybackState and
     * updateAudioFocus combine it with playing and prepared.
     */
    public abstract boolean isPlayingNow();

    public abstract void setDataSource(String path);

    public abstract void applyEqualizer();

    public abstract void playNext();

    /**
     * Empty by default; subclasses may override it.
     */
    public void onReady() {
    }

    /**
     * Opens url on the engine. startTrack releases the engine first, so a new one is built here
     * when none exists.
     */
    public final void openStream(String url) {
        if (canStart()) {
            createPlayer();
        }
        setDataSource(url);
    }

    /**
     * Radio tracks carry their stream address in url; the metadata thread reads it again.
     */
    public final void playRadio() {
        openStream(this.playerController.currentTrack.url);
    }

    /**
     * Builds the pending intent that delivers a notification button action back to this service.
     */
    public static PendingIntent createActionIntent(PlaybackService service, int action) {
        // The explicit intent targets the concrete subclass through getClass, so the action
        // arrives in onStartCommand. Codes 0, 1, 2, 3 and 10 map to play, pause, next, previous
        // and exit, and any other code returns null. The code is also the request code, so each
        // button gets its own PendingIntent.
        Intent intent = new Intent(service, service.getClass());
        switch (action) {
            case 0:
                intent.setAction("com.tordania.syxme.vkmp.ACTION_PLAY");
                break;
            case 1:
                intent.setAction("com.tordania.syxme.vkmp.ACTION_PAUSE");
                break;
            case 2:
                intent.setAction("com.tordania.syxme.vkmp.ACTION_NEXT");
                break;
            case 3:
                intent.setAction("com.tordania.syxme.vkmp.ACTION_PREVIOUS");
                break;
            case 10:
                intent.setAction("com.tordania.syxme.vkmp.ACTION_EXIT");
                break;
            default:
                return null;
        }
        return PendingIntent.getService(service, action, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The EQ screens send broadcasts from this app, so the receivers accept only this app and the
     * system; the flag exists from API 33 on.
     */
    public static void registerNotExported(Context context, android.content.BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns the track hash, or the decimal trackId when the hash is null and the id is nonzero.
     * For example, a null hash with trackId 42 gives "42", and a null hash with id 0 gives null.
     */
    public final String getTrackKey() {
        Track track = this.playerController.currentTrack;
        String key = track.hash;
        return key == null && track.trackId != 0
                ? String.valueOf(track.trackId)
                : key;
    }

    /**
     * The session callback is SessionCallback, and media buttons are routed to
     * MediaControlReceiver through an immutable broadcast PendingIntent. mediaController is set
     * here, and onStartCommand skips actions until it exists.
     */
    public final void initMediaSession() throws RemoteException {
        // MediaSessionCompat rejects an empty tag, so the session is named.
        this.mediaSession = new MediaSessionCompat(this.getApplicationContext(), "VKMP");
        this.mediaController = this.mediaSession.getController().getTransportControls();
        MediaSessionCompat mediaSession = this.mediaSession;
        SessionCallback callback = new SessionCallback(this);
        mediaSession.setCallback(callback, null);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        ComponentName mediaButtonReceiver =
                new ComponentName(this.getApplicationContext(), MediaControlReceiver.class);
        Intent mediaButtonIntent = new Intent("android.intent.action.MEDIA_BUTTON");
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        PendingIntent mediaButtonPendingIntent =
                PendingIntent.getBroadcast(this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);
        mediaSession.setMediaButtonReceiver(mediaButtonPendingIntent);
        mediaSession.setActive(true);
    }

    public final void updatePlaybackState() {
        // The state is PLAYING only when playback is wanted, prepared and the engine runs. Wanted
        // but not yet running gives BUFFERING, and not wanted gives PAUSED.
        int state =
                this.playing ? (this.prepared && this.isPlayingNow() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_BUFFERING) : PlaybackStateCompat.STATE_PAUSED;
        MediaSessionCompat mediaSession = this.mediaSession;
        // The session position is the playback position, not the duration.
        PlaybackStateCompat playbackState =
                new PlaybackStateCompat.Builder()
                        .setState(
                                state,
                                this.getPosition() * 1000L,
                                1.0F,
                                SystemClock.elapsedRealtime())
                        .setActions(823L)
                        .build();
        mediaSession.setPlaybackState(playbackState);
    }

    /**
     * Sends a local broadcast with the action "dataActivity" and one string extra; only receivers
     * in this process see it.
     */
    public final void broadcastData(String key, String value) {
        Intent intent = new Intent("com.tordania.syxme.vkmp.dataActivity");
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Each call starts a new thread running AudioStreamTask with an intent aimed at MainActivity;
     * notifyPlayingState calls it on every deduplicated state change.
     */
    public final void runAsync(PlayerState action, ImageEvent loadAudio) {
        Intent intent = new Intent(this, MainActivity.class);
        (new Thread(new AudioStreamTask(this, action, intent, loadAudio, 4))).start();
    }

    /**
     * Everything below runs only when canStart returns true. onCreate calls it first, and
     * onStartCommand calls it again on every start.
     */
    public final void initPlayer() {
        PlaybackService service =
                this;
        if (service.canStart()) {
            AppStorage storage =
                    (preferences = new AppStorage(getApplicationContext()));
            audioMethod =
                    storage.getDefaultString(
                            "audio_method",
                            "exoplayer");
            storage.getDefaultString(
                    "audio_eq",
                    "bands5");
            eqPreset =
                    "bands5";
            // The stored "audio_eq" value is read but eqPreset is then set to "bands5", so this
            // branch yields "eq5" for both engines.
            if (audioMethod.equals("bass")) {
                eqMode =
                        eqPreset.equals("bands5") ? "eq5" : "eq";
            } else {
                eqMode =
                        "eq5";
            }
            // The engine is created before the equalizer database and the cache limit are read.
            service.createPlayer();
            String root =
                    AppStorage.getStorageDir((Context) preferences.context).getAbsolutePath();
            equalizerDb = new EqualizerDatabase(serviceRef, root);
            cacheLimit = preferences.getStoredLong();
            String pkg = getPackageName();
            String cls = MediaControlReceiver.class.getName();
            ComponentName mediaReceiver = new ComponentName(pkg, cls);
            audioManager =
                    (AudioManager) getSystemService("audio");
            // The legacy media button registration and RemoteControlClient are set up alongside
            // the media session that initMediaSession creates below.
            audioManager.registerMediaButtonEventReceiver(mediaReceiver);
            Intent mediaIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            mediaIntent.setComponent(mediaReceiver);
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 0, mediaIntent, PendingIntent.FLAG_IMMUTABLE);
            remoteClient = new RemoteControlClient(pi);
            // previous, play/pause and next
            remoteClient.setTransportControlFlags(137);
            audioManager.registerRemoteControlClient(remoteClient);

            // On RemoteException the service asks to stop itself, but the method still continues
            // to runAsync.
            try {
                initMediaSession();
            } catch (RemoteException e) {
                e.printStackTrace();
                service.stopSelf();
            }

            // The first async task runs in the PAUSED state with an ImageEvent tied to this
            // service.
            runAsync(PlayerState.PAUSED, new ImageEvent(16, service));
        }
    }

    /**
     * Clears the stream callback, drops the wish to play and pauses the engine only when it is
     * prepared, then reports the new state.
     */
    public final void stopPlayback() {
        if (this.playerController != null) {
            this.playerController.streamController.clearCallback();
        }

        // A delayed request or a pending resume is withdrawn, so a later focus gain finds nothing
        // to resume. A fully granted focus is kept, so updateAudioFocus can restart without asking
        // the system again.
        boolean keepFocusState = this.transientFocusGranted || this.resumeOnFocusGain;
        this.playing =
                false;
        this.resumeOnFocusGain =
                false;
        if (keepFocusState) {
            this.abandonFocus();
        }

        if (this.prepared) {
            this.pausePlayer();
        }

        this.notifyPlayingState();
    }

    /**
     * Acts only while not destroyed, playing and prepared. stopPlayback clears playing, so a
     * second completion for the same track is ignored.
     */
    public final void onTrackCompleted() {

        if (!this.destroyed && this.playing && this.prepared) {
            this.stopPlayback();
            if (!this.failed) {
                PlaybackController controller = this.playerController;
                // With repeat on (kept in the playlist's loading field) the current track starts
                // again instead of moving to the next item.
                if (controller.currentQueue.loading) {
                    controller.startTrack(
                            controller.currentQueue,
                            controller.currentTrack,
                            controller.currentIndex);
                } else {
                    controller.playNext();
                }
            }

            // "endTrack" is broadcast even when failed suppressed the repeat or advance.
            this.broadcastData("endTrack", "1");
        }
    }

    /**
     * Pauses only while prepared, because the engine is paused before prepared is cleared. It then
     * marks failure, always releases focus and broadcasts the stopped state.
     */
    public final void onPlaybackError(String reason) {
        if (!this.destroyed) {
            Log.w(logTag, "Playback failed: ".concat(reason));
            this.playing =
                    false;
            if (this.prepared) {
                this.pausePlayer();
            }

            this.prepared =
                    false;
            this.failed =
                    true;
            this.abandonFocus();
            this.notifyPlayingState();
        }
    }

    /**
     * All focus flags are cleared first. The system is only told when a request was outstanding,
     * and nothing happens when no AudioManager was ever obtained.
     */
    public final void abandonFocus() {
        boolean hadFocus = this.focusRequested;
        this.focusRequested =
                false;
        this.audioFocusGranted =
                false;
        this.transientFocusGranted =
                false;
        this.resumeOnFocusGain =
                false;
        if (hadFocus) {
            AudioManager target = this.focusAudioManager;
            if (target == null) {
                return;
            }

            // On API 26+ the stored request object is abandoned; without it, or on older versions,
            // the listener form is used.
            if (Build.VERSION.SDK_INT >= 26) {
                AudioFocusRequest request = this.focusRequest;
                if (request != null) {
                    target.abandonAudioFocusRequest(request);
                    return;
                }
            }

            target.abandonAudioFocus(this);
        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Events are ignored after destroy or when no request is outstanding.
        if (!this.destroyed && this.focusRequested) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Resume stays pending across repeated transient losses. For example, the
                    // first loss with playing true sets resume to true and playing to false, and a
                    // second loss keeps resume true because it ORs in the existing value.
                    boolean shouldResume = this.playing || this.resumeOnFocusGain;
                    this.resumeOnFocusGain = shouldResume;
                    this.playing =
                            false;
                    this.audioFocusGranted =
                            false;
                    this.transientFocusGranted =
                            false;
                    if (this.prepared) {
                        this.pausePlayer();
                    }

                    this.notifyPlayingState();
                    break;
                // A permanent loss stops playback without a pending resume and releases focus
                // entirely.
                case AudioManager.AUDIOFOCUS_LOSS:
                    this.playing =
                            false;
                    if (this.prepared) {
                        this.pausePlayer();
                    }

                    this.abandonFocus();
                    this.notifyPlayingState();
                    break;
                case AudioManager.AUDIOFOCUS_NONE:
                default:
                    break;
                // Marks focus as held, restores playing when a resume was pending, and lets
                // updateAudioFocus restart the engine.
                case AudioManager.AUDIOFOCUS_GAIN:
                    this.audioFocusGranted =
                            true;
                    this.transientFocusGranted =
                            false;
                    if (this.resumeOnFocusGain) {
                        this.playing =
                                true;
                    }

                    this.resumeOnFocusGain =
                            false;
                    this.updateAudioFocus();
            }
        }
    }

    /**
     * Returns an AudioManager request result, or 0 (the failed code) when no audio service is
     * available. Below API 26 it uses the legacy stream call. On API 26+ the request accepts
     * delayed gain, so the result may be AUDIOFOCUS_REQUEST_DELAYED and a later AUDIOFOCUS_GAIN
     * arrives through onAudioFocusChange.
     */
    public final int requestAudioFocus() {
        this.focusAudioManager = (AudioManager) this.getSystemService("audio");
        if (this.focusAudioManager == null) {
            return 0;
        } else if (Build.VERSION.SDK_INT < 26) {
            return this.focusAudioManager
                    .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            if (this.focusRequest == null) {
                AudioFocusRequest request =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(
                                        (new AudioAttributes.Builder())
                                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                .build())
                                .setAcceptsDelayedFocusGain(true)
                                .setWillPauseWhenDucked(true)
                                .setOnAudioFocusChangeListener(this)
                                .build();
                this.focusRequest = request;
            }

            return this.focusAudioManager
                    .requestAudioFocus(this.focusRequest);
        }
    }

    /**
     * This is the path that actually starts the engine, and it acts only when playback is wanted
     * and prepared. Held focus resumes directly, a delayed grant waits, and otherwise focus is
     * requested. The state is broadcast at the end whenever the service is not destroyed.
     */
    public final void updateAudioFocus() {
        if (!this.destroyed) {
            boolean hasFocus = false;
            if (this.playing && this.prepared) {
                if (!this.destroyed) {
                    if (this.audioFocusGranted) {
                        hasFocus = true;
                    } else if (!this.transientFocusGranted) {
                        this.focusRequested =
                                true;

                        int result;
                        // A RuntimeException from the request counts as result 0, which takes the
                        // failure branch below.
                        try {
                            result =
                                    this.requestAudioFocus();
                        } catch (RuntimeException e) {
                            Log.w(logTag, "Audio focus request failed: ".concat(e.getClass().getSimpleName()));
                            result = 0;
                        }

                        hasFocus =
                                result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
                        this.audioFocusGranted =
                                hasFocus;
                        this.transientFocusGranted =
                                Build.VERSION.SDK_INT >= 26
                                        && result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED;
                        // Neither granted nor delayed means playback cannot start, so the wish to
                        // play and any pending resume are cancelled.
                        if (!hasFocus && !this.transientFocusGranted) {
                            this.focusRequested =
                                    false;
                            this.playing =
                                    false;
                            this.resumeOnFocusGain =
                                    false;
                        }
                    }
                }

                // Resumes only when the engine is not already running, so repeated calls do not
                // restart it.
                if (hasFocus && !this.isPlayingNow()) {
                    this.resumePlayer();
                }
            }

            this.notifyPlayingState();
        }
    }

    public final void notifyPlayingState() {
        if (!this.destroyed) {
            // Codes are 3 for playing, 1 for wanted but not running, and 2 for paused.
            int nextState = this.playing ? (this.prepared && this.isPlayingNow() ? 3 : 1) : 2;
            this.playbackState = nextState;
            Track trackObj = this.playerController == null ? null : this.playerController.currentTrack;
            // Broadcasting, the event bus and the session update happen only when the state, the
            // playing flag or the track reference changed since the last broadcast.
            if (this.lastState != nextState
                    || this.lastPlaying != this.playing
                    || this.lastTrack != trackObj) {
                this.lastState = nextState;
                this.lastPlaying = this.playing;
                this.lastTrack = trackObj;
                // The "playing" extra maps state 3 to "1", state 1 to "3" and state 2 to "0".
                String playingFlag = nextState == 3 ? "1" : (nextState == 1 ? "3" : "0");
                this.broadcastData("playing", playingFlag);
                PlaybackController controller = this.playerController;
                if (controller != null) {
                    Object[] args = {
                            controller.currentQueue,
                            controller.currentTrack,
                            controller.currentIndex,
                            this.playing};
                    this.eventBus
                            .emit(
                                    "onChangePlayingStatus",
                                    args);
                }

                // The session is updated only after initMediaSession has created it, and each
                // change also starts a new runAsync thread.
                if (this.mediaSession != null) {
                    this.updatePlaybackState();
                    this.runAsync(
                            this.playing ? PlayerState.PLAYING : PlayerState.PAUSED,
                            null);
                }
            }
        }
    }

    /**
     * Replies with the "SETUP_EQ_RESPONSE" action, the action extra 5 and the band gains as a
     * float array under "list".
     */
    public final void sendEqualizerBands() {
        Intent intent = new Intent("com.tordania.syxme.vkmp.SETUP_EQ_RESPONSE");
        intent.putExtra("action", 5);
        ArrayList bands = this.equalizerBands;
        float[] bandsArray = new float[bands.size()];
        for (int index = 0; index < bands.size(); index++) {
            bandsArray[index]
                    = (Float) bands.get(index);
        }

        intent.putExtra("list", bandsArray);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Blocks the caller until a running progress thread ends, then starts a new one. progressDone
     * is false during the wait and true before the restart. An interrupted wait still proceeds to
     * the restart.
     */
    public final void joinProgressThread() {
        if (this.progressThread != null) {
            if (!this.progressThread.isAlive()) {
                this.progressDone =
                        true;
                this.startProgressThread();
            } else {
                try {
                    this.progressDone =
                            false;
                    Log.d(logTag, "PROGRESS_JOIN");
                    this.progressThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.progressDone =
                        true;
                this.startProgressThread();
            }
        } else {
            this.progressDone =
                    true;
            this.startProgressThread();
        }

    }

    /**
     * The new Handler binds to the calling thread's looper, which it must have; the thread also
     * gets the service and the local broadcast manager.
     */
    public final void startProgressThread() {
        Log.d(logTag, "PROGRESS_START");
        LocalBroadcastManager broadCastEvent = LocalBroadcastManager.getInstance(this.getApplicationContext());
        Handler handler = new Handler();
        this.progressThread =
                new RadioMetadataThread(this, broadCastEvent, handler);
        this.progressThread.start();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onCreate() {
        // PlayerSetup is built before the controller that receives it, and initPlayer runs last,
        // after the receivers and the controller exist.
        loadControl = new PlayerSetup();
        super.onCreate();
        playerController = new PlaybackController(loadControl, new PlayerEvents(this));
        System.out.println("SERVICE:ONCREATE");
        thumbsDir = new File(getApplicationContext().getCacheDir(), "smthumbs");
        if (!thumbsDir.exists()) {
            Log.d("Создаём новую папку", "Создаём новую папку");
            thumbsDir.mkdirs();
            // A failed mkdirs is only logged, and the field still points at the folder.
            if (!thumbsDir.exists()) {
                Log.d("NIHUYAу", "Создаём новую папку");
            }
        }
        urlCodec = new PlaylistUrlCodec();
        IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        registerNotExported(this, noisyReceiver, filter);
        new Handler();
        IntentFilter playFilter = new IntentFilter("com.tordania.syxme.vkmp.PlayNewAudio");
        registerNotExported(this, playReceiver, playFilter);
        IntentFilter eqFilter = new IntentFilter("com.tordania.syxme.vkmp.SETUP_EQ");
        registerNotExported(this, eqReceiver, eqFilter);
        IntentFilter sleepFilter = new IntentFilter("com.tordania.syxme.vkmp.UPDATE_SLEEP_TIMER");
        registerNotExported(this, sleepReceiver, sleepFilter);
        IntentFilter buttonsFilter = new IntentFilter("com.tordania.syxme.vkmp.ACTION_MEDIA_BUTTONS");
        registerNotExported(this, mediaButtonReceiver, buttonsFilter);
        // On API 26+ any existing channel with this id is deleted, ignoring failures, and then
        // created with sound, vibration, lights and badge turned off.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService("notification");

            try {
                notificationManager.deleteNotificationChannel("vkmp_chanel");
            } catch (Exception ignored) {
            }

            NotificationChannel channel = new NotificationChannel("vkmp_chanel", "VKMP", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(null);
            channel.enableLights(false);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setDescription("VKMP");
            notificationManager.createNotificationChannel(channel);
            channelId = "vkmp_chanel";
        }

        try {
            // A 5x5 placeholder bitmap; if allocation fails with OutOfMemoryError, artwork stays
            // null.
            artwork = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        initPlayer();
    }

    @Override
    public final void onDestroy() {
        PlaybackService service =
                this;
        // Setting destroyed first makes the focus, error and state paths ignore events during
        // teardown.
        service.destroyed = true;
        service.playing = false;
        service.abandonFocus();
        if (service.playerController != null) {
            // The stream controller is marked cancelled, its counter is incremented and it is
            // reset before the service's own teardown.
            VkStreamController streamController =
                    service.playerController.streamController;
            streamController.cancelled =
                    true;
            ++streamController.counter;
            streamController.reset();
        }

        super.onDestroy();
        service.progressDone = false;
        Log.d(logTag, "onDestroy Service");
        if (service.mediaSession != null) {
            try {
                service.mediaSession.release();
            } catch (Exception ignored) {
            }
        }

        // The engine is released after the session, then the notification with id 101 is cancelled
        // and the receivers registered in onCreate are unregistered.
        service.releaseResources();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService("notification");
        notificationManager.cancel(101);
        abandonFocus();
        if (noisyReceiver != null) {
            unregisterReceiver(noisyReceiver);
        }

        if (playReceiver != null) {
            unregisterReceiver(playReceiver);
        }

        unregisterReceiver(mediaButtonReceiver);
        unregisterReceiver(eqReceiver);
        unregisterReceiver(sleepReceiver);
        service.stopSelf();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.d(logTag, "onUnbind Service");
        return super.onUnbind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        PlaybackService service =
                this;

        try {
            Log.d(logTag, "SERVICE:ONSTARTCOMMAND");
            service.initPlayer();
        } catch (NullPointerException e) {
            service.stopSelf();
        }

        // The transport controls exist only once initMediaSession has run.
        if (intent != null && intent.getAction() != null && service.mediaController != null) {
            String message = intent.getAction();
            System.out.print(message);
            if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_PLAY")) {
                service.mediaController.play();
            } else if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_PAUSE")) {
                service.mediaController.pause();
            } else if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_NEXT")) {
                service.mediaController.skipToNext();
            } else if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_PREVIOUS")) {
                service.mediaController.skipToPrevious();
            } else if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_STOP")) {
                service.mediaController
                        .stop();
            } else if (message.equalsIgnoreCase("com.tordania.syxme.vkmp.ACTION_EXIT")) {
                // Exit tells the app through a local "exit_app" broadcast before the service stops
                // itself.
                Intent exitIntent = new Intent("com.tordania.syxme.vkmp.exit_app");
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(exitIntent);
                service.stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
