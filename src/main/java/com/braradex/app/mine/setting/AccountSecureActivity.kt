/*
 * Shows the account-security menu behind the SETTING_ACCOUNT_SECURE route, with rows for changing
 * the password and signing out, and each row opens its page by an ARouter path on a click.
 */
package com.braradex.app.mine.setting

import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.braradex.app.device.databinding.ActivityAccountSecureBinding
import com.braradex.core.common.ARouterConstants
import com.braradex.core.common.base.BaseBindingActivity
import com.braradex.core.common.utils.AccountPreference

@Route(path = ARouterConstants.SETTING_ACCOUNT_SECURE)
class AccountSecureActivity : BaseBindingActivity<ActivityAccountSecureBinding>() {

    override fun getBinding(inflater: LayoutInflater): ActivityAccountSecureBinding {
        return ActivityAccountSecureBinding.inflate(inflater)
    }

    override fun initView() {
        super.initView()

        // When AccountPreference.isThirdLogin is true the change-password row is gone and can't be
        // clicked. The flag is read only here, when the view is built, so a later change shows
        // only after the screen is rebuilt.
        binding.itemChangePassword.visibility = if (AccountPreference.isThirdLogin) View.GONE else View.VISIBLE
        binding.itemChangePassword.debouncedClicks {
            ARouter.getInstance().build("/account/update_password").navigation()
        }
        binding.itemSignOut.debouncedClicks {
            ARouter.getInstance().build("/setting/sign_out").navigation()
        }
    }
}
