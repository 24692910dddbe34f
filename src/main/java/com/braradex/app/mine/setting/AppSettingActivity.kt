/*
 * Settings screen for signing out, opening the about, agreement and privacy pages through ARouter
 * routes, and sending the user to the system app-details page for notification permission. A
 * logout runs in stages. The exit button opens a confirm dialog. On confirm, logout() sends both
 * stored tokens to the repository on the io dispatcher. On success, or on a 400 error, toLogin()
 * wipes the local session and device state and then opens the login route. onResume refreshes the
 * notification label so it matches the current permission state.
 */
package com.braradex.app.mine.setting

import android.view.LayoutInflater
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ToastUtils
import com.braradex.app.device.R
import com.braradex.app.device.databinding.ActivityAppSettingsBinding
import com.braradex.app.device.manager.DeviceGlobalManager
import com.braradex.core.common.ARouterConstants
import com.braradex.core.common.base.BaseBindingActivity
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.common.utils.AccountPreference
import com.braradex.core.common.utils.UrlCommon
import com.braradex.core.data.repository.CustomAccountRepository
import com.braradex.core.data.result.LatteResult
import com.braradex.core.ui.ktx.onLeftClick
import com.brirolin.core.access.token.Authentication
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart

@Route(path = ARouterConstants.SETTING_APP)
@AndroidEntryPoint(BaseBindingActivity::class)
class AppSettingActivity : Hilt_AppSettingActivity<ActivityAppSettingsBinding>() {

    @Inject
    lateinit var customAccountRepository: CustomAccountRepository

    /**
     * The Dispatcher qualifier picks the IO dispatcher; flowOn(io) moves the flow's upstream work
     * onto it.
     */
    @Dispatcher(LatteDispatchers.IO)
    @Inject
    lateinit var io: CoroutineDispatcher

    @Inject
    lateinit var deviceGlobalManager: DeviceGlobalManager

    override fun getStatusColor() = android.R.color.white

    override fun initView() {
        super.initView()

        binding.titleBar.onLeftClick().observeOnEach {
            finish()
        }

        // The confirm dialog guards logout; logout() is called only from its confirm callback.
        binding.btnExitApp.debouncedClicks {
            xPopup
                .asConfirm(
                    getString(R.string.notice),
                    getString(R.string.confirm_to_logout)
                ) {
                    logout()
                }.show()
        }

        binding.itemAboutUs.debouncedClicks {
            ARouter.getInstance().build("/app/about").navigation()
        }

        binding.itemAgree.debouncedClicks {
            ARouter.getInstance().build("/web/main")
                .withString("title",getString(ResourceUtils.getStringIdByName("agreement")))
                .withString("url", UrlCommon.createAgreeUrl())
                .navigation()
        }

        binding.itemPolicy.debouncedClicks {
            ARouter.getInstance().build("/web/main")
                .withString("title",getString(ResourceUtils.getStringIdByName("privacy_policy")))
                .withString("url", UrlCommon.createPolicyUrl())
                .navigation()
        }
        // The permission is not changed here; the user changes it in system settings, and onResume
        // updates the label on return.
        binding.itemNotifySwitch.debouncedClicks {
            AppUtils.launchAppDetailsSettings()
        }
    }

    /**
     * This runs on every resume rather than once in initView, because the permission can change
     * while the screen is in the background.
     */
    override fun onResume() {
        super.onResume()
        binding.itemNotifySwitch.setRightText(
            if (NotificationUtils.areNotificationsEnabled()) {
                R.string.action_opened
            } else {
                R.string.action_to_open
            }
        )
    }

    override fun getBinding(layoutInflater: LayoutInflater) = ActivityAppSettingsBinding.inflate(layoutInflater)


    private fun logout() {
        // The tokens are read inside the flow block, so these preference reads also run upstream
        // of flowOn(io).
        flow {
            val customToken = AccountPreference.customToken
            val token = AccountPreference.token
            emit(customAccountRepository.logout(customToken, token))

        }.onStart {
            showLoading()
        }.flowOn(io).observeOnEach {
            // The loading indicator is hidden before branching, so every result type clears it.
            hideLoading()
            when(it){
                is LatteResult.SuccessNone ->{
                    // This runs before toLogin() empties the tokens and resets accountId.
                    AccountPreference.updatePassword(AccountPreference.accountName)
                    toLogin()
                }
                is LatteResult.Error ->{
                    // A 400 still signs the user out locally; any other error code leaves the
                    // session intact and only shows the server message.
                    if(it.code == 400){
                        // token error
                        toLogin()
                    }else{
                        ToastUtils.showShort(it.message)
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Clears the session in a fixed order: stored tokens and account flags, then Authentication,
     * then device state, and only then navigation to login. This activity is not finished here.
     */
    private fun toLogin() {
        AccountPreference.token = ""
        AccountPreference.customToken = ""
        // Here -1 marks that no account is signed in.
        AccountPreference.accountId = -1
        AccountPreference.isThirdLogin = false

        Authentication.clear()

        //清除本地设备
        deviceGlobalManager.clear()

        ARouter.getInstance().build("/account/login").navigation()
    }


}
