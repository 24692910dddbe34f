/*
 * Runs a camera QR scanner with a flashlight toggle above a list of binding methods, all set up in
 * initView. Tapping any list row posts a DismissEvent carrying the CustomBindDevicePopup class, so
 * whatever listens on the EventBus can close that popup. The camera starts in onStart only once
 * camera permission is held, stops in onStop and is released in onDestroy. A scan result longer
 * than 10 characters opens the binding-connect route with the result as deviceId.
 */
package com.braradex.app.device.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.braradex.app.device.R
import com.braradex.app.device.activity.binding.AddMainChooseActivity
import com.braradex.app.device.databinding.FragmentBindingInPopupBinding
import com.braradex.app.device.event.DismissEvent
import com.braradex.app.device.popup.CustomBindDevicePopup
import com.braradex.app.device.utils.BindingConfig
import com.braradex.core.common.base.BaseBindingFragment
import com.braradex.core.common.ktx.vibrate
import com.braradex.core.common.utils.showCameraPermissionByBind
import org.greenrobot.eventbus.EventBus

class DeviceBindMainFragment : BaseBindingFragment<FragmentBindingInPopupBinding>(),
    QRCodeView.Delegate {

    private val adapter = AddMainChooseActivity.MainBindAdapter()

    override fun initView() {
        with(binding) {
            zxingView.setDelegate(this@DeviceBindMainFragment)
            // The selected state records whether the light is on. Because it is flipped only after
            // the camera call, each tap does the opposite of the last one, and the label follows
            // the new state.
            btnLightSwitch.debouncedClicks {
                if (btnLightSwitch.isSelected) {
                    zxingView.closeFlashlight()
                } else {
                    zxingView.openFlashlight()
                }
                btnLightSwitch.isSelected = !btnLightSwitch.isSelected
                btnLightSwitch.text =
                    if (btnLightSwitch.isSelected) getString(R.string.light_on) else getString(R.string.light_off)
            }

            list.layoutManager = LinearLayoutManager(requireContext())
            // A transparent divider of size 10 serves only as spacing between rows.
            DividerDecoration.builder(requireActivity())
                .size(10).color(Color.TRANSPARENT)
                .build().addTo(list)
            list.adapter = adapter
            adapter.submitList(BindingConfig.bindingWay)
            // Which row was tapped is ignored, so every row has the same effect.
            adapter.setOnItemClickListener { _, _, _ ->
                EventBus.getDefault().post(DismissEvent(CustomBindDevicePopup::class.java))
            }

        }
    }

    override fun initData() {

    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ) = FragmentBindingInPopupBinding.inflate(inflater, container, false)

    override fun onStart() {
        super.onStart()
        // Starting here and stopping in onStop means the camera runs only while the fragment is
        // visible. The wrapper keeps it from starting before permission exists.
        checkCameraPermission {
            binding.zxingView.startCamera()
            binding.zxingView.startSpotAndShowRect()
        }
    }

    override fun onStop() {
        binding.zxingView.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Frees the scanner view's resources before the base class tears the fragment down.
        binding.zxingView.onDestroy()
        super.onDestroy()
    }

    override fun invalidate() {

    }

    /**
     * Runs action at once if the camera is already granted. Otherwise it shows an explanation
     * popup first and requests the permission only if the user accepts it. If the user declines or
     * denies, action never runs, and the next onStart asks again.
     */
    private fun checkCameraPermission(action: () -> Unit) {
        if (XXPermissions.isGranted(requireActivity(), Permission.CAMERA)) {
            action()
            return
        }
        getXPopup().showCameraPermissionByBind(requireActivity()) {
            if (it) {
                XXPermissions.with(this).permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // With a single permission requested, allGranted is true only when the
                            // camera was granted.
                            if (allGranted) {
                                action()
                            }
                        }
                        override fun onDenied(
                            permissions: MutableList<String>, doNotAskAgain: Boolean
                        ) {
                            super.onDenied(permissions, doNotAskAgain)
                        }
                    })
            }
        }
    }

    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.e("result :: " + (result ?: "[empty]"))
        requireActivity().vibrate()
        // Elvis binds tighter than the comparison, so a null result counts as length 0 and never
        // navigates. An 11-character result navigates, but a 10-character one does not.
        if (result?.length ?: 0 > 10) {
            ARouter.getInstance().build("/device/binding_connect")
                .withString("deviceId", result).navigation()
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    /**
     * Called when the scanner view cannot open the camera.
     */
    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showShort(R.string.open_camera_error)
    }
}
