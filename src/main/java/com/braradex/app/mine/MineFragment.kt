/*
 * Builds the profile screen with a rounded default avatar, the app version, a masked account name
 * and the user's nickname, and sends each menu row to its page by an ARouter path. initView sets
 * up the fixed content and the clicks. initData shows the stored account at once, then observes
 * the activity-scoped view model and asks it to load the user, so the nickname appears once a
 * successful result arrives.
 */
package com.braradex.app.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.transform.RoundedCornersTransformation
import com.airbnb.mvrx.activityViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.braradex.app.device.databinding.FragmentMineBinding
import com.braradex.core.common.utils.AccountPreference
import com.braradex.core.data.database.dao.DeviceDao
import com.braradex.core.data.database.model.UserEntity
import com.braradex.core.data.result.LatteResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(com.braradex.core.common.base.BaseBindingFragment::class)
class MineFragment : Hilt_MineFragment<FragmentMineBinding>(){

    @Inject
    lateinit var deviceDao: DeviceDao

    /**
     * Scoped to the host activity, so this MineViewModel and its userState are shared with
     * anything else in that activity that requests it.
     */
    val vm: MineViewModel by activityViewModel()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        val defaultAvatar = ResourceUtils.getMipmapIdByName("ic_launcher")
        // The lookup yields 0 when no mipmap of that name exists, and loading is then skipped,
        // leaving the avatar as the layout set it.
        if (0 != defaultAvatar) {
            binding.userHeader.load(defaultAvatar) {
                transformations(RoundedCornersTransformation(SizeUtils.dp2px(24f).toFloat()))
            }
        }
        binding.btnItemVersion.setRightText("V${AppUtils.getAppVersionName()}")
        binding.btnItemSetting.debouncedClicks {
            ARouter.getInstance().build("/setting/app").navigation()
        }
        binding.btnItemAgree.debouncedClicks {
            ARouter.getInstance().build("/webview/user_agreement").navigation()
        }
        binding.headerBg.debouncedClicks {
            // Tapping the header reads the account name from AccountPreference again, picking up
            // any change made meanwhile.
            lifecycleScope.launch {
                updateAccount()
            }
        }
        binding.btnItemAccount.debouncedClicks {
            ARouter.getInstance().build("/setting/account_secure").navigation()
        }
        binding.btnItemMessage.debouncedClicks {
            ARouter.getInstance().build("/message/list").navigation()
        }
        binding.btnItemFeedback.debouncedClicks {
            ARouter.getInstance().build("/webview/feedback").navigation()
        }
    }

    override fun initData() {
        updateAccount()
        // Only Success updates the nickname; other results are ignored, so the last shown text
        // stays.
        vm.userState.observeOnEach { result: LatteResult<UserEntity> ->
            if (result is LatteResult.Success) updateUserInfo(result.data)
        }
        vm.queryUserInfo()
    }

    override fun invalidate() {

    }

    override fun onResume() {
        super.onResume()
    }

    private fun updateUserInfo(userInfo: UserEntity) {
        // An empty nickname falls back to the raw account name, which, unlike userName, is not
        // masked.
        binding.userNick.text = userInfo.nickName.ifEmpty { AccountPreference.accountName }
    }

    private fun updateAccount() {
        // Mask the middle digits of a phone-number account name
        val account = AccountPreference.accountName.let {
            // A phone-like name such as 12345678901 is split into groups of 3, 4 and 4 digits and
            // becomes 123****8901; any other name is shown unchanged.
            if (RegexUtils.isMobileSimple(it)) it.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
            else it
        }
        binding.userName.text = account
    }
}
