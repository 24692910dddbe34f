/*
 * Builds the two top-level binding choices, Wi-Fi and 4G, each holding one nested choice in
 * stubConfig that points back to it through parentId. The getter creates a new mutable list on
 * every read, so callers can change the list they receive without affecting later reads.
 */
package com.braradex.app.device.utils

import com.braradex.app.device.R

object BindingConfig {

    const val BIND_WIFI = 0

    const val BIND_4G = 1

    const val BIND_BLE = 2

    const val BIND_AP = 3

    /**
     * Child ids are not unique alone: the 4G child uses 0, the same value as BIND_WIFI, so
     * children must be matched by parentId too.
     */
    val bindingWay: MutableList<ChooseEntity>
        get() = mutableListOf(
            ChooseEntity(
                id = BIND_WIFI,
                icon = R.mipmap.ic_choose_wifi,
                labelResId = R.string.device_wifi,
                summaryResId = R.string.device_wifi_explain,
                stubConfig = mutableListOf(
                    ChooseEntity(
                        id = BIND_BLE,
                        parentId = BIND_WIFI,
                        icon = R.mipmap.ic_choose_s_scan,
                        labelResId = R.string.qrcode_add,
                        summaryResId = R.string.qrcode_add_explain
                    ),
                )
            ),
            ChooseEntity(
                id = BIND_4G,
                icon = R.mipmap.ic_choose_4g,
                labelResId = R.string.device_4g,
                summaryResId = R.string.device_4g_explain,
                stubConfig = mutableListOf(
                    ChooseEntity(
                        id = 0,
                        parentId = BIND_4G,
                        icon = R.mipmap.ic_choose_s_scan,
                        labelResId = R.string.device_bind_4g_scan,
                        summaryResId = R.string.device_bind_4g_explain
                    ),
                )
            )
        )
}
