/*
 * Shows the user's bound devices in a pull-to-refresh list and sends taps on each row to the
 * player, settings, sharing, payment pages or the view model. initData issues the first
 * QueryListAction, and successful results from deviceListState pass through updateList into a
 * diffing adapter. The view model's general state separately drives the empty view and the refresh
 * and load-more indicators. EventBus events re-query the list or open a listed device. Adding a
 * device goes through a bind popup whose camera step is gated by checkCameraPermission.
 */
package com.braradex.app.device.fragment

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.airbnb.mvrx.activityViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseDifferAdapter
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.braradex.app.device.R
import com.braradex.app.device.databinding.FragmentDeviceListBinding
import com.braradex.app.device.databinding.LayoutDeviceBoundItemBinding
import com.braradex.app.device.event.AddBackHomePageEvent
import com.braradex.app.device.event.ShareNotifyDeviceEvent
import com.braradex.app.device.event.UnbindDeviceEvent
import com.braradex.app.device.event.UpdateDeviceName
import com.braradex.app.device.popup.CustomBindDevicePopup
import com.braradex.app.device.view.RefreshCustomHeader
import com.braradex.app.device.vm.DeviceBoundAction
import com.braradex.app.device.vm.DeviceBoundViewModel
import com.braradex.core.common.base.BaseBindingFragment
import com.braradex.core.common.event.OpenDeviceEvent
import com.braradex.core.common.ktx.bindEventBus
import com.braradex.core.common.utils.UrlCommon
import com.braradex.core.common.utils.showCameraPermissionByBind
import com.braradex.core.common.utils.showCameraSetting
import com.braradex.core.data.database.model.DeviceEntity
import com.braradex.core.data.result.LatteResult
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.brirolin.core.sharing.DeviceSharing

import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe

class DeviceBoundListFragment : BaseBindingFragment<FragmentDeviceListBinding>() {

    /**
     * Holds the displayed rows; waitRefreshThumbnail and onOpenDeviceEvent read its current items
     * rather than the view model's data.
     */
    private val deviceAdapter = DeviceItemAdapter()
    /**
     * Scoped to the hosting activity, so the list state is shared at activity level rather than
     * owned by this fragment.
     */
    private val vm: DeviceBoundViewModel by activityViewModel()
    /**
     * Built once, on the first addDevice call, then reused; the dismiss calls in the permission
     * flow act on this same instance.
     */
    private val customBindDevicePopup: CustomBindDevicePopup by lazy {
        LogUtils.e("customBindDevicePopup ${getXPopup().hashCode()} ")
        getXPopup().asCustom(CustomBindDevicePopup(requireActivity())) as CustomBindDevicePopup
    }

    init {
        // Runs in the constructor, so it happens once per fragment instance before any lifecycle
        // callback; the @Subscribe handlers at the bottom rely on it.
        bindEventBus()
    }

