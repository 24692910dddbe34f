/*
 * App-wide compile-time flags and the WeChat app id.
 */
package com.braradex.core.common

object Common {
    const val text = "from common"

    /**
     * 是否显示客服中心
     */
    const val SHOW_SERVICE = true

    /**
     * 微信appId
     */
    const val WX_APP_ID = "YOUR_WX_APP_ID"
}
