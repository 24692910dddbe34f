/*
 * Builds a full-screen debugging overlay that is inflated once and added to the activity's decor
 * view on the first show(). A click or long click on a supplied entry view opens it. The panel
 * toggles global media settings (decoding, noise reduction, communication mode, video buffering
 * mode and threshold) and launches HTTP logs, a QR helper, a log upload and a media capture
 * export; most actions hide the panel afterwards. While open, a console pane subscribes to
 * ConsoleEvents, filters events by deviceId and formats each one into a line. Each line goes into
 * two lists, all lines and non-DEBUG lines, and the displayed list is rebuilt from one of them
 * according to debugMode. While a capture is running, hiding the panel leaves a blinking stop
 * button on screen, and the export and upload report through a shared ProgressDialog and then an
 * AlertDialog.
 */
package com.brirolin.core.trouble.shooting.entry

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import com.braradex.app.device.utils.asTimeWithMs
import com.brirolin.core.buffering.BufferMode
import com.brirolin.core.buffering.VideoBufferingConfigure
import com.brirolin.core.camera.base.tookit.ConsoleEvents
import com.brirolin.core.data.structure.Resp
import com.brirolin.core.trouble.shooting.R
import com.brirolin.core.trouble.shooting.http.DebuggingHttpListActivity
import com.brirolin.core.trouble.shooting.logging.RuntimeLogging
import com.brirolin.core.trouble.shooting.qrcode.DebuggingQrcode
import com.tg.appcommon.android.TGLog
import com.tg.data.media.AudioDecoder
import com.tg.data.media.AudioRecorder
import com.tg.data.media.MediaDecoderConfig

/**
 * The constructor looks up every view, wires all listeners and copies the current global settings
 * into the checkboxes, but nothing is added to the window until show() runs.
 */
