/*
 * Builds the player screen in code: a PlayerView on a 16:9 strip of the screen width, above a
 * frame that hosts ActionsFragment. The play and control view models share one
 * DeviceFacadeDelegate. The card playback view model is tied to the player both ways: a connect in
 * mode 2 asks it for the storage list, the player's time updates go into it, and its PlayStorage
 * events tell the player where to play. The player then connects, and its lifecycle follows the
 * activity's.
 */
package com.braradex.app.device.activity.play

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.mvrx.viewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.braradex.app.device.R
import com.braradex.app.device.activity.play.fragment.ActionsFragment
import com.braradex.app.device.activity.play.fragment.ICameraPlayView
import com.braradex.app.device.view.PlayerView
import com.braradex.app.device.vm.CardPlayBackEvent
import com.braradex.app.device.vm.CardPlayBackViewModel
import com.braradex.app.device.vm.DeviceControlViewModel
import com.braradex.app.device.vm.DevicePlayViewModel
import com.brirolin.core.device.facade.DeviceFacade
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The player of a device (extras deviceId, openIndex: the PlayerView play mode, 0 live, 1 cloud, 2 SD card): its
 * PlayerView above its controls (ActionsFragment), both on the device session of DevicePlayViewModel. In SD-card
 * mode the day's recordings play from the first once the device is connected.
 */
@Route(path = "/device/cam_player")
@AndroidEntryPoint(AppCompatActivity::class)
class CameraPlayActivity : Hilt_CameraPlayActivity(), ICameraPlayView {
    private val playViewModel: DevicePlayViewModel by viewModel()
    private val controlViewModel: DeviceControlViewModel by viewModel()
    private val cardViewModel: CardPlayBackViewModel by viewModel()
    private lateinit var player: PlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate is created only when the view model has none, so a view model that already
        // holds one keeps its device session; a missing deviceId extra becomes an empty string.
        if (playViewModel.deviceFacadeDelegate == null) {
            playViewModel.createDeviceFacadeDelegate(intent.getStringExtra("deviceId").orEmpty())
        }
        val facade = playViewModel.deviceFacadeDelegate!!.getDeviceFacade()
        controlViewModel.deviceFacadeDelegate = playViewModel.deviceFacadeDelegate
        player = PlayerView(this)
        player.initMedia(facade)
        player.playMode = intent.getIntExtra("openIndex", 0)
        // The mode is read when the connect succeeds, not when the callback is set, so the current
        // playMode decides.
        player.observeDeviceConnectSuccess = { if (player.playMode == 2) cardViewModel.queryStorageList(it) }
        player.onStorageTimeUpdate = cardViewModel::timeUpdate
        cardViewModel.viewEvents.onEach { if (it is CardPlayBackEvent.PlayStorage) player.playStorage(it.time) }
            .launchIn(lifecycleScope)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Height is width × 9 / 16 in integer pixels: a 1080-pixel-wide screen gives 9720 / 16
            // = 607.
            addView(player, LinearLayout.LayoutParams(MATCH_PARENT, resources.displayMetrics.widthPixels * 9 / 16))
            // Zero height with weight 1 lets the control frame fill whatever height the player
            // leaves.
            addView(FrameLayout(context).apply { id = R.id.live_control }, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
        })
        // On recreation the fragment manager restores its ActionsFragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.live_control, ActionsFragment()).commit()
        }
        player.connect()
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    override fun onPause() {
        player.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        player.onDestroy()
        super.onDestroy()
    }

    override fun withDeviceFacade(block: (DeviceFacade) -> Unit) = player.withDeviceFacade(block)
}
