package app.audio2;

import android.os.Handler;
import android.support.v4.media.session.s_2;

import com.tordania.syxme.vkmp.services.ExoAudioService;

import n1.a0_2;
import n1.k2_2;

import p1.o0_2;
import p1.v0_2;
import p1.z0_2;

/**
 * Supplies a single audio renderer; the video, text and metadata listeners passed in are ignored.
 */
public final class RendererFactory implements k2_2 {

    public final ExoAudioService service;

    public RendererFactory(ExoAudioService service) {
        this.service = service;
    }

    @Override
    public n1.f_2[] a(Handler eventHandler, a0_2 videoRendererEventListener, a0_2 audioRendererEventListener, a0_2 textRendererOutput, a0_2 metadataRendererOutput) {
        final ExoAudioService service = this.service;

        final o0_2 sinkBuilder = new o0_2();
        sinkBuilder.d = false;
        sinkBuilder.c = new s_2(new p1.q_2[] { service.volumeState });

        // Only the event handler and the audio listener reach the renderer.
        return new n1.f_2[] {
                new z0_2(service.getApplicationContext(), f2.j_2.a, eventHandler, audioRendererEventListener, new v0_2(sinkBuilder))
        };
    }
}
