package com.braradex.core.common.platform.third

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * The WeChat API of the application.
 */
interface IWxPlatForm {
    val wxApi: IWXAPI
}
