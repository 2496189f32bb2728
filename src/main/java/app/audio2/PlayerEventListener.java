/*
 * Bridges ExoPlayer callbacks to ExoAudioService. Changes to play-when-ready, suppression reason
 * and is-playing each ask the service to republish its playing state. Playback state changes first
 * handle readiness and completion. Player errors are turned into the name of their error code and
 * handed to onPlaybackError. The listener keeps no state of its own and reads service.player and
 * the service flags on every callback.
 */
package app.audio2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.tordania.syxme.vkmp.services.ExoAudioService;

public final class PlayerEventListener implements Player.Listener {

    public final ExoAudioService service;

    public PlayerEventListener(ExoAudioService service) {
        this.service = service;
    }

    /**
     * Play-when-ready, suppression and is-playing changes all discard their arguments and call
     * notifyPlayingState.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        ExoAudioService service = this.service;
        service.notifyPlayingState();
    }

    /**
     * This fires when something like a transient audio focus loss holds back output while
     * playWhenReady stays set. It is handled the same way as the other play-state changes.
     */
    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        service.notifyPlayingState();
    }

    /**
     * isPlaying is true only while the player is ready, playWhenReady is set and nothing
     * suppresses playback, so this also fires on buffering stalls.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        service.notifyPlayingState();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        ExoAudioService service = this.service;
        // The player is read on every callback rather than cached, so a player created or replaced
        // later is still seen, and it is null before one exists.
        ExoPlayer player = service.player;
        // Acts only once a player exists and the reported state equals getPlaybackState(), so a callback
        // carrying any other value is dropped.
        if (player != null && state == player.getPlaybackState()) {

            switch (state) {
                // Marks prepared before calling updateAudioFocus, so repeated state 3 callbacks fire
                // it once until prepared is cleared elsewhere; destroyed skips it entirely.
                case Player.STATE_READY: {
                    if (!service.destroyed && !service.prepared) {
                        service.prepared = true;
                        service.updateAudioFocus();
                    }
                    break;
                }
                // Returns without notifyPlayingState, so state 4 is never published here; with
                // playing off nothing happens at all.
                case Player.STATE_ENDED: {
                    if (service.playing) {
                        service.onTrackCompleted();
                    }
                    return;
                }
            }

            // Ready, buffering and idle states reach this line after the switch, so each of them
            // is published; the ended state has already returned.
            service.notifyPlayingState();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // errorCode holds one of ExoPlayer's PlaybackException codes, grouped by leading digit: 1
        // general, 2 I/O, 3 parsing, 4 decoding, 5 audio track, 6 DRM, 7 video frame processing.
        final int code = error.errorCode;
        final String message;
        // Each known code maps to the name of its constant; for example 2001 gives
        // ERROR_CODE_IO_NETWORK_CONNECTION_FAILED and 4003 gives ERROR_CODE_DECODING_FAILED. Case
        // order does not matter, so the 7000s can sit before the 6000s.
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
            // There is no 3000 case, so that value falls to the default and reads as invalid error
            // code.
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
            default: {
                // Codes of 1000000 and up count as custom codes and every other unknown value as
                // invalid. For example, 1000005 gives custom error code, while 9999 or -1 give
                // invalid error code.
                message = code >= 1000000 ? "custom error code" : "invalid error code";
            }
        }

        // Only the chosen text reaches the service; the exception, its cause and the numeric code
        // are not passed on.
        service.onPlaybackError(message);
    }
}
