/*
 * Shows a two-column grid of device control tiles for the device being played, and turns taps on
 * those tiles into device commands. The list comes from DeviceControlViewModel: initData asks it
 * to query controls, and each invalidate collects the current control statuses for the device id
 * held by DevicePlayViewModel and submits them to ControlAdapter. itemClick routes a tap by the
 * control's type to a helper that calls the device facade delegate of DevicePlayViewModel. The
 * write helpers collect the returned flow and show a failure toast on LatteResult.Error. The share
 * tile leaves the share through DeviceSharing, which on success posts an unbind event and closes
 * the activity.
 */
package com.braradex.app.device.activity.play.fragment

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.braradex.app.device.R
import com.braradex.app.device.databinding.FragmentCameraActionsBinding
import com.braradex.app.device.databinding.LayoutActionItemBinding
import com.braradex.app.device.event.UnbindDeviceEvent
import com.braradex.app.device.utils.AbiProperties
import com.braradex.app.device.vm.DeviceControl
import com.braradex.app.device.vm.DeviceControlAction
import com.braradex.app.device.vm.DeviceControlState
import com.braradex.app.device.vm.DeviceControlViewModel
import com.braradex.app.device.vm.DevicePlayViewModel
import com.braradex.core.common.base.BaseBindingFragment
import com.braradex.core.common.ktx.postEvent
import com.braradex.core.data.result.LatteResult
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.sharing.DeviceSharing
import com.brirolin.core.universal.instructions.MotionDetectInstruction
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class ActionsFragment :
    BaseBindingFragment<FragmentCameraActionsBinding>() {
    /**
     * Both view models are activity scoped, so this fragment sees the same instances as the rest
     * of the play screen.
     */
    private val vm: DeviceControlViewModel by activityViewModel()
    private val rootVM: DevicePlayViewModel by activityViewModel()
    private val controlAdapter = ControlAdapter()

    override fun initView() {
        binding.list.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.list.adapter = controlAdapter
        // The tapped position is looked up in the adapter, and a position with no item is ignored
        // rather than dispatched.
        controlAdapter.debouncedItemClicks {
            itemClick(controlAdapter.getItem(it) ?: return@debouncedItemClicks)
        }
    }

    /**
     * Most toggles send the opposite of the tile's current state, so tapping a tile shown as
     * active turns the feature off; types with no branch do nothing.
     */
    private fun itemClick(deviceControl: DeviceControl) {
        when (deviceControl.type) {
            AbiProperties.CUSTOM_STORAGE_CLOUD -> {
                gotoPayService()
            }
            AbiProperties.CUSTOM_SHARE -> {
                rootVM.deviceFacadeDelegate?.deviceId?.let { did ->
                    actionShare(did)
                }
            }
            AbiProperties.AUTO_TRACKING -> {
                // The current active flag is passed as is and inverted inside updateAutoTracking,
                // so active true sends updateAutoTracking(false).
                updateAutoTracking(deviceControl.active)
            }
            AbiProperties.CUSTOM_HUMAN_BODY -> {
                // Here the inversion happens at the call site, so updateHumanBodyStatus receives
                // the new state directly.
                updateHumanBodyState(!deviceControl.active)
            }
            AbiProperties.CUSTOM_SD_RECORD -> {
                withDeviceFacade { }
            }
            AbiProperties.ALERT_SOUND -> {
                // Only a Boolean payload is handled; it is the current buzzer state, and
                // updateAlarmBuzzerStatus sends its negation.
                val data = deviceControl.data
                if (data is Boolean) {
                    updateAlarmBuzzerStatus(data)
                }
            }
            AbiProperties.MD_CAPABILITIES -> {
                // The payload is read as a pair of the enabled flag and an Int that is passed
                // through unchanged.
                val data = deviceControl.data
                if (data is Pair<*, *>) {
                    updateMotionDetect(data)
                }
            }
            else -> {}
        }
    }

    private fun gotoPayService() {
        rootVM.deviceFacadeDelegate?.let { dfd ->
            observeOnEach(flow {
                emit(rootVM.daoWrapper.deviceDao.getDevice(dfd.deviceId))
            }
                .filterNotNull()
                .flowOn(rootVM.io)) { }
        }
    }

    private fun updateAutoTracking(active: Boolean) {
        // The call runs inside a lifecycleScope coroutine, and it is skipped silently when the
        // delegate is null at that moment.
        lifecycleScope.launch {
            rootVM.deviceFacadeDelegate?.updateAutoTracking(!active)?.apply {
                observeOnEach(this) {
                    if (it is LatteResult.Error) {
                        ToastUtils.showShort(R.string.control_failed)
                    }
                }
            }
        }
    }

    private fun updateAlarmBuzzerStatus(active: Boolean) {
        lifecycleScope.launch {
            rootVM.deviceFacadeDelegate?.updateAlarmBuzzerStatus(!active)?.apply {
                observeOnEach(this) {
                    if (it is LatteResult.Error) {
                        ToastUtils.showShort(R.string.control_failed)
                    }
                }
            }
        }
    }

    /**
     * For a pair (true, 3), the instruction sent is MotionDetect(false, 3): the flag is flipped
     * and the Int is kept.
     */
    private fun updateMotionDetect(pair: Pair<*, *>) {
        val enable = pair.first as Boolean
        rootVM.deviceFacadeDelegate?.updateMDCapabilitiesFlow(MotionDetectInstruction.MotionDetect(!enable,
            pair.second as Int))?.apply {
            observeOnEach(this) {
                if (it is LatteResult.Error) {
                    ToastUtils.showShort(R.string.control_failed)
                }
            }
        }
    }

    private fun updateHumanBodyState(active: Boolean) {
        rootVM.deviceFacadeDelegate?.updateHumanBodyStatus(active)?.apply {
            observeOnEach(this) {
                if (it is LatteResult.Error) {
                    ToastUtils.showShort(R.string.control_failed)
                }
            }
        }
    }

    private fun actionShare(deviceId: String) {
        // quitShare runs for every value the device flow emits, not only the first one.
        observeOnEach(rootVM.getDevice(deviceId)) {
            quitShare(deviceId)
        }
    }

    //退出共享
    internal fun quitShare(deviceId: String) {
        // Loading is shown before the asynchronous quit and is hidden first thing in its callback,
        // whatever the outcome.
        showLoading()
        DeviceSharing.quit(deviceId) {
            hideLoading()
            if (it.success) {
                // The unbind event lets other screens drop the device before this activity
                // finishes.
                postEvent(UnbindDeviceEvent(deviceId))
                requireActivity().finish()
            } else {
                ToastUtils.showShort(it.message)
            }
        }
    }

    override fun initData() {
        // The query is sent with an empty argument; the tile list itself is filled from
        // invalidate, not here.
        vm.handle(DeviceControlAction.QueryControl(""))
        vm.onAsync(DeviceControlState::controls,
            onSuccess = { })
        observeViewEvents(vm) { }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentCameraActionsBinding {
        return FragmentCameraActionsBinding.inflate(inflater, container, false)
    }

    /**
     * Mavericks calls invalidate on state changes, and without a device id nothing is loaded. Each
     * call starts a collection of getCurrentControlStatus and replaces the adapter list with every
     * list it emits.
     */
    override fun invalidate() {
        val did = rootVM.deviceFacadeDelegate?.deviceId ?: return
        observeOnEach(vm.getCurrentControlStatus(did)) {
            LogUtils.e("device status count :: " + it.size)
            controlAdapter.submitList(it)
        }
    }

    // Runs the block only when the hosting activity can provide a device facade
    private fun withDeviceFacade(block: (DeviceFacade) -> Unit) {
        (requireActivity() as? ICameraPlayView)?.withDeviceFacade {
            block(it)
        }
    }

    /**
     * Binds each DeviceControl to an action tile; the tile's selected state mirrors the control's
     * active flag, which the click handlers invert.
     */
    class ControlAdapter :
        BaseQuickAdapter<DeviceControl, ControlAdapter.CVH>() {

        override fun onBindViewHolder(
            holder: CVH,
            position: Int,
            item: DeviceControl?,
        ) {
            // A null item leaves the recycled holder's previous content in place.
            item ?: return
            holder.binding.apply {
                icon.setImageResource(item.icon)
                text1.text = item.label
                summary.text = item.summary
                // typeColor is a color resource id, resolved against the adapter's context and
                // applied as the summary background tint.
                summary.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, item.typeColor))
                root.isSelected = item.active
            }
        }

        override fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
        ): CVH {
            return CVH(LayoutActionItemBinding
                .inflate(LayoutInflater.from(context), parent, false))
        }

        class CVH(internal val binding: LayoutActionItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
