package com.tordania.syxme.vkmp.services;

import a2.d_2;

import android.media.AudioTrack;
import android.net.Uri;
import android.support.v4.media.session.k_2;
import android.util.Log;
import android.view.Surface;

import app.audio2.PlaybackEqualizer;
import app.audio2.PlaybackService;
import app.audio2.PlayerEventListener;
import app.audio2.RendererFactory;
import app.audio2.VolumeAudioProcessor;

import b2.n_2;

import c2.j_2;

import com.google.android.exoplayer2.source.hls.HlsMediaSource$Factory;

import d2.e0_2;
import d2.e_2;

import g3.t_2;

import h3.b0_2;

import java.util.HashSet;
import java.util.List;

import n1.d0_2;
import n1.f1_2;
import n1.g0_2;
import n1.i0_2;
import n1.k0_2;
import n1.r_2;
import n1.s0_2;
import n1.t2_2;
import n1.x1_2;

import o1.a_2;
import o1.b_2;
import o1.o;
import o1.v_2;

import p1.f_2;

import s1.u_2;

import u2.p_2;

import v2.c_2;

/**
 * Playback service backed by the d0_2 engine. The engine exists only between applyEqualizer and
 * releaseResources.
 */
public class ExoAudioService extends PlaybackService {
    public t_2 sessionLock;
    public d0_2 player = null;
    public final VolumeAudioProcessor volumeState = new VolumeAudioProcessor();
    public final PlaybackEqualizer audioSessionState = new PlaybackEqualizer(equalizerBands);

    public static t1.m_2[] createRenderers() {
        return new t1.m_2[]{new d_2(0), new e_2(1), new n_2(0), new e0_2()};
    }

    @Override // app.audio2.PlaybackService
    public final void setVolume(float f) {
        VolumeAudioProcessor volumeAudioProcessor = this.volumeState;
        // NaN is dropped because Math.max and Math.min would pass it through into the target
        // volume.
        if (Float.isNaN(f)) {
            return;
        }
        // Clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        volumeAudioProcessor.targetVolume = Math.max(0.0f, Math.min(1.0f, f));
    }

    @Override // app.audio2.PlaybackService
    public final boolean canStart() {
        // True only while no engine has been built, or after releaseResources has cleared it.
        return this.player == null;
    }

    @Override // app.audio2.PlaybackService
    public final void releaseResources() {
        // The equalizer is reset to session 0 and marked unbound, so the next prepare call rebinds
        // it to the new engine's session.
        this.audioSessionState.release();
        this.audioSessionState.audioSession = 0;
        this.audioSessionState.sessionBound = false;
        d0_2 mediaEngine = this.player;
        if (mediaEngine != null) {
            // The field is cleared before teardown, so canStart reports true and isPlayingNow
            // reports false from here on.
            this.player = null;
            StringBuilder sb = new StringBuilder("Release ");
            sb.append(Integer.toHexString(System.identityHashCode(mediaEngine)));
            sb.append(" [ExoPlayerLib/2.19.1] [");
            sb.append(h3.d0_2.e);
            sb.append("] [");
            HashSet registry = k0_2.a;
            String str = "";
            synchronized (k0_2.class) {
                str = k0_2.b;
            }
            sb.append(str);
            sb.append("]");
            h3.n_2.e("ExoPlayerImpl", sb.toString());
            mediaEngine.C();
            AudioTrack audioTrack;
            if (h3.d0_2.a < 21 && (audioTrack = mediaEngine.J) != null) {
                audioTrack.release();
                mediaEngine.J = null;
            }
            mediaEngine.w.n(false);
            mediaEngine.y.f(false);
            mediaEngine.z.f(false);
            n1.d_2 noisyReceiver = mediaEngine.x;
            noisyReceiver.c = null;
            noisyReceiver.a();
            if (!mediaEngine.k.y()) {
                mediaEngine.l.l(10, new g0.h_2(9));
            }
            mediaEngine.l.k();
            mediaEngine.i.a.removeCallbacksAndMessages(null);
            g3.e_2 meter = mediaEngine.s;
            a_2 analyticsListener = mediaEngine.q;
            ((t_2) meter).b.E(analyticsListener);
            x1_2 playbackState = mediaEngine.V;
            if (playbackState.o) {
                mediaEngine.V = playbackState.a();
            }
            x1_2 f = mediaEngine.V.f(1);
            mediaEngine.V = f;
            x1_2 b = f.b(f.b);
            mediaEngine.V = b;
            b.p = b.r;
            mediaEngine.V.q = 0L;
            v_2 playbackSession = (v_2) mediaEngine.q;
            b0_2 handler = playbackSession.s;
            e2.e_2.u(handler);
            handler.c(new g0.w_2(3, playbackSession));
            mediaEngine.h.a();
            Surface surface = mediaEngine.L;
            if (surface != null) {
                surface.release();
                mediaEngine.L = null;
            }
            int i = c_2.m;
        }
    }

