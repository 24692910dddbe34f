/*
 * Shows a bottom sheet that combines a QR scanner with a list of ways to bind a device. A scanned
 * code longer than 10 characters opens the binding-connect route with that code as deviceId.
 * Tapping a list item opens the route for its id. Both paths stop the camera and then dismiss the
 * sheet. An AtomicBoolean tracks whether the camera is running, so start and stop calls from
 * showing, dismissing and the host activity's onStart and onStop only act when that state changes.
 * The camera itself starts only inside the callback given to bindCameraCheckPermission, and
 * EventBus delivers DismissEvents only between beforeShow and beforeDismiss.
 */
package com.braradex.app.device.popup

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.braradex.app.device.R
import com.braradex.app.device.activity.binding.AddMainChooseActivity
import com.braradex.app.device.event.DismissEvent
import com.braradex.app.device.utils.BindingConfig
import com.braradex.app.device.utils.ChooseEntity
import com.braradex.core.common.ktx.vibrate
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomBindDevicePopup(context: Context) : BottomPopupView(context) {

    /**
     * Assigned in onCreate; the flashlight button, the scan delegate and the lifecycle observer
     * all use it, so none of them may run before onCreate.
     */
    private lateinit var zxingView: ZXingView
    private lateinit var btnLightSwitch: TextView

    private val adapter = AddMainChooseActivity.MainBindAdapter()

    /**
     * Is set to true as soon as startZxing runs, even before the permission callback actually
     * starts the camera, and is reset only by stopZxing.
     */
    private val cameraStarted = AtomicBoolean(false)

    override fun getImplLayoutId(): Int = R.layout.fragment_binding_in_popup

    override fun onCreate() {
        super.onCreate()
        zxingView = findViewById(R.id.zxingView)
        btnLightSwitch = findViewById(R.id.btn_light_switch)
        val recyclerView: RecyclerView = findViewById(android.R.id.list)

        zxingView.setDelegate(qrDelegate)

        btnLightSwitch.setOnClickListener {
            // The button's isSelected flag holds the flashlight state; on a first tap it is
            // unselected, so the light opens, then the flag becomes true and the label shows
            // light_on.
            if (it.isSelected) {
                zxingView.closeFlashlight()
            } else {
                zxingView.openFlashlight()
            }
            it.isSelected = !it.isSelected
            btnLightSwitch.text = context.getString(if (it.isSelected) R.string.light_on else R.string.light_off)
        }

        // 设置列表布局
        recyclerView.layoutManager = LinearLayoutManager(context)

        // A transparent divider of size 10 only adds space between rows.
        DividerDecoration
            .builder(activity)
            .size(10)
            .color(Color.TRANSPARENT)
            .build()
            .addTo(recyclerView)

        recyclerView.adapter = adapter
        adapter.submitList(BindingConfig.bindingWay)
        // The popup is dismissed after every tap, even when getItem returns null or the id opens
        // no screen.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.let { toBindingActivity(it) }
            delayDismiss()
        }

        (activity as? AppCompatActivity)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                LogUtils.e(" ==== activity onStart ===")
                if (isShow) {
                    startZxing()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                LogUtils.e(" ==== activity onStop ===")
                stopZxing()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                zxingView.onDestroy()
                super.onDestroy(owner)
            }
        })
    }

    /**
     * The camera is stopped first, and the dismiss is posted 100 ms later on the scanner view; the
     * stopZxing in beforeDismiss is then a no-op because the flag is already false.
     */
    private fun delayDismiss() {
        stopZxing()
        this.zxingView.postDelayed({ this@CustomBindDevicePopup.dismiss() }, 100)
    }

    private fun toBindingActivity(entity: ChooseEntity) {
        // Ids other than BIND_WIFI and BIND_4G open no screen, but the popup is still dismissed.
        when (entity.id) {
            BindingConfig.BIND_WIFI -> {
                ARouter.getInstance().build("/device/add_guide").navigation()
            }
            BindingConfig.BIND_4G -> {
                ARouter.getInstance().build("/device/qr_scan")
                    .withBoolean("scanDeviceId", true)
                    .navigation()
            }
        }
    }

    private val qrDelegate = object : QRCodeView.Delegate {
        override fun onScanQRCodeSuccess(result: String?) {
            LogUtils.e("result :: ${result ?: "[empty]"}")
            // Vibrates for every result, including null or short ones that are ignored.
            activity.vibrate()
            // Null results, or results of 10 or fewer characters, leave the popup open; an
            // 11-character result navigates and dismisses.
            result?.takeIf { it.length > 10 }?.let {
                ARouter.getInstance().build("/device/binding_connect")
                    .withString("deviceId", it)
                    .navigation()
                delayDismiss()
            }
        }

        override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        }

        override fun onScanQRCodeOpenCameraError() {
            ToastUtils.showShort(R.string.open_camera_error)
        }

    }

    /**
     * Caps the sheet at 80% of screen height; on a 2000 px screen this gives 1600 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * 0.8f).toInt()
    }

    private var onCheckCameraPermission: Consumer<() -> Unit>? = null

    /**
     * Returns this for chaining; the consumer receives the block that starts the camera and
     * spotting, and it decides whether and when to run that block, for example after a permission
     * is granted.
     */
    fun bindCameraCheckPermission(check: Consumer<() -> Unit>): CustomBindDevicePopup {
        this.onCheckCameraPermission = check
        return this
    }

    private fun startZxing() {
        if (cameraStarted.compareAndSet(false, true)) {
            onCheckCameraPermission?.accept {
                LogUtils.e("===== startZxing ====")
                zxingView.startCamera()
                zxingView.startSpotAndShowRect()
            }
        }
    }

    private fun stopZxing() {
        if (cameraStarted.compareAndSet(true, false)) {
            LogUtils.e("===== stopZxing ====")
            zxingView.stopCamera()
        }
    }

    /**
     * Registration happens here and unregistration in beforeDismiss, so onDismissEvent only
     * receives events while the popup is on screen.
     */
    override fun beforeShow() {
        super.beforeShow()
        LogUtils.e(" ==== beforeShow ===")
        EventBus.getDefault().register(this)
        startZxing()
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
        LogUtils.e(" ==== beforeDismiss ===")
        EventBus.getDefault().unregister(this)
        stopZxing()
    }

    /** A DismissEvent that names this popup's class closes it while it shows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissEvent(event: DismissEvent) {
        // Compares the runtime class exactly, so an event naming a superclass does not match.
        if (event.cls == javaClass) dismiss()
    }

    companion object {

        private const val FRAGMENT_TAG = "device_bind"
    }
}
