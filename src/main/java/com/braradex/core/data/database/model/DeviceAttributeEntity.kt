/*
 * A Room entity holding the ability strings for each device, plus checks that read those strings
 * to decide whether a feature is available. Every check accepts a null entity and returns false
 * for it or for a missing field.
 */
package com.braradex.core.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The abilities a device reports, one text each, as the cloud sends them (null: not reported).
 */
@Entity(tableName = "device_attribute")
data class DeviceAttributeEntity(
    @PrimaryKey
    @ColumnInfo(name = DeviceDatabase.DEVICE_ID)
    val deviceId: String,
    val network4G: String? = null,
    val alarmLight: String? = null,
    val alertSound: String? = null,
    val audioFmt: String? = null,
    val autoTracking: String? = null,
    val batteryCam: String? = null,
    val callTime: String? = null,
    val capAi: String? = null,
    val capDefence: String? = null,
    val capZoom: String? = null,
    val dayNight: String? = null,
    val deviceType: String? = null,
    val doubleLight: String? = null,
    val eventSet: String? = null,
    val extFlags: String? = null,
    val extInstructions: String? = null,
    val gps: String? = null,
    val gSensor: String? = null,
    val mdCapabilities: String? = null,
    val microphone: String? = null,
    val multiChannels: String? = null,
    val pir: String? = null,
    val profile: String? = null,
    val recordConf: String? = null,
    val resolutions: String? = null,
    val rotateVideo: String? = null,
    val screen: String? = null,
    val speaker: String? = null,
    val supportPTZ: String? = null,
    val udf: String? = null,
)

/**
 * The match is case-sensitive: "Absolute,Cruise" gives true, but "cruise" gives false.
 */
fun DeviceAttributeEntity?.isSupportCruise(): Boolean {
    return this?.supportPTZ?.contains("Cruise") == true
}

/**
 * Lowercases the text first, so any text containing "absolute" or "watchpos" passes; for example
 * "WatchPos" gives true and "Cruise" gives false.
 */
fun DeviceAttributeEntity?.isSupportWatchPos(): Boolean {
    return this?.run {
        val strLowerCase = supportPTZ?.lowercase()
        strLowerCase?.contains("absolute,watchpos") == true
                || strLowerCase?.contains("absolute") == true
                || strLowerCase?.contains("watchpos") == true
    } ?: false
}

/**
 * Case-insensitive: "TuneVol" gives true, while an empty text returns false before the lowercase
 * step.
 */
fun DeviceAttributeEntity?.isSupportMicSens(): Boolean {
    if (this == null) {
        return false
    }
    if (microphone.isNullOrEmpty()) {
        return false
    }
    return microphone.lowercase().contains("tunevol")
}
