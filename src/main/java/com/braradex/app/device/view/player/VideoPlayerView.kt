/*
 * A FrameLayout that stacks a black video container under a controller overlay and passes playback
 * commands to a VideoPlayerRenderDelegate, which gets this view as its container. Callers chain
 * setup calls: first a device facade, then a live, cloud or card render. Controllers are then
 * added on top and get this view back as their player. Recording, screenshots, resize and the live
 * check go through the media render of the delegate's current mode, so with no current mode they
 * do nothing, return false or report failure. Full screen moves only the inner container into the
 * activity's decor view.
 */
package com.braradex.app.device.view.player

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.module.media.play.util.BitmapUtil
import java.io.File

class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    styleAttr: Int = 0,
) : FrameLayout(context, attributeSet, styleAttr), VideoPlayerControl,
    VideoPlayerRenderDelegate.IPlayerContainerView {

    /**
     * Assigned last in init, once both child views are attached, so the delegate gets this view
     * with its container already in place.
     */
    private val delegate: VideoPlayerRenderDelegate

    private val containerView = FrameLayout(context)
    private val controllerViewRoot = FrameLayout(context)

    init {
        containerView.layoutParams = createLayoutParams()
        containerView.setBackgroundColor(Color.BLACK)
        // Index 0 keeps the video container beneath controllerViewRoot, which is added next and so
        // draws on top.
        addView(containerView, 0)
        addView(controllerViewRoot, createLayoutParams())
        delegate = VideoPlayerRenderDelegate(this)
    }

    /**
     * 初始化 Facade
     */
    fun initDeviceFacade(deviceFacade: DeviceFacade) = apply {
        // apply returns this view, so setup chains, e.g.
        // initDeviceFacade(f).createLivePlayerRender().
        delegate.createFacade(deviceFacade)
    }

    /**
     * 创建直播渲染器
     */
    fun createLivePlayerRender() = apply {
        delegate.createLivePlayerRender()
    }

    /**
     * 创建云视频渲染器
     */
    fun createCloudPlayerRender() = apply {
        delegate.createCloudPlayerRender()
    }

    /**
     * 创建卡片渲染器
     */
    fun createCardPlayerRender() = apply {
        delegate.createCardPlayerRender()
    }

    /**
     * The delegate gets the inner black container, not this view, and that container is what
     * startFullScreen moves.
     */
    override fun getView() = containerView

    /**
     * A new params object each call, because one LayoutParams instance belongs to the single view
     * it is attached to.
     */
    private fun createLayoutParams() = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT
    )

    fun addController(controller: VideoPlayerController) {
        // The controller is linked to this player before it is attached; controllers stack in the
        // order added, with later ones drawn above.
        controller.setVideoPlayer(this)
        this.controllerViewRoot.addView(controller, createLayoutParams())
    }


    override fun switchRenderMode(mode: String, enableAudio: Boolean) {
        delegate.switchModel(mode, enableAudio)
    }

    override fun start(enableAudio: Boolean) {
        delegate.start(enableAudio)
    }

    override fun pause() {
        delegate.pause()
    }

    override fun resume() {
        delegate.resume()
    }


    override fun stop() {
        delegate.stop()
    }

    override fun isPlaying(): Boolean {
        return false
    }

    override fun switchAudio(enable: Boolean) {
        delegate.switchAudio(enable)
    }

    override fun screenRecordStart() {
        mediaRender()?.screenRecord()?.start()
    }

    /**
     * Finishes the current mode's recording into DCIM/MV-<time>.mp4; the callback gets whether it was saved, and
     * where (empty when no mode is current).
     */
    override fun screenRecordFinish(callback: (Boolean, String) -> Unit) {
        val file = File(albumPath(), "MV-" + System.currentTimeMillis() + ".mp4")
        // The elvis branch runs only when there is no current mode or render; otherwise the
        // callback gets the recorder's own result plus the path.
        mediaRender()?.screenRecord()?.finish(file.absolutePath) { callback(it, file.absolutePath) } ?: callback(false, "")
    }

    override fun isScreenRecording(): Boolean {
        // == true turns a null chain, meaning no current mode, into false.
        return mediaRender()?.screenRecord()?.isStarted == true
    }

    /** Saves what the current mode shows as DCIM/IMG-<time>.jpg; false and null when it shows nothing. */
    override fun screenshot(callback: (Boolean, File?) -> Unit) {
        val bitmap = mediaRender()?.screenshot() ?: return callback(false, null)
        val file = File(albumPath(), "IMG-" + System.currentTimeMillis() + ".jpg")
        // The File is passed even if saving failed, so callers should check the boolean first.
        callback(BitmapUtil.saveBitmapToFile(file, bitmap, Bitmap.CompressFormat.JPEG), file)
    }

    /**
     * Null until a render has been created through the delegate.
     */
    private fun mediaRender() = delegate.current?.getMediaRender()

    /**
     * Recordings and screenshots both go to the shared DCIM folder on external storage.
     */
    private fun albumPath() = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM)

    override fun setSpeed(speed: Speed) {
        delegate.setSpeed(speed)
    }

    override fun resize() {
        mediaRender()?.resize()
    }

    override fun setCameraIndex(index: Int) {
        delegate.setCameraIndex(index)
    }

    override fun isVideoProduceEnabled() = delegate.isVideoProduceEnabled()

    override fun isAudioProduceEnabled() = delegate.isAudioProduceEnabled()

    override fun isLive(): Boolean {
        // A plain string compare, so it is false when there is no current mode.
        return delegate.current?.getMode() == "MODE_LIVE"
    }

    /**
     * Only startFullScreen sets this true.
     */
    private var mIsFullScreen = false

    override fun isFullScreen() = mIsFullScreen

    /**
     * The container is moved to the window decor view and mIsFullScreen is set, so a second call
     * returns early.
     */
    override fun startFullScreen() {
        if (mIsFullScreen) {
            return
        }
        // With no Activity in the context chain, nothing moves and the flag stays false, so a
        // later call tries again.
        getDecorView()?.let { decorView ->
            // 从当前布局移除
            this.removeView(containerView)
            // 添加到大窗口
            decorView.addView(containerView)
            mIsFullScreen = true
        }
    }

    private fun getDecorView(): ViewGroup? {
        return scanForActivity(this.context)?.window?.decorView as? ViewGroup
    }

    /**
     * Unwraps baseContext step by step until an Activity is found; a chain that ends in any other
     * context gives null.
     */
    private fun scanForActivity(context: Context?): Activity? {
        return when (context) {
            null -> null
            is Activity -> context
            is ContextWrapper -> scanForActivity(context.baseContext)
            else -> null
        }
    }

    override fun stopFullScreen() {
    }
}
