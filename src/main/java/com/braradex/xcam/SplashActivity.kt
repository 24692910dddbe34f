/*
 * Decides where the app goes at launch. It clears the cache service on the io dispatcher and waits
 * 500 ms, then opens the device list when Authentication.configure confirms the stored token, and
 * the login screen otherwise. The keepOnScreen flag holds the splash screen until that flow emits.
 * When a splashScreen is present, the exit-animation listener repeats the same routing. Each route
 * finishes this activity, so the splash does not stay in the back stack.
 */
package com.braradex.xcam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hideStatusBar
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.ktx.BusEvent
import com.braradex.core.common.ktx.bindEventBus
import com.braradex.core.common.service.ICacheService
import com.braradex.core.common.utils.AccountPreference
import com.braradex.xcam.databinding.ActivitySplashBinding
import com.brirolin.core.access.token.Authentication
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

@AndroidEntryPoint(com.braradex.core.common.base.BaseBindingActivity::class)
class SplashActivity : Hilt_SplashActivity<ActivitySplashBinding>() {

    private var provider: SplashScreenViewProvider? = null

    private var splashScreen: SplashScreen? = null

    /**
     * Starts true so the keep-on-screen condition holds the splash, and is flipped to false once
     * after the startup flow emits.
     */
    private val keepOnScreen = AtomicBoolean(true)

    @Dispatcher(latteDispatcher = LatteDispatchers.IO)
    @Inject
    lateinit var io: CoroutineDispatcher

    init {
        bindEventBus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs ahead of super.onCreate because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // A launch into a task that already has activities below this one is finished here, so the
        // routing below does not run again.
        if (!isTaskRoot) {
            LogUtils.d("isTaskRoot")
            finish()
            return
        }
        splashScreen?.setOnExitAnimationListener { provider ->
            this.provider = provider
            if (AccountPreference.token.isNotEmpty()) {
                configureToken(AccountPreference.token) {}
            } else {
                gotoLogin()
            }
        }
        splashScreen?.setKeepOnScreenCondition {
            keepOnScreen.get()
        }
        observeOnEach(flow {
            val cacheService = ARouter.getInstance().build("/abi/cache_service")
                .navigation() as? ICacheService
            cacheService?.clear()
            // Keeps the splash on screen for at least 500 ms after the cache clear.
            delay(500)
            emit(true)
        }.flowOn(io)) {
            // compareAndSet makes the flip happen once, and after it the keep condition returns
            // false so the splash can dismiss.
            keepOnScreen.compareAndSet(true, false)
            // Without a splashScreen the exit-animation listener never runs, so the routing
            // happens here instead.
            if (splashScreen == null) {
                if (AccountPreference.token.isNotEmpty()) {
                    configureToken(AccountPreference.token) {}
                } else {
                    gotoLogin()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        if (!isTaskRoot) {
            LogUtils.d("isTaskRoot")
            finish()
        }
    }

    override fun getBinding(inflater: LayoutInflater): ActivitySplashBinding =
        ActivitySplashBinding.inflate(layoutInflater)

    private fun configureToken(token: String, action: (() -> Unit)? = null) {
        Authentication.configure(token) {
            LogUtils.e("====> $it")
            // This runs before the result is checked, whatever the outcome.
            action?.invoke()
            // A success result that carries no data counts as a failure and goes to login.
            if (it.success && it.data != null) {
                ARouter.getInstance().build("/device/bound_list").navigation()
                finish()
            } else {
                gotoLogin()
            }
        }
    }

    private fun gotoLogin() {
        ARouter.getInstance().build("/account/login").navigation()
        finish()
    }

    @Subscribe
    fun onEvent(event: BusEvent.StringEvent) {
        LogUtils.e("onEvent --> $event")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the splash view captured by the exit-animation listener, and the ?. skips this
        // when none was captured.
        provider?.remove()
    }

    override fun initStatusBar() {
        ImmersionBar.with(this, false).apply {
            hideStatusBar()
            navigationBarColor(android.R.color.white)
            fullScreen(true)
            init()
        }
    }
}
