/*
 * Scales 16-bit PCM audio by a volume that another thread can change through targetVolume.
 * queueInput reads targetVolume once per buffer; when it differs from the last value seen, a
 * linear ramp over roughly 20 ms of frames moves the gain there. With no ramp under way and unity
 * gain, bytes are copied unchanged. onFlush drops any ramp and jumps straight to the target.
 */
package app.audio2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.BaseAudioProcessor;

public final class VolumeAudioProcessor extends BaseAudioProcessor {
    /**
     * Volatile because it is written from outside the audio thread.
     */
    public volatile float targetVolume = 1.0f;
    public float currentVolume = 1.0f;
    /**
     * currentVolume is the gain on the current frame; appliedVolume is the value the ramp ends at.
     */
    public float appliedVolume = 1.0f;
    public int rampSamples;
    public float volumeStep;

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int remaining = inputBuffer.remaining();
        if (remaining == 0) {
            return;
        }
        ByteBuffer buffer = replaceOutputBuffer(remaining);
        float target = targetVolume;
        if (target != appliedVolume) {
            appliedVolume = target;
            // ramp to the new volume over about 20 ms of frames
            rampSamples = Math.max(1, inputAudioFormat.sampleRate / 50);
            volumeStep = (appliedVolume - currentVolume) / rampSamples;
        }
        if (rampSamples == 0 && currentVolume == 1.0f) {
            buffer.put(inputBuffer);
        } else {
            int channels = inputAudioFormat.channelCount;
            while (inputBuffer.hasRemaining()) {
                // The gain moves once per frame, so all channels of a frame share it, and the last
                // step snaps to appliedVolume to drop accumulated float error.
                if (rampSamples > 0) {
                    currentVolume += volumeStep;
                    rampSamples--;
                    if (rampSamples == 0) {
                        currentVolume = appliedVolume;
                    }
                }
                for (int channel = 0; channel < channels; channel++) {
                    // The low byte is masked to stop sign extension; the high byte, shifted left,
                    // carries the sign.
                    short sample = (short) ((inputBuffer.get() & 0xFF) | (inputBuffer.get() << 8));
                    int scaled = Math.round(sample * currentVolume);
                    // Clamping keeps gains above 1 from wrapping loud samples around.
                    scaled = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
                    buffer.put((byte) scaled);
                    buffer.put((byte) (scaled >> 8));
                }
            }
        }
        ((Buffer) buffer).flip();
    }

    // only 16-bit little-endian samples are handled
    @Override
    public AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat audioFormat) throws AudioProcessor.UnhandledAudioFormatException {
        if (audioFormat.encoding != C.ENCODING_PCM_16BIT) {
            throw new AudioProcessor.UnhandledAudioFormatException(audioFormat);
        }
        return audioFormat;
    }

    @Override
    public void onFlush() {
        currentVolume = appliedVolume = targetVolume;
        rampSamples = 0;
        volumeStep = 0;
    }
}