    @Override // app.audio2.PlaybackService
    public final void pausePlayer() {
        // The engine must exist. Unlike isPlayingNow, pause and resume do no null check.
        this.player.x(false);
    }

    @Override // app.audio2.PlaybackService
    public final void resumePlayer() {
        this.player.x(true);
    }

    @Override // app.audio2.PlaybackService
    public final void onReady() {
    }

    @Override // app.audio2.PlaybackService
    public final void seekTo(int i) {
        d0_2 mediaEngine = this.player;
        // Seconds become milliseconds in int arithmetic before widening, so 90 gives 90000, but
        // values above 2147483 overflow.
        long j = 1000 * i;
        mediaEngine.getClass();
        int h = mediaEngine.h();
        mediaEngine.C();
        e2.e_2.m(h >= 0);
        v_2 playbackSession = (v_2) mediaEngine.q;
        if (!playbackSession.t) {
            b_2 a = playbackSession.a();
            playbackSession.t = true;
            playbackSession.m(a, -1, new o(a, 0));
        }
        t2_2 timeline = mediaEngine.V.a;
        if (timeline.q() || h < timeline.p()) {
            mediaEngine.B++;
            // When r() is true the seek is dropped, as the log says. Only the pending update is
            // posted, and the position is left unchanged.
            if (mediaEngine.r()) {
                h3.n_2.f("ExoPlayerImpl", "seekTo ignored because an ad is playing");
                g0_2 pendingSeek = new g0_2(mediaEngine.V);
                pendingSeek.a(1);
                d0_2 target = mediaEngine.j.l;
                target.i.c(new y.m_2(2, target, pendingSeek));
                return;
            }
            x1_2 playbackState = mediaEngine.V;
            int i2 = playbackState.e;
            if (i2 == 3 || (i2 == 4 && !timeline.q())) {
                playbackState = mediaEngine.V.f(2);
            }
            int h2 = mediaEngine.h();
            x1_2 s = mediaEngine.s(playbackState, timeline, mediaEngine.t(timeline, h, j));
            mediaEngine.k.s.a(3, new i0_2(timeline, h, h3.d0_2.G(j))).a();
            mediaEngine.A(s, 0, 1, true, 1, mediaEngine.k(s), h2);
        }
    }

    @Override // app.audio2.PlaybackService
    public final int getPosition() {
        // Returns whole seconds rounded up, so 1500 ms gives 2. A non-positive position gives 0.
        if (this.player.n() <= 0) {
            return 0;
        }
        return (int) Math.ceil(this.player.n() / 1000.0f);
    }

    @Override // app.audio2.PlaybackService
    public final int getDuration() {
        // Not clamped like getPosition: -1500 ms gives -1 and -1 ms gives 0.
        return (int) Math.ceil(this.player.j() / 1000.0f);
    }

    @Override // app.audio2.PlaybackService
    public final float getVolume() {
        return this.volumeState.targetVolume;
    }

    /**
     * Builds a new engine each time and stores it, which makes canStart false.
     */
    @Override // app.audio2.PlaybackService
    public final void applyEqualizer() {
        this.sessionLock = t_2.c(getApplicationContext());
        RendererFactory rendererFactory = new RendererFactory(this);
        f2.w_2 extractorFactory = new f2.w_2(20);
        r_2 playerBuilder = new r_2(getApplicationContext());
        f_2 audioAttributesConfig = new f_2(2, 0, 1, 1, 0);
        // Each builder change is preceded by the same check on s. s is set only just before the
        // engine is built, which marks the builder as used.
        e2.e_2.t(!playerBuilder.s);
        playerBuilder.j = audioAttributesConfig;
        playerBuilder.k = false;
        e2.e_2.t(!playerBuilder.s);
        playerBuilder.c = new l0.c_2(1, rendererFactory);
        q2.h_2 dataSourceFactory = new q2.h_2(getApplicationContext(), extractorFactory);
        e2.e_2.t(!playerBuilder.s);
        playerBuilder.d = new l0.c_2(0, dataSourceFactory);
        e2.e_2.t(!playerBuilder.s);
        playerBuilder.s = true;
        d0_2 mediaEngine = new d0_2(playerBuilder);
        this.player = mediaEngine;
        PlayerEventListener playerEventListener = new PlayerEventListener(this);
        v_2 playbackSession = (v_2) mediaEngine.q;
        playbackSession.getClass();
        // The listener is attached to the engine's q session, not to the engine itself.
        playbackSession.q.a(playerEventListener);
    }