class DebuggingAssistant private constructor(
    private val activity: Activity,
    clickEntry: View,
    singleClickMode: Boolean,
) {
    companion object {
        const val TAG = "DebuggingAssistant_"

        @JvmStatic
        fun attach(activity: Activity, clickEntry: View, singleClickMode: Boolean = false): DebuggingAssistant {
            return DebuggingAssistant(activity, clickEntry, singleClickMode)
        }
    }

    /**
     * When set to a non-empty value, onMediaEvent drops console events whose own deviceId is
     * non-empty and different. An empty value disables this filtering.
     */
    var deviceId = ""
    /**
     * Inflated with no parent, so the view gets its MATCH_PARENT layout params only when show()
     * adds it. The attach-observable root lets onAttachChanged unsubscribe the console consumer
     * when the root is detached.
     */
    private val rootView = LayoutInflater.from(activity).inflate(R.layout.view_debugging_assistant, null) as AttachObservableFrameLayout
    /**
     * Selects the source of visibleItems: allItems when true, infoItems (non-DEBUG lines only)
     * when false.
     */
    private var debugMode = false
    /**
     * True while the console pane is open and consoleEventConsumer is subscribed. The console
     * button flips it, and the close button forces it to false.
     */
    private var consoleVisible = false


    private val container: View
    private val consoleView: View
    /**
     * Shared by the media export and the log upload. Each new dialog dismisses the previous one
     * first, and each finish callback dismisses whichever dialog is current.
     */
    private var progressDialog: ProgressDialog? = null

    private val bufferingThresholdView: View
    private val fixedThresholdAdjustView: View

    private val stopCaptureMedia: View
    private val stopCaptureMediaBg: View
    private val stopCaptureMediaTips: View

    private val forceSoftDecodingCheckBox: CheckBox
    private val audioNoiseReductionCheckBox: CheckBox
    private val forceAecCheckBox: CheckBox
    private val consoleEventButton: ImageView

    private val videoBufferingCheckBox: CheckBox
    private val videoBufferingAdaptiveCheckBox: CheckBox
    private val consoleListView: ListView
    private val scrollToEndButton: ImageView
    private val debugModeButton: ImageView
    private val thresholdText: TextView

    /**
     * Red with alpha 0. The blink animator interpolates from this colour to opaque red, so the
     * stop button fades in and out rather than switching colours.
     */
    private val capturingColor = Color.argb(0, 255, 0, 0)
    /**
     * Non-null only while the capture blink is running. It is cancelled and set to null when the
     * capture ends, when the panel is shown again, or when hide() runs with no capture active.
     */
    private var blinkAnimator: ObjectAnimator? = null

    /**
     * The adapter holds this exact list, so it is cleared and refilled in place and never
     * reassigned; a new list would not reach the ListView.
     */
    private val visibleItems = ArrayList<String>()
    /**
     * Every formatted console line, in arrival order. It is emptied only when the console is
     * opened.
     */
    private val allItems = ArrayList<String>()
    /**
     * Only INFO and NOTICE lines. This is the list shown while debugMode is false.
     */
    private val infoItems = ArrayList<String>()
    private val adapter: ArrayAdapter<String>
    /**
     * When true, each console update posts a scroll to the last row.
     */
    private var autoScroll = false

    /**
     * Kept as a field so that show() can detach it with null and applyBufferingListeners() can
     * attach this same instance again.
     */
    private val adaptiveSwitchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onAdaptiveChanged(
            buttonView,
            isChecked
        )
    }
    private val bufferingSwitchListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onBufferingChanged(
            buttonView,
            isChecked
        )
    }

    /**
     * Bridges export progress into the UI: onStart opens the spinner, onUpdate writes the
     * percentage into the existing dialog, and onFinish dismisses it and shows an alert with the
     * exporter's message, worded differently for success and failure.
     */
    private val mediaCaptureProcessListener = object : MediaCaptureExporter.ProgressListener {
        override fun onStart() {
            showProgressDialog("正在导出...")
        }

        override fun onUpdate(progress: Int, message: String) {
            progressDialog?.setMessage("正在导出：$progress%")
        }

        override fun onFinish(success: Boolean, message: String) {
            progressDialog?.dismiss()
            if (success) {
                showAlert("采集结束", "\n成功\n\n${message} \n\n截图此页面，发给开发人员")
            } else {
                showAlert("采集结束", "\n失败 \n\n ${message}")
            }
        }
    }

    /**
     * Property initializers run in declaration order, so mediaCaptureProcessListener above is
     * already set when apply registers it. Moving this declaration above the listener would
     * register null. The exporter's mediaCapturing flag decides what hide() and onMediaCapture()
     * show.
     */
    private val mediaCaptureExporter: MediaCaptureExporter = MediaCaptureExporter(activity).apply {
        setProgressListener(mediaCaptureProcessListener)
    }

    init {
        container = rootView.findViewById(R.id.container)
        stopCaptureMedia = rootView.findViewById<View>(R.id.stop_capture_media)
        stopCaptureMediaBg = rootView.findViewById<View>(R.id.stop_capture_media_bg)
        stopCaptureMediaTips = rootView.findViewById<View>(R.id.stop_capture_media_tips)
        forceSoftDecodingCheckBox = rootView.findViewById(R.id.force_software_decoding_check_box)
        audioNoiseReductionCheckBox = rootView.findViewById(R.id.audio_noise_reduction_check_box)
        forceAecCheckBox = rootView.findViewById(R.id.force_aec_check_box)
        consoleEventButton = rootView.findViewById(R.id.console_event)
        videoBufferingCheckBox = rootView.findViewById(R.id.video_buffering_check_box)
        videoBufferingAdaptiveCheckBox = rootView.findViewById(R.id.video_buffering_adaptive_check_box)
        consoleView = rootView.findViewById(R.id.console_view)
        val clearView = rootView.findViewById<View>(R.id.console_close)
        consoleListView = rootView.findViewById(R.id.console_list_view)
        scrollToEndButton = rootView.findViewById(R.id.console_scroll_to_end)
        debugModeButton = rootView.findViewById(R.id.console_debug_mode)
        bufferingThresholdView = rootView.findViewById(R.id.buffering_threshold_view)
        fixedThresholdAdjustView = rootView.findViewById(R.id.fixed_threshold_adjust_view)
        val loggingUpload = rootView.findViewById<View>(R.id.logging_upload)
        val debuggingQrcode = rootView.findViewById<View>(R.id.debugging_qrcode)
        val mediaCapture = rootView.findViewById<TextView>(R.id.media_capture)
        thresholdText = rootView.findViewById(R.id.video_buffering_threshold)
        val increaseThreshold = rootView.findViewById<ImageView>(R.id.increase_buffering_threshold)
        val decreaseThreshold = rootView.findViewById<ImageView>(R.id.decrease_buffering_threshold)

        // Runs once per instance, before the console button can subscribe anything.
        ConsoleEvents.clear()
        TGLog.i(TAG, "[init] ")
        // singleClickMode picks which gesture opens the panel; only one of the two listeners is
        // set on clickEntry.
        if (singleClickMode) {
            clickEntry.setOnClickListener { v -> onFloatingClick(v) }
        } else {
            clickEntry.setOnLongClickListener { v -> onFloatingLongClick(v) }
        }
        val httpLogging = rootView.findViewById<View>(R.id.http_logging)
        httpLogging.setOnClickListener { v -> onHttpLogClick(v) }
        // Only detachment acts: the console consumer is unsubscribed so a removed overlay stops
        // receiving events. Re-attaching does not subscribe it again.
        rootView.setAttachmentListener { attached: Boolean -> onAttachChanged(attached) }
        container.setOnClickListener { v -> onContainerClick(v) }
        stopCaptureMedia.setOnClickListener { v -> onMediaCaptureClick(v) }
        debuggingQrcode.setOnClickListener { v -> onDebugQrCodeClick(v) }
        loggingUpload.setOnClickListener { v -> onLoggingUploadClick(v) }
        mediaCapture.setOnClickListener { v -> onMediaCaptureStopClick(v) }
        // Each box is set from its global value before its listener is attached, so this first
        // assignment does not run the change handler.
        forceSoftDecodingCheckBox.isChecked = MediaDecoderConfig.getInstance().isUseSoftDecoder
        forceSoftDecodingCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onSoftDecoderChanged(
                buttonView,
                isChecked
            )
        }
        audioNoiseReductionCheckBox.isChecked = AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION
        audioNoiseReductionCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onNoiseReductionChanged(
                buttonView,
                isChecked
            )
        }
        forceAecCheckBox.isChecked = AudioRecorder.FORCE_MODE_IN_COMMUNICATION
        forceAecCheckBox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onForceAecChanged(
                buttonView,
                isChecked
            )
        }
        consoleEventButton.setOnClickListener { v -> onConsoleEventClick(v) }



        scrollToEndButton.setOnClickListener { v -> onScrollToEndClick(v) }
        clearView.setOnClickListener { v -> onConsoleCloseClick(v) }
        debugModeButton.setOnClickListener { v -> onDebugModeClick(v) }
        increaseThreshold.setOnClickListener { v -> onThresholdIncreaseClick(v) }
        decreaseThreshold.setOnClickListener { v -> onThresholdDecreaseClick(v) }

        // The adapter wraps visibleItems by reference, which is why every update rebuilds that
        // list and then calls notifyDataSetChanged.
        adapter = ColorAlternatingArrayAdapter(activity, R.layout.view_assistant_console_item, R.id.text_view_item, visibleItems)
        consoleListView.adapter = adapter
    }

    fun show() {
        TGLog.i(TAG, "[show] ")
        // Adding a view that already has a parent throws, so the root is added only on the first
        // show(). Later calls just change visibility.
        if (rootView.parent == null) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val decorView = activity.window.decorView as FrameLayout
            decorView.addView(rootView, params)
        }
        container.visibility = View.VISIBLE
        // The stop-capture views are hidden while the panel is open, even during a capture. hide()
        // brings them back if capturing.
        stopCaptureMedia.visibility = View.GONE
        stopCaptureMediaBg.visibility = View.GONE
        stopCaptureMediaTips.visibility = View.GONE
        forceAecCheckBox.isChecked = AudioRecorder.FORCE_MODE_IN_COMMUNICATION
        forceSoftDecodingCheckBox.isChecked = MediaDecoderConfig.getInstance().isUseSoftDecoder
        audioNoiseReductionCheckBox.isChecked = AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION
        // The buffering listeners are removed before the boxes are synced. Otherwise, with mode
        // FIXED, checking the main box here would run onBufferingChanged and overwrite the mode
        // with AUTO.
        videoBufferingCheckBox.setOnCheckedChangeListener(null)
        videoBufferingAdaptiveCheckBox.setOnCheckedChangeListener(null)
        // The main box is checked for AUTO or FIXED, and the adaptive box only for AUTO. For
        // example, OFF leaves both unchecked and FIXED checks only the main box.
        videoBufferingCheckBox.isChecked = VideoBufferingConfigure.getMode() !== BufferMode.OFF
        videoBufferingAdaptiveCheckBox.isChecked = VideoBufferingConfigure.getMode() === BufferMode.AUTO
        updateThreshold()
        // Stops any capture blink and clears the colour it left, because the stop button is hidden
        // while the panel is open.
        if (blinkAnimator != null) {
            blinkAnimator!!.cancel()
        }
        stopCaptureMedia.setBackgroundColor(Color.TRANSPARENT)
        blinkAnimator = null
        // The listeners come back 500 ms later through the checkbox's message queue. Toggles made
        // in that window change only the boxes and are not written to VideoBufferingConfigure.
        videoBufferingCheckBox.postDelayed({ applyBufferingListeners() }, 500)
    }

    fun hide() {
        TGLog.i(TAG, "[hide] ")
        container.visibility = View.GONE
        // Hiding the panel decides whether the stop button must stay on screen: during a capture
        // it reappears and blinks, otherwise all of its views and the animator are cleared.
        if (mediaCaptureExporter.mediaCapturing) {
            stopCaptureMedia.visibility = View.VISIBLE
            stopCaptureMediaBg.visibility = View.VISIBLE
            stopCaptureMediaTips.visibility = View.VISIBLE
            // Any previous blinkAnimator is cancelled first, so calling hide() twice while
            // capturing leaves one animation running.
            blinkAnimator?.cancel()
            // ofInt drives setBackgroundColor on the view by property name, and ArgbEvaluator
            // blends each channel separately so only alpha visibly changes. It runs 500 ms in each
            // direction and repeats until cancelled.
            blinkAnimator = ObjectAnimator.ofInt(stopCaptureMedia, "backgroundColor", capturingColor, Color.RED).apply {
                duration = 500
                setEvaluator(ArgbEvaluator())
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        } else {
            stopCaptureMedia.visibility = View.GONE
            stopCaptureMediaBg.visibility = View.GONE
            stopCaptureMediaTips.visibility = View.GONE
            if (blinkAnimator != null) {
                blinkAnimator!!.cancel()
            }
            stopCaptureMedia.setBackgroundColor(Color.TRANSPARENT)
            blinkAnimator = null
        }
    }

    private fun onSoftDecoderChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only stores the choice in MediaDecoderConfig; nothing here restarts playback.
        MediaDecoderConfig.getInstance().setUseSoftDecoder(isChecked)
        T.show("下一次进入视频播放时才会生效")
    }

    private fun onNoiseReductionChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Assigns the static flag on AudioDecoder directly from the box state.
        AudioDecoder.ENABLE_AUDIO_NOISE_REDUCTION = isChecked
        T.show("已实时生效")
    }

    private fun onForceAecChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AudioRecorder.FORCE_MODE_IN_COMMUNICATION = isChecked
        // Besides storing the flag, this closes the panel.
        hide()
    }

    private fun onAdaptiveChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // This box only moves between AUTO and FIXED and never selects OFF. For example, with mode
        // OFF, checking it sets AUTO while the main box stays unchecked.
        VideoBufferingConfigure.setMode(if (isChecked) BufferMode.AUTO else BufferMode.FIXED)
        updateThreshold()
    }

    /**
     * Unchecking turns buffering OFF and checking always turns it back on as AUTO, even if it was
     * FIXED before it was switched off; the adaptive box is checked to match.
     */
    private fun onBufferingChanged(buttonView: CompoundButton, isChecked: Boolean) {
        VideoBufferingConfigure.setMode(if (isChecked) BufferMode.AUTO else BufferMode.OFF)
        // If the adaptive box was unchecked, this assignment also runs onAdaptiveChanged, which
        // sets AUTO again and calls updateThreshold a second time.
        if (isChecked) videoBufferingAdaptiveCheckBox.isChecked = true
        updateThreshold()
    }

    private fun onAttachChanged(attached: Boolean) {
        TGLog.i(TAG, "[attach-event] $attached")
        if (!attached) {
            ConsoleEvents.unsubscribe(consoleEventConsumer)
        }
    }

    private fun onContainerClick(v: View) {
        hide()
    }

    /**
     * Both capture handlers call the same toggle, so either view starts a capture when none is
     * running and finishes the current one otherwise.
     */
    private fun onMediaCaptureClick(v: View) {
        onMediaCapture()
    }

    private fun onMediaCaptureStopClick(v: View) {
        onMediaCapture()
    }

    private fun onDebugQrCodeClick(v: View) {
        TGLog.i(TAG, "[onDebuggingQrCode] ")
        // The QR helper is created with the activity, and then the panel is closed.
        DebuggingQrcode.create(activity)
        hide()
    }

    private fun onLoggingUploadClick(v: View) {
        onLoggingUpload()
    }

    private fun onConsoleEventClick(v: View) {
        // Opening empties all three lists before subscribing, so the console shows only events
        // received since it opened. Both branches then call hide(), which hides only the container
        // and leaves consoleView as set here.
        consoleVisible = !consoleVisible
        if (consoleVisible) {
            consoleView.visibility = View.VISIBLE
            visibleItems.clear()
            infoItems.clear()
            allItems.clear()
            adapter.notifyDataSetChanged()
            ConsoleEvents.subscribe(consoleEventConsumer)
            consoleEventButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.baseline_event_note_24_activated))
            hide()
        } else {
            consoleView.visibility = View.GONE
            ConsoleEvents.unsubscribe(consoleEventConsumer)
            hide()
            consoleEventButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.baseline_event_note_24))
        }
    }

    private fun onScrollToEndClick(v: View) {
        // Enabling auto-scroll with lines already present scrolls to the last row at once. Later
        // lines are followed through scrollToEndIfNeeded.
        autoScroll = !autoScroll
        if (autoScroll) {
            scrollToEndButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.assistent_scroll_to_end_activated))
        } else {
            scrollToEndButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.assistent_scroll_to_end_disabled))
        }
        if (autoScroll && visibleItems.size > 0) {
            consoleListView.post { scrollListToEnd() }
        }
    }

    /**
     * Closing the console also resets debugMode and debugModeButton's icon.
     */
    private fun onConsoleCloseClick(v: View) {
        debugMode = false
        debugModeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.assistant_baseline_adb_24))
        consoleVisible = false
        consoleEventButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.baseline_event_note_24))
        consoleView.visibility = View.GONE
        ConsoleEvents.unsubscribe(consoleEventConsumer)
    }

    private fun onDebugModeClick(v: View) {
        debugMode = !debugMode
        if (debugMode) {
            debugModeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.assistant_baseline_adb_24_actived))
        } else {
            debugModeButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.assistant_baseline_adb_24))
        }
        // The displayed list is rebuilt from the chosen source, so DEBUG lines that already
        // arrived appear or disappear immediately without waiting for a new event.
        visibleItems.clear()
        if (debugMode) {
            visibleItems.addAll(allItems)
        } else {
            visibleItems.addAll(infoItems)
        }
        adapter.notifyDataSetChanged()
        scrollToEndIfNeeded()
    }

    private fun onThresholdIncreaseClick(v: View) {
        // Adds 100 ms with no upper limit. The text is read back from the getter, so it shows the
        // value VideoBufferingConfigure actually stored.
        VideoBufferingConfigure.setThreshold(VideoBufferingConfigure.getThreshold() + 100)
        thresholdText.text = VideoBufferingConfigure.getThreshold().toString()
        T.show("调整为 ${VideoBufferingConfigure.getThreshold()} 毫秒\n下一次进入视频播放时才会生效")
    }

    private fun onThresholdDecreaseClick(v: View) {
        // Subtracts 50 ms and then clamps to a floor of 50. For example, 120 becomes 70; 70 drops
        // to 20 and becomes 50; 50 drops to 0 and becomes 50 again.
        VideoBufferingConfigure.setThreshold(VideoBufferingConfigure.getThreshold() - 50)
        if (VideoBufferingConfigure.getThreshold() <= 50) {
            VideoBufferingConfigure.setThreshold(50)
        }
        thresholdText.text = VideoBufferingConfigure.getThreshold().toString()
        T.show("调整为 ${VideoBufferingConfigure.getThreshold()} 毫秒\n下一次进入视频播放时才会生效")
    }

    private fun onFloatingClick(v: View) {
        show()
    }

    /**
     * Returning true consumes the long press so no ordinary click follows it.
     */
    private fun onFloatingLongClick(v: View): Boolean {
        show()
        return true
    }

    private fun onHttpLogClick(v: View) {
        activity.startActivity(Intent(activity, DebuggingHttpListActivity::class.java))
        hide()
    }

    /**
     * A single Consumer instance is kept so that subscribe and every unsubscribe refer to the same
     * object. It is used only from handlers, which run after construction has finished.
     */
    private val consoleEventConsumer = Consumer { event: ConsoleEvents.Event -> onMediaEvent(event) }

    private fun onMediaEvent(event: ConsoleEvents.Event) {
        TGLog.i(TAG, "[onMediaEvent] $event")
        // Events are dropped only when both ids are non-empty and differ. For example, with
        // deviceId "A", an event for "B" is dropped, while an event with no deviceId is kept.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(event.deviceId) && event.deviceId != deviceId) {
            TGLog.i(TAG, "[onMediaEvent] filtered.")
            return
        }
        // View.post runs the append on the UI thread, so the lists and the adapter are changed
        // only there, whatever thread delivered the event.
        consoleListView.post { appendConsoleEvent(event) }
    }

    private fun showProgressDialog(message: String) {
        // Any previous dialog is dismissed first so only one spinner is on screen. The dialog
        // cannot be cancelled and stays until the export listener dismisses it.
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(activity)
        progressDialog?.apply {
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setMessage(message)
            isIndeterminate = true
            setCancelable(false)
            show()
        }
    }

    private fun onLoggingUpload() {
        TGLog.i(TAG, "[onLoggingUpload] ")
        // Starts the upload before the spinner is created. Its result goes to
        // onLoggingUploadResult, which dismisses whatever progressDialog is current at that
        // moment.
        RuntimeLogging.upload { resp: Resp<*> -> onLoggingUploadResult(resp) }
        progressDialog?.let {
            it.dismiss()
            progressDialog = null
        }
        progressDialog = ProgressDialog(activity).also {
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.setMessage("上传中，请稍候...")
            it.isIndeterminate = true
            it.setCancelable(false)
            it.show()
        }
        hide()
    }

    private fun onMediaCapture() {
        TGLog.i(TAG, "[onMediaCapture] ")
        // hide() runs before the toggle, so it reflects the old state; the branch below then sets
        // the stop button for the new state. When a capture is starting, the earlier state was not
        // capturing, so hide() has already cancelled the old animator and set it to null.
        hide()
        // mediaCapturing, read right after this call, tells whether a capture is now running.
        mediaCaptureExporter.startOrFinish()
        if (mediaCaptureExporter.mediaCapturing) {
            stopCaptureMedia.visibility = View.VISIBLE
            stopCaptureMediaBg.visibility = View.VISIBLE
            stopCaptureMediaTips.visibility = View.VISIBLE
            blinkAnimator = ObjectAnimator.ofInt(stopCaptureMedia, "backgroundColor", capturingColor, Color.RED).apply {
                duration = 500
                setEvaluator(ArgbEvaluator())
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        } else {
            stopCaptureMedia.visibility = View.GONE
            stopCaptureMediaBg.visibility = View.GONE
            stopCaptureMediaTips.visibility = View.GONE
            if (blinkAnimator != null) {
                blinkAnimator!!.cancel()
            }
            stopCaptureMedia.setBackgroundColor(Color.TRANSPARENT)
            blinkAnimator = null
        }
    }

    private fun appendConsoleEvent(event: ConsoleEvents.Event) {
        // The when has no else branch, so it must list every Level; adding a level requires a new
        // branch here. Each tag is exactly a prefix that ColorAlternatingArrayAdapter strips and
        // colours.
        var content = when (event.level) {
            ConsoleEvents.Level.DEBUG -> "[DEBUG] "
            ConsoleEvents.Level.NOTICE -> "[NOTICE] "
            ConsoleEvents.Level.INFO -> "[INFO] "
        }
        // A line has the form tag, time with milliseconds and three spaces, the bracketed name,
        // then event.detail.
        content += "${event.time.asTimeWithMs()}   "
        // Replace known event keys with readable labels
        var name = event.name
        // Names not listed pass through unchanged. The label mapped from p2p_server_logging is the
        // same text the adapter searches for to apply serverLogColor.
        when (name) {
            "webrtc_connect_step" -> name = "WebRTC连接细节"
            "connect" -> name = "==== 开始建立连接 ===="
            "wake-by-server-and-listen" -> name = "监听唤醒状态"
            "wake-by-server-start" -> name = "准备发送唤醒指令"
            "wake-by-server-command-sent" -> name = "已发送唤醒指令"
            "wake-by-server-command-timeout" -> name = "远程唤醒超时"
            "wake-by-server-command-success" -> name = "远程唤醒成功"
            "pwd-sent" -> name = "已发送密码"
            "pwd-pass" -> name = "密码校验通过"
            "pwd-error" -> name = "密码错误"
            "instruction-sent" -> name = "指令发出"
            "instruction-received" -> name = "指令响应"
            "connect-status-failed" -> name = "连接失败"
            "connect-status-success" -> name = "连接建立成功"
            "connect-status-disconnected" -> name = "连接断开"
            "connect-status-other" -> name = "连接异常"
            "connect-status-ing" -> name = "连接中..."
            "core-connect-success" -> name = "底层连接已建立"
            "framework-connect-session-id" -> name = "底层连接状态"
            "talk-back-start" -> name = "开始语音对讲"
            "start-show" -> name = "发送音视频出图指令"
            "query-device-feature" -> name = "设备能力配置"
            "query-device-setting" -> name = "设备属性配置"
            "device-attrs" -> name = "设备属性"
            "video-received-delay" -> name = "视频延迟"
            "audio-initial-frame" -> name = "音频-首帧抵达"
            "video-initial-frame" -> name = "视频-首帧抵达"
            "video-initial-utc-frame" -> name = "视频UTC帧抵达"
            "video-size-changed" -> name = "视频首帧解码完成"
            "video-codec_type" -> name = "视频编码类型"
            "audio_data_dropped" -> name = "主动丢弃音频数据"
            "audio-frame-interval-error" -> name = "时间戳异常-->音频帧"
            "audio-avg-fps" -> name = "音频平均帧率"
            "video-avg-fps" -> name = "视频平均帧率"
            "video-avg-bitrate" -> name = "视频平均码率"
            "video-buffering-finished" -> name = "视频缓冲完成"
            "video-buffering-init" -> name = "视频缓冲配置"
            "audio_data_error" -> name = "音频数据非法"
            "audio-received-delay" -> name = "音频接收超时"
            "video-render-queue-empty" -> name = "视频播放队列无数据"
            "p2p_server_logging" -> name = "服务端日志"
            "cloud-file-download-start" -> name = "开始下载云录像"
            "cloud-file-download-success" -> name = "分片文件下载成功"
            "cloud-file-download-not-found" -> name = "分片文件不存在"
            "cloud-file-download-error" -> name = "分片文件下载失败"
            "oss-token-info" -> name = "云存储鉴权信息"
            "video-frame-interval-error" -> name = "时间戳异常-视频帧"
            "video-frame-dropped" -> name = "视频发生丢帧"
            "video-decoder-create" -> name = "创建解码器"
            "media-time-diff-avg" -> name = "视频与音频的时间戳相差较大（平均值）"
            "media-time-diff-too-big" -> name = "视频与音频时间相差过大"
        }
        content += "[$name] "
        content += event.detail
        // Every line is added to allItems, but only non-DEBUG lines go to infoItems. The displayed
        // list is then rebuilt in full from the source that debugMode selects.
        allItems.add(content)
        if (event.level != ConsoleEvents.Level.DEBUG) {
            infoItems.add(content)
        }
        visibleItems.clear()
        if (debugMode) {
            visibleItems.addAll(allItems)
        } else {
            visibleItems.addAll(infoItems)
        }
        adapter.notifyDataSetChanged()
        scrollToEndIfNeeded()
    }

    private fun applyBufferingListeners() {
        // Called through postDelayed from show(), after the boxes have been synced with no
        // listeners attached.
        videoBufferingCheckBox.setOnCheckedChangeListener(bufferingSwitchListener)
        videoBufferingAdaptiveCheckBox.setOnCheckedChangeListener(adaptiveSwitchListener)
    }

    private fun scrollListToEnd() {
        // Selects the last row, which scrolls the ListView so that row is in view.
        consoleListView.setSelection(visibleItems.size - 1)
    }

    private fun scrollToEndIfNeeded() {
        if (autoScroll) {
            consoleListView.post {
                scrollListToEnd()
            }
        }
    }

    private fun updateBufferingViews() {
        // AUTO shows only the threshold display, FIXED also shows the adjust buttons, and OFF or
        // any other mode hides both.
        when (VideoBufferingConfigure.getMode()) {
            BufferMode.AUTO -> {
                fixedThresholdAdjustView.visibility = View.GONE
                bufferingThresholdView.visibility = View.VISIBLE
            }
            BufferMode.FIXED -> {
                fixedThresholdAdjustView.visibility = View.VISIBLE
                bufferingThresholdView.visibility = View.VISIBLE
            }
            else -> {
                fixedThresholdAdjustView.visibility = View.GONE
                bufferingThresholdView.visibility = View.GONE
            }
        }
    }

    private fun onLoggingUploadResult(resp: Resp<*>) {
        progressDialog?.dismiss()
        // On success, the response data is shown as the log number. On failure, the code and
        // message are shown; either way an alert appears after the spinner is dismissed.
        val content = if (resp.success) {
            "成功！\n\n日志编号：${resp.data as String}\n\n截图此页面，发给开发人员"
        } else {
            "失败！\n\n${resp.code}, ${resp.message}"
        }
        showAlert("上传日志", content)
    }

    private fun showAlert(title: String, message: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        // The alert cannot be cancelled, so only the positive button closes it.
        builder.setCancelable(false)
        builder.setPositiveButton("确定") { dialog: DialogInterface, which: Int -> onAlertConfirm(dialog, which) }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun onAlertConfirm(dialog: DialogInterface, which: Int) {
    }

    private fun updateThreshold() {
        // The number is updated immediately. The visibility change is posted so that it runs after
        // the current event, such as a checkbox callback, has finished.
        thresholdText.text = VideoBufferingConfigure.getThreshold().toString()
        bufferingThresholdView.post { updateBufferingViews() }
    }

    /**
     * Colours each console row by its level tag and removes the tag from the displayed text. Every
     * line from appendConsoleEvent starts with one of the three tags, so a recycled row view
     * always gets a fresh colour here.
     */
    internal class ColorAlternatingArrayAdapter(
        context: Context,
        resource: Int,
        private val textViewResourceId: Int,
        private val items: List<String>,
    ) : ArrayAdapter<String>(context, resource, textViewResourceId, items) {

        private val infoColor = Color.parseColor("#02EA0D")
        private val noticeColor = Color.parseColor("#F9A825")
        private val debugColor = Color.parseColor("#DAD5CE")
        private val serverLogColor = Color.parseColor("#00DDF1")

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val textView = view.findViewById<TextView>(textViewResourceId)

            if (items[position].startsWith("[NOTICE] ")) {
                textView.text = items[position].replace("[NOTICE] ", "")
                textView.setTextColor(noticeColor)
            } else if (items[position].startsWith("[DEBUG] ")) {
                textView.text = items[position].replace("[DEBUG] ", "")
                textView.setTextColor(debugColor)
            } else if (items[position].startsWith("[INFO] ")) {
                textView.text = items[position].replace("[INFO] ", "")
                textView.setTextColor(infoColor)
            }

            // This check comes after the level colours, so a line containing the server-log label
            // takes serverLogColor whatever its level.
            if (items[position].contains("服务端日志")) {
                textView.setTextColor(serverLogColor)
            }
            return view
        }
    }
}
