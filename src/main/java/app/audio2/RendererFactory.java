/*
 * Supplies ExoPlayer with a single audio renderer whose sink runs decoded audio through the
 * service's volumeProcessor. No video, text or metadata renderers are created, so those outputs
 * and listeners are never used.
 */
package app.audio2;

import android.os.Handler;

import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.tordania.syxme.vkmp.services.ExoAudioService;

public final class RendererFactory implements RenderersFactory {

    public final ExoAudioService service;

    public RendererFactory(ExoAudioService service) {
        this.service = service;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput) {
        final ExoAudioService service = this.service;

        final DefaultAudioSink.Builder sinkBuilder = new DefaultAudioSink.Builder();
        sinkBuilder.setEnableFloatOutput(false);
        // volumeProcessor is the only custom processor in the chain, so every renderer this
        // factory builds shares that one instance from the service.
        sinkBuilder.setAudioProcessorChain(new DefaultAudioSink.DefaultAudioProcessorChain(new AudioProcessor[] { service.volumeProcessor }));

        // A fresh sink and renderer are built on each call. The event handler and audio listener
        // are passed through so the player still receives audio events.
        return new Renderer[] {
                new MediaCodecAudioRenderer(service.getApplicationContext(), MediaCodecSelector.DEFAULT, eventHandler, audioRendererEventListener, sinkBuilder.build())
        };
    }
}
