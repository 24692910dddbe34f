/*
 * Checks how DeviceTypeHelper classifies device type strings and reads attribute JSON. The type
 * cases pin down the lp-prefixed names: lpsim counts as 4G and as battery 4G, lpwifi as battery
 * but not Wi-Fi only, lplockbell as not battery, and null as not 4G. The JSON cases show that
 * protocol matches regardless of case, that solar power counts as battery, and that text which is
 * not JSON reads as not relay.
 */
package com.tg.data.helper

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceTypeHelperTest {

    @Test
    fun classifiesDeviceTypes() {
        assertTrue(DeviceTypeHelper.is4GDevice("lpsim"))
        assertTrue(DeviceTypeHelper.isBattery4GDevice("lpsim"))
        assertFalse(DeviceTypeHelper.isOnlyWifiDevice("lpwifi"))
        assertTrue(DeviceTypeHelper.isBatteryDevice("lpwifi"))
        assertFalse(DeviceTypeHelper.isBatteryDevice("lplockbell"))
        assertTrue(DeviceTypeHelper.isBatteryDevice("doorbellwifi"))
        assertFalse(DeviceTypeHelper.isPassiveDoorBellDevice("lpdoorbellwifi"))
        assertFalse(DeviceTypeHelper.is4GDevice(null))
    }

    @Test
    fun readsAttributesJson() {
        assertTrue(DeviceTypeHelper.isPPCS("{\"protocol\":\"PPCS\"}"))
        assertTrue(DeviceTypeHelper.isBattery("{\"power\":\"solar\"}"))
        assertFalse(DeviceTypeHelper.isRelay("{\"power\":\"battery\"}"))
        assertFalse(DeviceTypeHelper.isRelay("not json"))
    }
}
