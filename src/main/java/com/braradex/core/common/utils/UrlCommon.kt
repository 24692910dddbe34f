package com.braradex.core.common.utils

/**
 * The addresses of the H5 pages the app opens in its web screen.
 */
object UrlCommon {

    /** The H5 server; a run points it elsewhere (e.g. at a stand-in on this machine). */
    var h5Host = "https://h5.service.example"

    /** The service page of the device: type "1" the cloud services, "0" the 4G recharge. */
    fun createPlayUrl(deviceId: String?, type: String): String =
        "$h5Host/service?deviceId=${deviceId.orEmpty()}&type=$type"

    /**
     * h5Host is read on each call, so a changed host applies to every later address.
     */
    fun createAgreeUrl(): String = "$h5Host/agreement"

    fun createPolicyUrl(): String = "$h5Host/privacy"
}
