/*
 * Route path strings for ARouter, grouped by a leading feature segment such as account, setting,
 * device or message. A screen's @Route annotation and every navigation call must use the same
 * string for the route to resolve.
 */
package com.braradex.core.common

object ARouterConstants {

    const val ACCOUNT_LOGIN_MAIN = "/account/login_main"
    const val ACCOUNT_LOGIN = "/account/login"
    const val ACCOUNT_REGISTER = "/account/register"

    const val FEEDBACK = "/setting/feedback"
    const val ACCOUNT_SECURITY = "/setting/security"
    const val ACCOUNT_DEBUG_QR = "/setting/debug_qr"

    const val ACCOUNT_VERIFY = "/account/verify"

    const val SETTING_MOTION_DETECT = "/setting/motion_detect"

    const val SETTING_ACCOUNT_SECURE = "/setting/account_secure"

    const val SETTING_APP = "/setting/app"

    const val DEVICE_LIVE = "/device/live"
    const val DEVICE_PLAYBACK = "/device/playback"
    const val DEVICE_TIME_ZONE = "/device_setting/time_zone"

    // 设备添加指引
    const val DEVICE_ADD_GUIDE = "/device/add_guide"

    // 设备二维码扫描
    const val DEVICE_QR_SCAN = "/device/qr_scan"

    // 消息列表
    const val MESSAGE_LIST = "/message/main"

    //其它设置
    const val DEVICE_MORE_SETTING = "/device_setting/more"

    // 设备巡航设置，巡航轨迹
    const val DEVICE_CRUISE_SETTING = "/device/cruise_setting"
    /**
     * Nested under the cruise-setting path, but still in the "device" group, since ARouter takes
     * the group from the first segment.
     */
    const val DEVICE_CRUISE_TRACK = "/device/cruise_setting/track"

    // 夜视增强
    const val DEVICE_NIGHT_VISION = "/device/night_vision_plus"

    // 勿扰模式
    const val DEVICE_NO_DISTURB = "/device/no_disturb"

    /**
     * Service paths sit in their own nested object and are referenced as
     * ARouterConstants.Service.ABI_CACHE_SERVICE.
     */
    object Service {
        const val ABI_CACHE_SERVICE = "/abi/cache_service"
    }

}
