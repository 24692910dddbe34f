/*
 * A FrameLayout that plays one device's video through three paths: live stream, on-device storage
 * playback and cloud playback, all drawn into the same container. initMedia must run first: it
 * registers the connection-status observer and builds a source and renderer for each path. It
 * wires their first-frame, timestamp and record callbacks to the loading, error, thumbnail and
 * record overlays of the inflated layout. playMode (0 live, 1 cloud, 2 storage, as the when
 * branches use it) picks the path that start, stop, mute, speed, resize, screenshot and recording
 * act on. A per-path AtomicBoolean makes each start and stop take effect once, and onResume and
 * onPause switch paths by stopping the others first.
 */
package com.braradex.app.device.view

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.util.Consumer
import coil.load
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.braradex.app.device.R
import com.braradex.app.device.databinding.LayoutPlayerViewBinding
import com.braradex.app.device.utils.formatTime
import com.braradex.core.ui.view.scheduletimeruler.dateTimeFormat
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.media.render.DeviceMediaRender
import com.brirolin.core.media.render.DeviceScreenRecord
import com.brirolin.core.media.source.MediaFrame
import com.brirolin.core.media.source.impl.Speed
import com.brirolin.core.media.source.impl.cloud.CloudStorageMediaSource
import com.brirolin.core.media.source.impl.live.DeviceLiveMediaSource
import com.brirolin.core.media.source.impl.live.LiveResolutions
import com.brirolin.core.media.source.impl.local.DeviceStorageMediaSource
import com.brirolin.core.universal.instructions.BasicInstruction
import com.brirolin.module.media.play.util.BitmapUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class PlayerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    styleAttr: Int = 0
) : FrameLayout(context, attributeSet, styleAttr) {

    /**
     * Host-facing cloud segment events: onStart carries the found start time and the data source's
     * end time, onComplete the start time of the segment that finished playing, and onError uses
     * code -1 when no file was found.
     */
    interface CloudStorageObtainStatusObserver {
        fun onStart(startTime: Long, endTime: Long)
        fun onComplete(startTime: Long)
        fun onError(time: Long, code: Int, message: String)
    }

    /**
     * Set false by startLive and true by the first rendered live frame; a SUCCESS connect status
     * hides the loading overlay only once this is true.
     */
    private val liveRendered = AtomicBoolean(false)
    /**
     * liveEnabled, storageEnabled and cloudEnabled are guarded by compareAndSet, so a second start
     * or stop of the same path does nothing.
     */
    private val liveEnabled = AtomicBoolean(false)
    private val storageEnabled = AtomicBoolean(false)
    private val cloudEnabled = AtomicBoolean(false)
    /**
     * Updated on every status change; true only while the last status was SUCCESS.
     */
    private val isConnected = AtomicBoolean(false)
    /**
     * Lazy, so the animation object is created on the first showRecordStatus call.
     */
    private val alphaAnimation: AlphaAnimation by lazy { createAlphaAnimation() }
    /**
     * True from the cloud source's onDataSourceChanged until its onComplete; while set, a cloud
     * render completion is not reported to the host.
     */
    private val cloudStorageObtaining = AtomicBoolean(false)

    /**
     * Passed to mute() in startLive, so true means live audio starts muted; switchAudio keeps it
     * up to date.
     */
    var lastLiveAudioMute = true
    private var lastCloudAudioMute = false
    private var lastCardAudioMute = false

    /**
     * Only the value true counts as open; false and null both stop the connect observer from
     * touching the loading and error overlays.
     */
    var isDeviceOpen: Boolean? = true

    private var deviceId: String? = null

    private val liveFrameRateTimestamp = AtomicLong(0L)
    private val onViewOnResume = AtomicBoolean(false)
    /**
     * Measures a received-data rate over windows longer than 3000 ms and passes the integer
     * bytes-per-millisecond to onFpsChange. For example, 612000 bytes over 3060 ms gives 200.0,
     * reported as 200. The window then restarts. It also hides the thumbnail on every frame, which
     * is cheap once hidden because of the early return in hideThumbnail.
     */
    private val onReceiveLiveVideoFrame: Consumer<MediaFrame> = Consumer { frame ->
        hideThumbnail(false)
        receivedBytes += frame.data.data.size
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - preTime > 3000) {
            val rate = receivedBytes * 1.0f / (currentTimeMillis - preTime)
            receivedBytes = 0L
            preTime = currentTimeMillis
            onFpsChange?.invoke(rate.toInt())
        }
    }

    private val onReceiveStorageVideoFrame: Consumer<MediaFrame> = Consumer {

    }

    private val onReceiveCloudVideoFrame: Consumer<MediaFrame> = Consumer {

    }

    private var liveMediaRender: DeviceMediaRender? = null
    private var liveMediaSource: DeviceLiveMediaSource? = null
    var deviceFacade: DeviceFacade? = null
        private set

    /**
     * Cache for querySupportedResolutions; filled by the first successful query and reused
     * afterwards.
     */
    private val resolutionList: MutableList<LiveResolutions> = mutableListOf()
    var basicInstruction: BasicInstruction? = null
        private set

    private var storageMediaRender: DeviceMediaRender? = null
    private var storageMediaSource: DeviceStorageMediaSource? = null
    private var cloudStorageMediaRender: DeviceMediaRender? = null
    private var cloudStorageMediaSource: CloudStorageMediaSource? = null

    /**
     * DCIM folder on external storage; recordings and screenshots are written here.
     */
    private val albumPath = Environment.getExternalStorageDirectory()
        .toString() + File.separator + Environment.DIRECTORY_DCIM

    /**
     * Called on the UI thread before this view applies its own handling of the status.
     */
    var observeConnectStatus: Consumer<ConnectStatus>? = null
    var observeDeviceLose: (() -> Unit)? = null
    var observeDeviceConnectSuccess: ((DeviceFacade) -> Unit)? = null
    var observeLiveFirstFrameRendered: ((DeviceFacade) -> Unit)? = null
    var observeBackFirstFrameRendered: (() -> Unit)? = null
    /**
     * Fired after a path actually starts, not on repeated start calls.
     */
    var onPlayModelActiveChange: (() -> Unit)? = null
    var onCloudStorageTimeUpdate: ((Long) -> Unit)? = null
    var onStorageTimeUpdate: ((Long) -> Unit)? = null
    var onFpsChange: ((Int) -> Unit)? = null
    var cloudStorageObtainStatusObserver: CloudStorageObtainStatusObserver? = null
    var onStorageReceiveNextPart: ((Long) -> Unit)? = null
    var onSingleTipClickListener: (() -> Unit)? = null

    /**
     * Bridges the cloud source's fetch lifecycle to cloudStorageObtainStatusObserver and tracks
     * the time range of the current segment and whether a file was found for it.
     */
    private val _obtainCloudStatusObserver = object : CloudStorageMediaSource.ObtainStatusObserver {
        internal val cloudStorageFileExits = AtomicBoolean(false)

        internal var startTime = 0L
        internal var endTime = 0L

        override fun onStart(time: Long) {
            LogUtils.e("========= cloud onStart ========= $time")
        }

        // A file was found: the flag stops onComplete from reporting an error, and the host gets
        // the found start time with the end time taken from the data source.
        override fun onSuccess(time: Long) {
            LogUtils.e("========= 找到云录像，开始时间： ========= ${dateTimeFormat.format(time)}")
            cloudStorageFileExits.set(true)
            startTime = time
            cloudStorageObtainStatusObserver?.onStart(startTime, endTime)
        }

        // A new segment fetch starts. The obtaining flag holds back render completions until it
        // ends, and the found flag is cleared so the fetch must succeed again. Null bounds become
        // 0.
        override fun onDataSourceChanged(dataSource: CloudStorageMediaSource.DataSource) {
            LogUtils.e("========= cloud onDataSourceChanged =========")
            cloudStorageObtaining.set(true)
            cloudStorageFileExits.set(false)

            startTime = dataSource.startTime ?: 0L
            endTime = dataSource.endTime ?: 0L
        }

        // The fetch has ended. If onSuccess did not run since the last data source change, the
        // host gets error -1 with the requested start time and the range is cleared.
        override fun onComplete() {
            LogUtils.e("========= cloud onComplete =========")
            cloudStorageObtaining.set(false)
            if (!cloudStorageFileExits.get()) {
                LogUtils.e("========= 没有找到云录像文件，跳过播放下一段 =========")
                cloudStorageObtainStatusObserver?.onError(startTime, -1, "no find file")
                startTime = 0L
                endTime = 0L
            }
        }

        // Only the end time is cleared; the start time and the obtaining flag stay as they were.
        override fun onError(time: Long, code: Int, message: String) {
            LogUtils.e("========= cloud onError ========= code = $code, message = $message")
            endTime = 0L
        }
    }


    /**
     * live: 直播
     * storage: 卡回放
     * cloud: 云回放
     */
    var playMode: Int = 0
        set(value) {
            // The setter starts and stops nothing; callers change the mode and then call onResume
            // or a play method to switch paths.
            field = value
            LogUtils.e("change playMode $value")
        }

    /**
     * Inflated without attaching; init adds the root so it fills this view.
     */
    private val binding = LayoutPlayerViewBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * The status can arrive on any thread, so all handling, including the host callback, is posted
     * to the UI thread.
     */
    private val _observeConnectStatus = Consumer<ConnectStatus> { status ->
        ThreadUtils.runOnUiThread {
            observeConnectStatus?.accept(status)
            // The host observer runs before this update, so isConnected() read inside that
            // callback still returns the previous state.
            isConnected.set(status.status == Status.SUCCESS)
            when (status.status) {
                Status.DISCONNECTED_BY_DEVICE -> {
                    observeDeviceLose?.invoke()
                }

                // Only live mode reacts to a failed connection, with the error overlay and its
                // retry button.
                Status.FAILED -> {
                    if (playMode == 0) {
                        hideLoading()
                        selfShowError()
                    }
                }

                Status.SUCCESS -> {
                    // If the first live frame is not rendered yet, loading stays up until the
                    // first-frame callback hides it.
                    if (liveRendered.get()) hideLoading()
                    if (isDeviceOpen == true && playMode == 0) {
                        hideError()
                    }
                    deviceFacade?.let {
                        observeDeviceConnectSuccess?.invoke(it)
                    }
                }

                else -> {
                    // Any other status shows loading, but only in live mode with the device open.
                    if (isDeviceOpen == true && playMode == 0) {
                        showLoading()
                    }
                }
            }
        }
    }

    var isScreenRecording = false
        private set
    private var recordDuration = 0L

    /**
     * Fades 0→1 over 490 ms and back, repeating forever, so one blink of the record icon lasts
     * about 980 ms.
     */
    private fun createAlphaAnimation(): AlphaAnimation {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 490
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        return animation
    }

    init {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Reports whether the current mode's source is producing; a null source or an unknown mode
     * gives false.
     */
    fun isPlaying(): Boolean {
        return when (playMode) {
            0 -> liveMediaSource?.isProducingEnabled == true
            1 -> cloudStorageMediaSource?.isProducingEnabled == true
            2 -> storageMediaSource?.isProducingEnabled == true
            else -> false
        }
    }

    fun hideError() {
        binding.llError.visibility = GONE
    }

    fun showError() {
        // Loading is hidden first so the two overlays are never shown together.
        hideLoading()
        binding.llError.visibility = VISIBLE
        LogUtils.e(">>>>>>>>>>> showError <<<<<<<<<<<")
    }


    /**
     * Used only in live mode. The retry button reconnects and then calls onResume, which restarts
     * the live path for the current mode.
     */
    private fun selfShowError() {
        if (playMode != 0) return
        binding.errorIcon.setImageResource(R.mipmap.ic_video_load_error)
        binding.errorText.setText(R.string.video_load_error)
        binding.btnError.setOnClickListener {
            deviceFacade?.connect()
            onResume()
        }
        showError()
    }

    /**
     * Must be called before any playback call; until then every source and renderer is null and
     * those calls do nothing. Returns the same facade so the caller can chain on it.
     */
    fun initMedia(deviceFacade: DeviceFacade): DeviceFacade {
        LogUtils.e("==========initMedia============")
        deviceId = deviceFacade.deviceId
        deviceFacade.observeConnectStatus(_observeConnectStatus)
        this.deviceFacade = deviceFacade
        basicInstruction = BasicInstruction(deviceFacade)
        // live
        liveMediaSource = DeviceLiveMediaSource(deviceFacade).also {
            it.observeFirstFrameReceived {
                LogUtils.e(">>>>  DeviceLiveMediaSource observeFirstFrameRendered  <<<<")
            }
        }
        // Each path gets its own ZoomableTextureView, and single taps on any of them reach
        // onSingleTipClickListener.
        liveMediaRender = DeviceMediaRender(context, liveMediaSource!!, ZoomableTextureView(context).setOnSingleTipClickListener {
            onSingleTipClickListener?.invoke()
        }).also {
            // On the first live frame, the rate window restarts from now so the first measurement
            // excludes connection time. The frame is also marked rendered, so a later SUCCESS
            // status hides loading.
            it.observeFirstFrameRendered {
                LogUtils.e(">>>>  live observeFirstFrameRendered  <<<<")
                receivedBytes = 0L
                preTime = System.currentTimeMillis()
                hideThumbnail()
                liveRendered.set(true)
                hideLoading()
                observeLiveFirstFrameRendered?.invoke(deviceFacade)
            }
            it.setRenderStatusObserver(object : DeviceMediaRender.RenderStatusObserver {
                override fun onComplete() {
                    LogUtils.e("RenderStatusObserver onComplete")
                }

                override fun onStart() {
                    LogUtils.e("RenderStatusObserver onStart")
                }
            })
            // onStart shows the record overlay at zero. Each onDurationUpdate stops the blinking
            // started by showRecordStatus and stores the duration that screenRecord uses to decide
            // whether to keep the file.
            it.screenRecord().setRecordStatusObserver(object : DeviceScreenRecord.RecordStatusObserver {

                override fun onStart() {
                    recordDuration = 0
                    binding.llRecordStatus.visibility = VISIBLE
                    binding.recordTime.text = 0L.formatTime()
                }

                override fun onComplete(success: Boolean) {
                }

                override fun onDurationUpdate(duration: Long) {
                    binding.iconRecord.clearAnimation()
                    recordDuration = duration
                    binding.recordTime.text = duration.formatTime()
                }
            })
        }

        // sdcard
        storageMediaSource = DeviceStorageMediaSource(deviceFacade).also {
            // The next storage part's time is forwarded to onStorageReceiveNextPart.
            it.setOnReceiveNextPart { time ->
                LogUtils.e("onReceiveNextPart >>>>> $time")
                onStorageReceiveNextPart?.invoke(time)
            }
            it.observeVideoFrame(onReceiveStorageVideoFrame)
        }
        storageMediaRender = DeviceMediaRender(context, storageMediaSource!!, ZoomableTextureView(context).setOnSingleTipClickListener {
            onSingleTipClickListener?.invoke()
        }).also {
            it.observeFirstFrameRendered {
                LogUtils.e(">>>>  sdcard observeFirstFrameRendered  <<<<")
                hideThumbnail()
                hideLoading()
                hideError()
                observeBackFirstFrameRendered?.invoke()
            }
            // Same record overlay handling as the live renderer.
            it.screenRecord().setRecordStatusObserver(object : DeviceScreenRecord.RecordStatusObserver {
                override fun onStart() {
                    binding.llRecordStatus.visibility = VISIBLE
                    recordDuration = 0
                    binding.recordTime.text = 0L.formatTime()
                }

                override fun onComplete(success: Boolean) {
                }

                override fun onDurationUpdate(duration: Long) {
                    binding.iconRecord.clearAnimation()
                    recordDuration = duration
                    binding.recordTime.text = duration.formatTime()
                }
            })

            // Every storage timestamp clears the play button, loading, error and thumbnail, then
            // forwards the position to onStorageTimeUpdate.
            it.setOnTimestampUpdate { time ->
                hidePlayButton()
                hideLoading()
                hideError()
                hideThumbnail(false)
                onStorageTimeUpdate?.invoke(time)
            }
        }

        // cloud
        cloudStorageMediaSource = CloudStorageMediaSource(context, deviceFacade.deviceId).also {
            it.setObtainStatusObserver(_obtainCloudStatusObserver)
            it.observeVideoFrame(onReceiveCloudVideoFrame)
        }
        cloudStorageMediaRender = DeviceMediaRender(context, cloudStorageMediaSource!!, ZoomableTextureView(context).setOnSingleTipClickListener {
            onSingleTipClickListener?.invoke()
        }).also {
            it.observeFirstFrameRendered {
                LogUtils.e(">>>>  cloud observeFirstFrameRendered  <<<<")
                hideThumbnail()
                hideLoading()
                hideError()
                observeBackFirstFrameRendered?.invoke()
            }
            it.setRenderStatusObserver(object : DeviceMediaRender.RenderStatusObserver {
                override fun onStart() {}

                // A finished cloud segment is reported with its start time, but not while a new
                // data source is still being fetched.
                override fun onComplete() {
                    if (!cloudStorageObtaining.get()) {
                        LogUtils.e("播放完成了，片段开始时间:: ${dateTimeFormat.format(_obtainCloudStatusObserver.startTime)}")
                        cloudStorageObtainStatusObserver?.onComplete(_obtainCloudStatusObserver.startTime)
                    }
                }
            })
            // Same record overlay handling as the live renderer.
            it.screenRecord().setRecordStatusObserver(object : DeviceScreenRecord.RecordStatusObserver {
                override fun onStart() {
                    binding.llRecordStatus.visibility = VISIBLE
                    recordDuration = 0
                    binding.recordTime.text = 0L.formatTime()
                }

                override fun onComplete(success: Boolean) {
                }

                override fun onDurationUpdate(duration: Long) {
                    binding.iconRecord.clearAnimation()
                    recordDuration = duration
                    binding.recordTime.text = duration.formatTime()
                }
            })

            // Same as the storage timestamp handling, forwarded to onCloudStorageTimeUpdate
            // instead.
            it.setOnTimestampUpdate { time ->
                hidePlayButton()
                hideLoading()
                hideError()
                hideThumbnail(false)
                onCloudStorageTimeUpdate?.invoke(time)
            }
        }

        return deviceFacade
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Lets the active renderer fit the new size.
        resize()
        LogUtils.e("onSizeChanged >>> $oldw -> $w")
    }

    fun connect() {
        deviceFacade?.connect()
    }

    /**
     * Only the renderer of the current mode's path is resized, and only while that path is
     * enabled; otherwise nothing happens.
     */
    fun resize() {
        if (playMode == 0 && liveEnabled.get()) {
            liveMediaRender?.resize()
        } else if (playMode == 2 && storageEnabled.get()) {
            storageMediaRender?.resize()
        } else if (playMode == 1 && cloudEnabled.get()) {
            cloudStorageMediaRender?.resize()
        }
    }

    fun startLive() {
        hidePlayButton()
        // Repeated calls only hide the play button and log. The mute state is applied before
        // attach, and production is enabled before play starts, with the frame observer added
        // last.
        if (liveEnabled.compareAndSet(false, true)) {
            liveRendered.set(false)
            showLoading()
            showThumbnail()
            LogUtils.e("======== startLive ========== $liveMediaRender")
            liveMediaRender?.mute(lastLiveAudioMute)
            // Live attaches with fresh centered MATCH_PARENT params; storage and cloud reuse this
            // view's own layoutParams.
            liveMediaRender?.attach(binding.videoPlayer, createCenterLayoutParams())

            // start
            liveMediaSource?.enableProduce(true)
            liveMediaRender?.play(true)
            liveMediaSource?.observeVideoFrame(onReceiveLiveVideoFrame)

            // Resizes right after attaching so the new surface fits the current size.
            resize()
            onPlayModelActiveChange?.invoke()
        } else {
            LogUtils.e("======== started Live ==========")
        }
    }

    fun stopLive() {
        if (liveEnabled.compareAndSet(true, false)) {
            LogUtils.e("======== stopLive ==========")
            showThumbnail()
            // The frame observer is removed first so no more bytes are counted after the stop.
            liveMediaSource?.unObserveVideoFrame(onReceiveLiveVideoFrame)
            liveMediaSource?.enableProduce(false)
            liveMediaRender?.play(false)
            // Resets the renderer's mute state; lastLiveAudioMute keeps the user's choice for the
            // next start.
            liveMediaRender?.mute(false)
            liveMediaRender?.detach()
        }
    }

    /**
     * When the current mode's path is enabled, reports its renderer's state, treating a null
     * renderer as muted; otherwise returns false.
     */
    fun isMute(): Boolean {
        return if (playMode == 0 && liveEnabled.get()) {
            liveMediaRender?.muted ?: true
        } else if (playMode == 2 && storageEnabled.get()) {
            storageMediaRender?.muted ?: true
        } else if (playMode == 1 && cloudEnabled.get()) {
            cloudStorageMediaRender?.muted ?: true
        } else {
            false
        }
    }

    /**
     * The argument goes straight to mute(), so true mutes. The choice is stored per path even if
     * that path is not running, and applied on its next start.
     */
    fun switchAudio(enable: Boolean) {
        when (playMode) {
            0 -> {
                liveMediaRender?.mute(enable)
                lastLiveAudioMute = enable
            }

            1 -> {
                cloudStorageMediaRender?.mute(enable)
                lastCloudAudioMute = enable
            }

            2 -> {
                storageMediaRender?.mute(enable)
                lastCardAudioMute = enable
            }
        }
    }

    /**
     * preTime and receivedBytes form the rate window shared by the live frame consumer and the
     * live first-frame callback.
     */
    private var preTime = 0L
    private var receivedBytes: Long = 0L

    fun startCard() {
        hidePlayButton()
        // For storage the renderer plays and is muted before the source starts producing, the
        // reverse of the live order.
        if (storageEnabled.compareAndSet(false, true)) {
            showThumbnail()
            LogUtils.e("======== startCard ==========")
            storageMediaRender?.attach(binding.videoPlayer, layoutParams)
            storageMediaRender?.play(true)
            storageMediaRender?.mute(lastCardAudioMute)
            storageMediaSource?.enableProduce(true)
            onPlayModelActiveChange?.invoke()
        } else {
            LogUtils.e("======== started Card ==========")
        }
    }

    fun stopCard() {
        // Stopping production before detaching the renderer keeps frames from arriving with no
        // surface attached.
        if (storageEnabled.compareAndSet(true, false)) {
            LogUtils.e("======== stopCard ==========")
            showThumbnail()
            storageMediaSource?.enableProduce(false)
            storageMediaRender?.play(false)
            storageMediaRender?.mute(false)
            storageMediaRender?.detach()
        }
    }

    fun startCloud() {
        hidePlayButton()
        // Same order as startCard, using the stored cloud mute state.
        if (cloudEnabled.compareAndSet(false, true)) {
            showThumbnail()
            LogUtils.e("======== startCloud ==========")
            cloudStorageMediaRender?.attach(binding.videoPlayer, layoutParams)
            cloudStorageMediaRender?.play(true)
            cloudStorageMediaRender?.mute(lastCloudAudioMute)
            cloudStorageMediaSource?.enableProduce(true)
            onPlayModelActiveChange?.invoke()
        } else {
            LogUtils.e("======== started Cloud ==========")
        }
    }


    fun stopCloud() {
        // Same teardown order as stopCard.
        if (cloudEnabled.compareAndSet(true, false)) {
            LogUtils.e("======== stopCloud ==========")
            showThumbnail()
            cloudStorageMediaSource?.enableProduce(false)
            cloudStorageMediaRender?.play(false)
            cloudStorageMediaRender?.mute(false)
            cloudStorageMediaRender?.detach()
        }

    }


    /**
     * Applies only to the current mode's enabled playback path; in live mode it does nothing.
     */
    fun setSpeed(speed: Speed) {
        if (playMode == 2 && storageEnabled.get()) {
            storageMediaSource?.setSpeed(speed)
        } else if (playMode == 1 && cloudEnabled.get()) {
            cloudStorageMediaSource?.setSpeed(speed)
        }
    }

    /**
     * Ignored unless the mode is cloud. startCloud does nothing when cloud is already running, so
     * a new segment is loaded into the running path; live and storage are not stopped here, unlike
     * in playStorage.
     */
    fun playCloudRecord(dataSource: CloudStorageMediaSource.DataSource, time: Long = 0) {
        if (playMode == 1) {
            startCloud()
            hideError()
            showLoading()
            LogUtils.e("准备加载云回放片段，seek to ${dateTimeFormat.format(time)}")
            cloudStorageMediaSource?.setDataSource(dataSource)
            cloudStorageMediaSource?.seek(time)
            // The renderer is reset after seeking so frames of the previous position are dropped.
            cloudStorageMediaRender?.reset()
        }
    }

    /**
     * Cloud is paused with its renderer still attached. Storage is fully stopped through stopCard,
     * so it must be started again with playStorage or onResume.
     */
    fun pauseRecord() {
        hideLoading()
        when (playMode) {
            1 -> {
                cloudStorageMediaSource?.pause()
                cloudStorageMediaRender?.pause()
            }

            2 -> {
                stopCard()
            }
        }
    }

    /**
     * Ignored unless the mode is storage. The other paths are stopped before the card path starts.
     */
    fun playStorage(time: Long) {
        if (playMode == 2) {
            hideError()
            stopLive()
            stopCloud()
            startCard()
            showLoading()
            LogUtils.e("playStorage>>> start ${dateTimeFormat.format(time)}")
            // Rounds the position down to a whole second: 1234567 becomes 1234000.
            storageMediaSource?.seek(1000L * (time / 1000L))
            storageMediaRender?.reset()
        }
    }

    /**
     * Returns null in live mode or when the current mode's path is not enabled.
     */
    fun currentSpeed(): Speed? {
        return if (playMode == 1 && cloudEnabled.get()) {
            cloudStorageMediaSource?.currentSpeed()
        } else if (playMode == 2 && storageEnabled.get()) {
            storageMediaSource?.currentSpeed()
        } else {
            null
        }
    }

    /**
     * Stops the other two paths before starting the one for playMode; an unknown mode changes
     * nothing.
     */
    fun onResume() {
        when (playMode) {
            0 -> {
                stopCard()
                stopCloud()
                startLive()
            }

            1 -> {
                stopLive()
                stopCard()
                startCloud()
            }

            2 -> {
                stopLive()
                stopCloud()
                startCard()
            }
        }
    }

    /**
     * Stops all three paths; each stop is a no-op if that path is not running.
     */
    fun onPause() {
        stopLive()
        stopCard()
        stopCloud()
    }

    /**
     * Disconnects and removes the storage and cloud frame consumers. The live consumer is removed
     * only by stopLive, which this method does not call.
     */
    fun onDestroy() {
        deviceFacade?.disconnect()
        storageMediaSource?.unObserveVideoFrame(onReceiveStorageVideoFrame)
        cloudStorageMediaSource?.unObserveVideoFrame(onReceiveCloudVideoFrame)
    }


    /**
     * Starts the blinking icon; the first duration update clears it.
     */
    fun showRecordStatus() {
        binding.llRecordStatus.visibility = VISIBLE
        binding.iconRecord.startAnimation(alphaAnimation)
        binding.recordTime.text = 0L.formatTime()
    }

    fun hideRecordStatus() {
        binding.llRecordStatus.visibility = GONE
        binding.recordTime.text = 0L.formatTime()
    }

    /**
     * A zero label or button text leaves the current text unchanged, but a zero icon hides the
     * icon. The click listener is replaced on every call, and null gives a button that does
     * nothing. The error layer is not shown here; call showError for that. Returns this for
     * chaining.
     */
    fun setError(
        errIcon: Int = 0, errLabel: Int = 0, btnTxtResId: Int = 0, hideButton: Boolean = false, clickListener: (() -> Unit)? = null
    ): PlayerView {
        binding.errorIcon.visibility = if (errIcon != 0) {
            binding.errorIcon.setImageResource(errIcon)
            View.VISIBLE
        } else View.GONE
        if (errLabel != 0) {
            LogUtils.e("err message ${context.getString(errLabel)}")
            binding.errorText.setText(errLabel)
        }
        binding.btnError.visibility = if (hideButton) GONE else View.VISIBLE
        if (btnTxtResId != 0) {
            binding.btnError.setText(btnTxtResId)
        }
        binding.btnError.setOnClickListener {
            clickListener?.invoke()
        }
        return this
    }

    /**
     * Suspends until the live source answers. The cache is returned itself once filled. A failed
     * reply, or a mode other than an enabled live path, gives a new empty list and leaves the
     * cache as it was. A successful empty reply clears the cache, so the next call queries again.
     */
    suspend fun querySupportedResolutions(): List<LiveResolutions> = suspendCancellableCoroutine { continuation ->
        if (playMode == 0 && liveEnabled.get()) {
            if (resolutionList.isEmpty()) {
                liveMediaSource?.querySupportedResolutions(object : Consumer<Resp<List<LiveResolutions>>> {
                    override fun accept(resp: Resp<List<LiveResolutions>>) {
                        if (resp.success) {
                            resolutionList.clear()
                            if (!resp.data.isNullOrEmpty()) {
                                resolutionList.addAll(resp.data!!)
                            }
                            continuation.resume(resolutionList)
                        } else {
                            continuation.resume(mutableListOf())
                        }
                    }
                })
            } else {
                continuation.resume(resolutionList)
            }
        } else {
            continuation.resume(mutableListOf())
        }
    }

    /**
     * Only acts in live mode with live enabled.
     */
    fun switchVideoResolution(resolution: Int) {
        if (playMode == 0 && liveEnabled.get()) {
            liveMediaSource?.switchVideoResolution(resolution)
        }
    }

    /**
     * Null unless the live path is enabled in live mode.
     */
    fun currentVideoResolution(): Int? {
        return if (playMode == 0 && liveEnabled.get()) {
            liveMediaSource?.currentVideoResolution()
        } else {
            null
        }
    }

    /**
     * The host loads the image into this view; PlayerView only toggles its visibility.
     */
    fun getThumbnailImageView(): ImageView {
        return binding.playShot
    }

    private fun createCenterLayoutParams(): LayoutParams {
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        return params
    }

    private fun showThumbnail() {
        if (binding.playShot.visibility != VISIBLE) {
            LogUtils.e("<<< showThumbnail >>>")
            binding.playShot.visibility = VISIBLE
        }
    }

    /**
     * Posted to the UI thread because the live frame consumer calls it; returns early when already
     * hidden.
     */
    private fun hideThumbnail(anim: Boolean = true) {
        ThreadUtils.runOnUiThread {
            if (binding.playShot.visibility != VISIBLE) return@runOnUiThread
            LogUtils.e("<<< hideThumbnail >>>")
            binding.playShot.visibility = GONE
        }
    }

    /**
     * Clears the error first, then loads the loading image with Coil on every call.
     */
    fun showLoading() {
        hideError()
        binding.loading.load(R.mipmap.icon_camera_player_loading)
        binding.loadingContent.visibility = VISIBLE
    }

    fun hideLoading() {
        binding.loadingContent.visibility = GONE
    }

    fun isConnected(): Boolean = isConnected.get()

    /**
     * Runs the block only after initMedia has set a facade.
     */
    fun withDeviceFacade(block: (DeviceFacade) -> Unit) {
        deviceFacade?.let {
            block.invoke(it)
        }
    }

    fun withLiveMediaRender(block: (DeviceMediaRender) -> Unit) {
        liveMediaRender?.let {
            block.invoke(it)
        }
    }

    /**
     * Starts or finishes a recording on the current mode's renderer and reports through
     * callback(code, ok). Code 0 means a start attempt with its result, 1 a finished recording
     * with the save result, and 2 a recording shorter than 1500 ms whose file was deleted. For
     * example, a stop at 1200 ms deletes the file and reports (2, false). With no renderer for the
     * mode it returns without calling back.
     */
    fun screenRecord(callback: (Int, Boolean) -> Unit) {
        val mediaRender = when (playMode) {
            0 -> {
                liveMediaRender
            }

            1 -> {
                cloudStorageMediaRender
            }

            2 -> {
                storageMediaRender
            }

            else -> null
        } ?: return
        if (mediaRender.screenRecord().isStarted) {
            // The millisecond timestamp in the file name keeps names apart between recordings.
            val targetFile = File(albumPath, "MV-" + System.currentTimeMillis() + ".mp4")
            mediaRender.screenRecord().finish(targetFile.absolutePath) { success ->
                isScreenRecording = false
                // recordDuration is the last value from the renderer's onDurationUpdate.
                if (recordDuration < 1500L) {
                    FileUtils.delete(targetFile)
                }
                ThreadUtils.runOnUiThread {
                    hideRecordStatus()
                    if (recordDuration < 1500L) {
                        callback.invoke(2, false)
                    } else {
                        callback.invoke(1, success)
                    }
                }
            }
        } else {
            if (mediaRender.screenRecord().start()) {
                isScreenRecording = true
                recordDuration = 0
                showRecordStatus()
                callback.invoke(0, true)
            } else {
                isScreenRecording = false
                callback.invoke(0, false)
            }
        }
    }


    /**
     * 截屏
     */
    fun screenshot(callback: (File) -> Unit) {
        // Saves the current frame as a JPEG in the DCIM folder on the calling thread, then passes
        // the file on. No callback runs when there is no renderer or the renderer returns no
        // bitmap.
        val mediaRender = when (playMode) {
            0 -> {
                liveMediaRender
            }

            1 -> {
                cloudStorageMediaRender
            }

            2 -> {
                storageMediaRender
            }

            else -> null
        } ?: return
        val bitmap = mediaRender.screenshot()

        if (bitmap != null) {
            val targetFile = File(albumPath, "IMG-" + System.currentTimeMillis() + ".jpg")
            BitmapUtil.saveBitmapToFile(
                targetFile, bitmap, Bitmap.CompressFormat.JPEG
            )
            callback.invoke(targetFile)
        }

    }

    /**
     * Live only, and only while the live source is producing; the bitmap goes to the caller
     * without being saved.
     */
    fun screenshotThumbnail(callback: (bitmap: Bitmap) -> Unit) {
        if (playMode == 0 && this.isPlaying()) {
            liveMediaRender?.screenshot()?.let { bmp ->
                callback.invoke(bmp)
            }
        }
    }


    fun hidePlayButton() {
        binding.btnPlay.visibility = GONE
        // The listener is cleared so a hidden button cannot still run an old action.
        binding.btnPlay.setOnClickListener(null)
    }

    /**
     * Any earlier action is replaced; a null action gives a button that does nothing.
     */
    fun showPlayButton(action: (() -> Unit)? = null) {
        binding.btnPlay.visibility = VISIBLE
        binding.btnPlay.setOnClickListener {
            action?.invoke()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Resizes only when the bounds changed, to avoid resizing on every layout pass.
        if (changed) {
            resize()
        }
    }

}
