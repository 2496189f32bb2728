package app.audio2;

import com.tordania.syxme.vkmp.services.ExoAudioService;

import n1.c2_2;
import n1.d0_2;
import n1.w1_2;

/**
 * Forwards a few player callbacks to ExoAudioService; all others are empty.
 */
public final class PlayerEventListener implements o1.c_2 {

    public final ExoAudioService service;

    public PlayerEventListener(ExoAudioService service) {
        this.service = service;
    }

    @Override
    public void Y() {
        ExoAudioService service = this.service;
        service.refreshPlaybackState();
    }

    @Override
    public void v() {}

    @Override
    public void e0() {
        service.refreshPlaybackState();
    }

    @Override
    public void j() {
        service.refreshPlaybackState();
    }

    @Override
    public void e(int state) {
        ExoAudioService service = this.service;
        d0_2 player = service.exoPlayer;
        // Acts only once a player exists and the reported state equals player.p(), so a callback
        // carrying any other value is dropped.
        if (player != null && state == player.p()) {

            switch (state) {
                // Marks prepared before calling onPlayerReady, so repeated state 3 callbacks fire
                // it once until prepared is cleared elsewhere; suppressReadyEvent skips it
                // entirely.
                case 3: {
                    if (!service.suppressReadyEvent && !service.prepared) {
                        service.prepared = true;
                        service.onPlayerReady();
                    }
                    break;
                }
                // Returns without refreshPlaybackState, so state 4 is never published here; with
                // autoAdvance off nothing happens at all.
                case 4: {
                    if (service.autoAdvance) {
                        service.onPlaybackEnded();
                    }
                    return;
                }
            }

            // Reached for state 3 and every state other than 4.
            service.refreshPlaybackState();
        }
    }

    @Override
    public void D(w1_2 error) {
        // Only the name of the code reaches the service, not the error object or its cause.
        final int code = error.l;
        final String message;
        switch (code) {
            case 1000: {
                message = "ERROR_CODE_UNSPECIFIED";
                break;
            }
            case 1001: {
                message = "ERROR_CODE_REMOTE_ERROR";
                break;
            }
            case 1002: {
                message = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                break;
            }
            case 1003: {
                message = "ERROR_CODE_TIMEOUT";
                break;
            }
            case 1004: {
                message = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                break;
            }
            case 2000: {
                message = "ERROR_CODE_IO_UNSPECIFIED";
                break;
            }
            case 2001: {
                message = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                break;
            }
            case 2002: {
                message = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                break;
            }
            case 2003: {
                message = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                break;
            }
            case 2004: {
                message = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                break;
            }
            case 2005: {
                message = "ERROR_CODE_IO_FILE_NOT_FOUND";
                break;
            }
            case 2006: {
                message = "ERROR_CODE_IO_NO_PERMISSION";
                break;
            }
            case 2007: {
                message = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                break;
            }
            case 2008: {
                message = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                break;
            }
            case 3001: {
                message = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                break;
            }
            case 3002: {
                message = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                break;
            }
            case 3003: {
                message = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                break;
            }
            case 3004: {
                message = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                break;
            }
            case 4001: {
                message = "ERROR_CODE_DECODER_INIT_FAILED";
                break;
            }
            case 4002: {
                message = "ERROR_CODE_DECODER_QUERY_FAILED";
                break;
            }
            case 4003: {
                message = "ERROR_CODE_DECODING_FAILED";
                break;
            }
            case 4004: {
                message = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                break;
            }
            case 4005: {
                message = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                break;
            }
            case 5001: {
                message = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                break;
            }
            case 5002: {
                message = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                break;
            }
            case 7000: {
                message = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                break;
            }
            case 7001: {
                message = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                break;
            }
            case 6000: {
                message = "ERROR_CODE_DRM_UNSPECIFIED";
                break;
            }
            case 6001: {
                message = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                break;
            }
            case 6002: {
                message = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                break;
            }
            case 6003: {
                message = "ERROR_CODE_DRM_CONTENT_ERROR";
                break;
            }
            case 6004: {
                message = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                break;
            }
            case 6005: {
                message = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                break;
            }
            case 6006: {
                message = "ERROR_CODE_DRM_SYSTEM_ERROR";
                break;
            }
            case 6007: {
                message = "ERROR_CODE_DRM_DEVICE_REVOKED";
                break;
            }
            case 6008: {
                message = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                break;
            }
            // Any unlisted code: 1000000 and above counts as custom, lower as invalid, so 1005 or
            // 3000 gives "invalid error code".
            default: {
                message = code >= 1000000 ? "custom error code" : "invalid error code";
            }
        }

        // Called for every error, including unknown codes.
        service.onPlaybackError(message);
    }

    @Override
    public void d0() {}

    @Override
    public void b0() {}

    @Override
    public void k0() {}

    @Override
    public void f() {}

    @Override
    public void x() {}

    @Override
    public void r() {}

    @Override
    public void w() {}

    @Override
    public void g0() {}

    @Override
    public void l0() {}

    @Override
    public void F() {}

    @Override
    public void X() {}

    @Override
    public void H() {}

    @Override
    public void c() {}

    @Override
    public void Z() {}

    @Override
    public void b() {}

    @Override
    public void C(c2_2 timeline, android.support.v4.media.session.k_2 trackSelectionArray) {}

    @Override
    public void a0(q2.p_2 mediaLoadData) {}

    @Override
    public void U() {}

    @Override
    public void i(int audioSessionId) {}

    @Override
    public void A() {}

    @Override
    public void B() {}

    @Override
    public void n0(o1.b_2 eventTime, int droppedFrames, long elapsedMs) {}

    @Override
    public void z() {}

    @Override
    public void N(i3.w_2 content) {}

    @Override
    public void h0() {}

    @Override
    public void E() {}

    @Override
    public void j0() {}

    @Override
    public void Q() {}

    @Override
    public void h() {}

    @Override
    public void O() {}

    @Override
    public void i0() {}

    @Override
    public void m() {}

    @Override
    public void S(o1.b_2 eventTime, q2.p_2 mediaLoadData) {}

    @Override
    public void T() {}

    @Override
    public void M() {}

    @Override
    public void L() {}

    @Override
    public void f0() {}

    @Override
    public void P() {}

    @Override
    public void u() {}

    @Override
    public void y() {}

    @Override
    public void g() {}

    @Override
    public void I() {}

    @Override
    public void R() {}

    @Override
    public void W() {}

    @Override
    public void K() {}

    @Override
    public void J() {}

    @Override
    public void k() {}

    @Override
    public void p() {}

    @Override
    public void l() {}

    @Override
    public void q() {}

    @Override
    public void o() {}

    @Override
    public void s() {}

    @Override
    public void V() {}

    @Override
    public void n(r1.f_2 metadata) {}

    @Override
    public void G() {}

    @Override
    public void c0() {}

    @Override
    public void d() {}

    @Override
    public void m0() {}

    @Override
    public void t() {}

}
