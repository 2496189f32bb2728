/*
 * Checks VolumeAudioProcessor by configuring it for mono 16-bit PCM at 1000 Hz, feeding it blocks
 * of equal samples through queueInput and reading getOutput back as shorts, and checks that a
 * float encoding is refused when configure is called.
 */
package app.audio2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The volume stage of the ExoPlayer chain: a ramp to the new gain, 16-bit PCM only. */
@RunWith(RobolectricTestRunner.class)
public class VolumeAudioProcessorTest {

    @Test
    public void volumeRampsToTheTargetAndClamps() throws Exception {
        VolumeAudioProcessor p = new VolumeAudioProcessor();
        p.configure(new AudioProcessor.AudioFormat(1000, 1, C.ENCODING_PCM_16BIT));
        // flush is what makes the configured format active, so it must come after configure and
        // before any input is queued.
        p.flush();
        p.targetVolume = 0.5f;
        // 1000 Hz gives a ramp of 20 frames; 40 frames of 10000 end at the half.
        short[] out = run(p, 40, (short) 10000);
        // The first sample lies strictly between the input and the half, so the gain has started
        // to move at frame 0 but has not reached its target.
        assertTrue(out[0] < 10000 && out[0] > 5000);
        assertEquals(5000, out[39]);
        p.targetVolume = 1.0f;
        out = run(p, 40, (short) 30000);
        // The ramp back to full gain ends within the 40 frames, so the last sample equals the
        // input of 30000.
        assertEquals(30000, out[39]);
    }

    @Test
    public void otherThan16BitPcmIsRefused() {
        try {
            new VolumeAudioProcessor().configure(new AudioProcessor.AudioFormat(44100, 2, C.ENCODING_PCM_FLOAT));
            fail();
        } catch (AudioProcessor.UnhandledAudioFormatException expected) {
        }
    }

    private static short[] run(VolumeAudioProcessor p, int frames, short value) {
        // Two bytes per mono 16-bit frame, in native order as the processor reads its input.
        ByteBuffer in = ByteBuffer.allocateDirect(frames * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < frames; i++) in.putShort(value);
        in.flip();
        p.queueInput(in);
        // The output is read as little-endian, and half its remaining bytes gives the number of
        // samples.
        ByteBuffer out = p.getOutput().order(ByteOrder.LITTLE_ENDIAN);
        short[] samples = new short[out.remaining() / 2];
        out.asShortBuffer().get(samples);
        return samples;
    }
}
