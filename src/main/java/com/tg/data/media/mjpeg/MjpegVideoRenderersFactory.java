/*
 * Supplies ExoPlayer with renderers for MJPEG playback. Audio renderers come unchanged from
 * DefaultRenderersFactory, while the video list gets only a MjpegVideoRenderer.
 * buildVideoRenderers never calls super, so the default MediaCodec video renderer and any video
 * extension renderers are left out. As a result every video track goes to the bitmap renderer.
 */
package com.tg.data.media.mjpeg;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;

public class MjpegVideoRenderersFactory extends DefaultRenderersFactory {

    private static final String TAG = "MjpegVideoRenderersFactory";


    public MjpegVideoRenderersFactory(Context context) {
        super(context);
    }

    @Override
    public void buildAudioRenderers(Context context, @ExtensionRendererMode int extensionRendererMode,
                                       MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback,
                                       AudioSink audioSink, Handler eventHandler, AudioRendererEventListener eventListener,
                                       ArrayList<Renderer> out) {
        // Delegating keeps the default audio renderers, so audio tracks that MjpegVideoRenderer
        // refuses still have a renderer to play them.
        super.buildAudioRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, audioSink, eventHandler, eventListener, out);
    }


    @Override
    public void buildVideoRenderers(Context context, @ExtensionRendererMode int extensionRendererMode,
                                       MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback,
                                       Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs,
                                       ArrayList<Renderer> out) {
        // The renderer gets the joining time, handler and listener that ExoPlayer supplies, plus
        // the factory's default threshold for reporting dropped frames.
        out.add(new MjpegVideoRenderer(allowedVideoJoiningTimeMs, eventHandler, eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY));
    }
}