    override fun initView() {
        initListView()
        initRefreshView()
        deviceAdapter.debouncedItemClicks {
            // getItem can return null for a stale position, in which case the tap is ignored; a
            // row tap opens the player on its default tab 0.
            val item: DeviceEntity = deviceAdapter.getItem(it) ?: return@debouncedItemClicks
            openDeviceLive(item.deviceId)
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_settings) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // Settings are opened only for rows with a non-null deviceId.
            val deviceId = item.deviceId ?: return@addOnItemChildClickListener
            ARouter.getInstance().build("/device/settings")
                .withString("deviceId", deviceId).navigation()
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_share) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            actionShare(item)
        }
        deviceAdapter.addOnItemChildClickListener(R.id.device_id) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            val deviceId = item.deviceId ?: return@addOnItemChildClickListener
            // Tapping the ID text copies the raw deviceId, without the label prefix shown in the
            // row.
            ClipboardUtils.copyText(deviceId)
            ToastUtils.showShort(R.string.device_info_copy)
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_playback) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // Opens the same player route as a row tap, but with openIndex 2.
            openDeviceLive(item.deviceId, 2)
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_service) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // The service button passes type "1" and the 4G recharge button passes "0" to the same
            // payment page; only one of the two is visible per row.
            openPayH5(item.deviceId, "1")
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_service_4g_recharge) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            openPayH5(item.deviceId, "0")
        }
        deviceAdapter.addOnItemChildClickListener(R.id.btn_open) { adapter, view, position ->
            val item: DeviceEntity = deviceAdapter.getItem(position) ?: return@addOnItemChildClickListener
            // Handled entirely by the view model; the fragment does not navigate here.
            vm.openDevice(item.deviceId)
        }
        // The empty-state button and the title bar's right button both start the same add-device
        // flow.
        binding.btnEmptyAdd.debouncedClicks {
            addDevice()
        }
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onRightClick(titleBar: TitleBar?) {
                super.onRightClick(titleBar)
                addDevice()
            }
        })
    }

    /**
     * The URL is built from the device ID and type, then opened in the web page with its title
     * hidden.
     */
    private fun openPayH5(deviceId: String?,type:String) {
        ARouter.getInstance().build("/web/main")
            .withString("url", UrlCommon.createPlayUrl(deviceId, type))
            .withBoolean("showTitle", false)
            .navigation()
    }

    /**
     * checkCameraPermission is handed to the popup as its gate; the popup calls it with the action
     * to run once camera access is available.
     */
    private fun addDevice() {
        customBindDevicePopup.bindCameraCheckPermission {
            checkCameraPermission(it)
        }.show()
    }

    /**
     * If the camera is already granted, the action runs at once. Otherwise an explanation popup is
     * shown first. Accepting it requests the permission, and the action runs only when everything
     * is granted. A permanent denial leads to the settings prompt. Declining the explanation
     * closes the bind popup. An ordinary denial does nothing, so the bind popup stays open.
     */
    private fun checkCameraPermission(action: () -> Unit) {
        if (XXPermissions.isGranted(
                requireContext(),
                Permission.CAMERA
            )
        ) {
            action()
            return
        }
        LogUtils.e("checkCameraPermission ${getXPopup().hashCode()} ")
        getXPopup().showCameraPermissionByBind(requireActivity()) {
            if (it) {
                XXPermissions.with(this).permission(Permission.CAMERA)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            if (allGranted) {
                                action()
                            }
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            super.onDenied(permissions, doNotAskAgain)
                            if (doNotAskAgain) {
                                showCameraSettingOpen()
                            }
                        }
                    })
            } else {
                customBindDevicePopup.dismiss()
            }
        }
    }

    private fun showCameraSettingOpen() {
        // Declining to open settings closes the bind popup; accepting leaves it open for when the
        // user returns.
        getXPopup().showCameraSetting(requireActivity()) {
            if (!it) {
                customBindDevicePopup.dismiss()
            }
        }
    }

    private fun initListView() {
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = deviceAdapter
        // Only Success results reach the adapter; loading and failure emissions leave the current
        // rows in place.
        vm.deviceListState.observeOnEach {
            if (it is LatteResult.Success) {
                updateList(it.data)
            }
        }
    }

    private fun initRefreshView() {
        binding.smartRefresh.setRefreshHeader(RefreshCustomHeader(requireContext()))
        binding.smartRefresh.setRefreshFooter(ClassicsFooter(requireContext()))
        // Pull-down sends the default QueryListAction, while load-more passes true.
        binding.smartRefresh.setOnRefreshListener {
            vm.handle(DeviceBoundAction.QueryListAction())
        }
        binding.smartRefresh.setOnLoadMoreListener {
            vm.handle(DeviceBoundAction.QueryListAction(true))
        }
    }

    private fun actionShare(deviceInfo: DeviceEntity) {
        // Owners go to the share page. Non-owners are asked to confirm leaving the share, and only
        // the confirm button calls quitShare.
        if (deviceInfo.isOwner) {
            ARouter.getInstance().build("/device/share").withString("deviceId", deviceInfo.deviceId)
                .navigation()
        } else {
            getXPopup().asConfirm(
                "", getString(R.string.settings_exit_share_confirm),
                getString(R.string.action_cancel),
                getString(R.string.action_remove),
                {
                    quitShare(deviceInfo.deviceId)
                }, null, false
            ).show()
        }
    }

    private fun quitShare(deviceId: String?) {
        // The loading indicator stays up until DeviceSharing reports back. Success re-queries the
        // list so the row disappears; failure toasts the returned message.
        showLoading()
        DeviceSharing.quit(deviceId) {
            hideLoading()
            if (it.success) {
                vm.handle(DeviceBoundAction.QueryListAction())
            } else {
                ToastUtils.showShort(it.message)
            }
        }
    }

    private fun updateList(list: List<DeviceEntity>) {
        // The state is awaited before submitting, so a list that arrives while a query runs
        // is dropped rather than shown. openNotifyClick runs before each accepted submit.
        lifecycleScope.launch {
            val state = vm.awaitState()
            if (state.isLoading) {
                return@launch
            }
            vm.openNotifyClick()
            deviceAdapter.submitList(list)
        }
    }

    override fun initData() {
        // This only plays the header animation, 50 ms after setup, so the refresh listener is not
        // fired; the initial query is sent explicitly on the next line.
        binding.smartRefresh.postDelayed({
            binding.smartRefresh.autoRefreshAnimationOnly()
        }, 50)
        vm.handle(DeviceBoundAction.QueryListAction())
        // Refresh and load-more indicators are finished only once the query is done, so a pending
        // query keeps the spinner running.
        vm.onEach {
            if (it.isLoading) {
                return@onEach
            }
            // For example, total 0 shows the empty view and disables load-more, while total 5 with
            // hasMore false finishes load-more with the no-more-data flag set.
            binding.llEmpty.isVisible = it.total == 0
            binding.smartRefresh.finishRefresh(500)
            // The third argument marks no more data, so the footer stops offering further pages
            // once hasMore is false.
            binding.smartRefresh.finishLoadMore(500, true, !it.hasMore)
            binding.smartRefresh.setEnableLoadMore(it.total != 0)
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e(">>>>>>> onResume <<<<<<<")
        // Runs on every resume, so returning from the player or settings refreshes the thumbnails
        // of the rows currently shown.
        waitRefreshThumbnail()
    }

    // Asks the view model to refresh the thumbnails of all listed devices when the flow emits.
    private fun waitRefreshThumbnail() {
        flow<Boolean> { emit(true) }
            .observeOnEach {
                val deviceIds = deviceAdapter.items.map { item -> item.deviceId }
                // An empty adapter, for example before the first list arrives, sends no thumbnail
                // action.
                if (deviceIds.isNotEmpty()) {
                    vm.handle(DeviceBoundAction.RefreshThumbnailAction(deviceIds))
                }
            }
    }


    override fun initClicks() {
        super.initClicks()
        // Disables the title bar's left view, so it does not respond to taps on this screen.
        binding.titleBar.leftView.isEnabled = false
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDeviceListBinding {
        return FragmentDeviceListBinding.inflate(inflater, container, false)
    }

    /**
     * Only logs; rendering here is driven by the observers set up in initListView and initData.
     */
    override fun invalidate() {
        LogUtils.e("_____________invalidate___________")
    }

    /**
     * tabIndex becomes the player's openIndex; 0 is used for row taps and 2 for the playback
     * button.
     */
    private fun openDeviceLive(deviceId: String?,tabIndex:Int=0) {
        ARouter.getInstance().build(
            "/device/cam_player"
        ).withString("deviceId", deviceId)
            .withInt("openIndex",tabIndex)
            .navigation()
    }

    @Subscribe
    fun onEvent(event: UnbindDeviceEvent) {
        // The device's cache is removed before the re-query, so the refreshed list does not rely
        // on the unbound device's cached data.
        vm.removeCache(event.deviceId)
        vm.handle(DeviceBoundAction.QueryListAction())
    }

    @Subscribe
    fun onBindEvent(event: AddBackHomePageEvent) {
        // Each of these three events simply re-queries the full list.
        vm.handle(DeviceBoundAction.QueryListAction())
    }

    @Subscribe
    fun onBindEvent(event: ShareNotifyDeviceEvent) {
        vm.handle(DeviceBoundAction.QueryListAction())
    }

    @Subscribe
    fun onBindEvent(event: UpdateDeviceName) {
        vm.handle(DeviceBoundAction.QueryListAction())
    }

    @Subscribe
    fun onOpenDeviceEvent(event: OpenDeviceEvent) {
        // The event is ignored unless the device is in the list currently shown.
        val entity = deviceAdapter.items.firstOrNull { event.deviceId == it.deviceId } ?: return
        openDeviceLive(entity.deviceId)
    }

    /**
     * Rows are diffed with DeviceDiffCallback, so submitList rebinds only changed rows.
     */
    class DeviceItemAdapter : BaseDifferAdapter<DeviceEntity, DeviceItemAdapter.VH>(
        diffCallback = DeviceDiffCallback()
    ) {

        class VH(internal val binding: LayoutDeviceBoundItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onBindViewHolder(holder: VH, position: Int, item: DeviceEntity?) {
            /**
             * A null item leaves the holder as previously bound.
             */
            if (item == null) return
            holder.binding.apply {
                deviceName.text = item.deviceName
                shareLabel.isVisible = !item.isOwner
                // Shown as the camera_id label, a colon, then the ID, for example
                // "<label>:ABC123".
                deviceId.text = "${context.getString(R.string.camera_id)}:${item.deviceId}"
                deviceShot.load(item.thumbnail) {
                    placeholder(R.mipmap.ic_default_shot)
                    error(R.mipmap.ic_default_shot)
                }
                tvOffline.isVisible = !item.isOnline
                // Non-owners get a selected share button whose text reads as delete, matching the
                // leave-share path in actionShare.
                btnShare.isSelected = !item.isOwner
                btnShare.setText(if (item.isOwner) R.string.action_share else R.string.share_delete)
                // A connectionMode of "sim" shows only the 4G recharge button; any other value,
                // including null, shows only the service button.
                val showService = item.connectionMode != "sim"
                btnService.isVisible = showService
                btnService4gRecharge.isVisible = !showService
                // The closed-state layout shows only when isOpen is exactly false; both true and
                // null hide it.
                llDeviceCloseState.isVisible=item.isOpen==false
            }
        }

        override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutDeviceBoundItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }
    }

    class DeviceDiffCallback : DiffUtil.ItemCallback<DeviceEntity>() {
        override fun areItemsTheSame(oldItem: DeviceEntity, newItem: DeviceEntity): Boolean {
            // Rows are the same item when their deviceId matches, so a renamed device updates in
            // place instead of being removed and re-added.
            return oldItem.deviceId == newItem.deviceId
        }

        override fun areContentsTheSame(oldItem: DeviceEntity, newItem: DeviceEntity): Boolean {
            val oldThumb = Uri.parse(oldItem.thumbnail ?: "").path
            val newThumb = Uri.parse(newItem.thumbnail ?: "").path
            // Only these fields trigger a rebind; changes to any other DeviceEntity field are not
            // redrawn until something listed here changes too.
            return oldItem.deviceName == newItem.deviceName
                    && oldItem.isOnline == newItem.isOnline
                    && oldItem.isOpen == newItem.isOpen
                    && oldItem.isOwner == newItem.isOwner
                    && oldItem.connectionMode == newItem.connectionMode
                    && oldThumb == newThumb
        }

    }

}
