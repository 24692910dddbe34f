package com.braradex.app.device.view.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A view over VideoPlayerView's video that controls the player it is added to (VideoPlayerView.addController). */
open class VideoPlayerController @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : FrameLayout(context, attributeSet) {
    /**
     * Null until setVideoPlayer is called; subclasses can read it, but only setVideoPlayer may
     * replace it.
     */
    protected var player: VideoPlayerControl? = null
        private set

    fun setVideoPlayer(player: VideoPlayerControl) {
        this.player = player
    }
}