    @Override // app.audio2.PlaybackService
    public final boolean isPlayingNow() {
        d0_2 mediaEngine = this.player;
        // Null-safe, and true only when all three checks and the final m check hold.
        if (mediaEngine != null && mediaEngine.p() == 3 && mediaEngine.o()) {
            mediaEngine.C();
            return mediaEngine.V.m == 0;
        }
        return false;
    }

    @Override // app.audio2.PlaybackService
    public final void setDataSource(String str) {
        // Pauses first, so the old source stops before the new one is installed.
        this.player.x(false);
        // The test matches ".m3u8" anywhere in the string, including query text, and sends such
        // URLs down the HLS path.
        if (str.contains(".m3u8")) {
            Log.d("EXO", "Mu3");
            g3.w_2 httpFactory = new g3.w_2();
            HlsMediaSource$Factory hlsMediaSource$Factory = new HlsMediaSource$Factory(httpFactory);
            f1_2 mediaItem = f1_2.r;
            s0_2 mediaItemBuilder = new s0_2();
            mediaItemBuilder.b = Uri.parse(str);
            f1_2 a = mediaItemBuilder.a();
            a.m.getClass();
            List list = a.m.p;
            p_2 sessionSource = !list.isEmpty() ? new k_2(23, hlsMediaSource$Factory.c, list) : hlsMediaSource$Factory.c;
            t2.c_2 chunkSource = hlsMediaSource$Factory.a;
            j_2 sectionApi = hlsMediaSource$Factory.b;
            long j = hlsMediaSource$Factory.j;
            int i = hlsMediaSource$Factory.i;
            j1.n_2 mediaHelper = hlsMediaSource$Factory.e;
            u_2 holder = hlsMediaSource$Factory.f.b(a);
            j_2 sectionApi2 = hlsMediaSource$Factory.g;
            hlsMediaSource$Factory.d.getClass();
            this.player.w(new t2.n_2(a, chunkSource, sectionApi, mediaHelper, holder, sectionApi2, new u2.c_2(hlsMediaSource$Factory.a, sectionApi2, sessionSource), j, hlsMediaSource$Factory.h, i));
            this.player.u();
            // prepare re-reads the engine's audio session id so the equalizer follows any session
            // change.
            prepare();
            return;
        }
        f2.w_2 extractorFactory = new f2.w_2(19);
        s1.k_2 sessionFactory = new s1.k_2();
        j_2 sectionApi3 = new j_2();
        f1_2 mediaItem2 = f1_2.r;
        s0_2 mediaItemBuilder2 = new s0_2();
        mediaItemBuilder2.b = Uri.parse(str);
        f1_2 a2 = mediaItemBuilder2.a();
        a2.m.getClass();
        u_2 holder2 = sessionFactory.b(a2);
        // Non-HLS sources load through this service's user agent and sessionLock, so
        // applyEqualizer must have run first.
        q2.i0_2 progressiveMediaSource = new q2.i0_2(a2, new g3.u_2(this, userAgent, this.sessionLock), new l0.c_2(11, extractorFactory), holder2, sectionApi3, 1048576);
        this.player.w(progressiveMediaSource);
        this.player.u();
        prepare();
    }

    @Override // app.audio2.PlaybackService
    public final void prepare() {
        d0_2 mediaEngine = this.player;
        int audioSession;
        // With no engine the session is taken as 0, matching the value releaseResources sets.
        if (mediaEngine == null) {
            audioSession = 0;
        } else {
            mediaEngine.C();
            audioSession = mediaEngine.O;
        }
        PlaybackEqualizer equalizer = this.audioSessionState;
        // The equalizer is rebound only when the session id changes. apply runs every time.
        if (equalizer.audioSession != audioSession) {
            equalizer.release();
            equalizer.audioSession = audioSession;
            equalizer.sessionBound = false;
        }
        equalizer.apply();
    }

    @Override // app.audio2.PlaybackService
    public final void playNext() {
        // This only reapplies the equalizer; it does not advance the track.
        prepare();
    }
}
