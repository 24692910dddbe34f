/*
 * Reads a device's capability map, whose string values are keyed by each AbiProperties alias, and
 * turns it into booleans, raw values, a stored DeviceAttributeEntity and a ScreenConfigure. Most
 * checks go through getAbilitiesValue, which turns a null receiver, a null map, a missing key and
 * a null value all into an empty string, so each check only has to compare text. The same map
 * feeds convertEntity for storage, and convertScreenConfigure later reads the stored screen field
 * back. Live resolution labels are also mapped to display string resources here.
 */
package com.braradex.app.device.utils

import androidx.annotation.StringRes
import com.blankj.utilcode.util.GsonUtils
import com.braradex.app.device.R
import com.braradex.core.data.database.model.DeviceAttributeEntity
import com.braradex.core.data.database.model.DeviceAttributeValueEntity
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.core.media.source.impl.live.LiveResolutions
import com.brirolin.core.universal.instructions.BasicInstruction
import com.brirolin.core.universal.instructions.StorageInstruction

/**
 * 设备属性
 */
fun BasicInstruction.DeviceProperties?.isAbilitiesSupport(property: AbiProperties): Boolean {
    this ?: return false
    // A null map or missing key defaults to "No", so any value other than exactly "No", even an
    // empty string, counts as supported; the comparison is case-sensitive.
    val value = abilities?.get(property.alias) ?: "No"
    return value != "No"
}

/**
 * 设备属性
 */
fun BasicInstruction.DeviceProperties?.getAbilitiesValue(property: AbiProperties): String {
    this ?: return ""
    return abilities?.get(property.alias) ?: ""
}

/**
 * 判断设备是否支持移动追踪
 * @see [Yes(设备支持移动追踪) | No(设备不支持移动追踪)]
 */
val BasicInstruction.DeviceProperties?.isSupportMotionTrack: Boolean
    get() = getAbilitiesValue(AbiProperties.AUTO_TRACKING)
        .lowercase() == "yes"
/**
 * 判断设备是否支持md_capabilities
 */
val BasicInstruction.DeviceProperties?.isSupportMDCapabilities: Boolean
    get() = getAbilitiesValue(AbiProperties.MD_CAPABILITIES)
        .lowercase() !in listOf("no")
/**
 * 判断设备是否支持人体侦测
 */
val BasicInstruction.DeviceProperties?.isSupportHumanBody: Boolean
    get() {
        val capAi = this?.abilities?.get(AbiProperties.CAP_AI.alias) ?: ""
        // 人体侦测不支持
        if (capAi == "No") return false
        // "No" and empty values are turned away first, so only other text reaches the JSON parser.
        if (capAi.isEmpty()) return false
        val ai = GsonUtils.fromJson(capAi, CapAi::class.java)
        // Supported when any hwAi entry has type "bd" or "body"; a null hwAi list gives false.
        // Example: entries typed "face" and "body" match on the second.
        val hwAi =
            ai.hwAi?.firstOrNull { aiItem -> aiItem.type == "bd" || aiItem.type == "body" }
        return hwAi != null
    }

/**
 * True whenever the NETWORK_4G key is present, whatever its value, even "No" or null.
 */
val BasicInstruction.DeviceProperties?.isSupport4G: Boolean
    get() {
        this ?: return false
        abilities ?: return false
        return abilities!!.containsKey(AbiProperties.NETWORK_4G.alias)
    }

/**
 * 判断设备是否支持告警
 */
val BasicInstruction.DeviceProperties?.isSupportAlarm: Boolean
    get() {
        // Both checks must pass: ALERT_SOUND must read "yes" in any letter case, and
        // EXT_INSTRUCTIONS must contain "alarm" anywhere as a substring.
        val alertSound =
            getAbilitiesValue(AbiProperties.ALERT_SOUND).lowercase() == "yes"
        if(!alertSound) return false
        val extInstructions = getAbilitiesValue(AbiProperties.EXT_INSTRUCTIONS)
        if (extInstructions.isEmpty()) return false
        return extInstructions.contains("alarm")
    }

/**
 * 是否支持数字缩放
 * @return [Boolean]
 */
val BasicInstruction.DeviceProperties?.isSupportZoom: Boolean
    get() {
        // A missing or empty CAP_ZOOM means no zoom; any other value except "no", in any letter
        // case, means zoom.
        val capZoom = this?.abilities?.get(AbiProperties.CAP_ZOOM.alias) ?: return false
        if (capZoom.isEmpty()) return false
        return capZoom.lowercase() != "no"
    }

/**
 * 支持设备云台的精确缩放
 * @return [Boolean]
 */
val BasicInstruction.DeviceProperties?.isSupportPrecisionZoom: Boolean
    get() {
        val capZoom = this?.abilities?.get(AbiProperties.CAP_ZOOM.alias) ?: return false
        // Judged apart from isSupportZoom: true only when CAP_ZOOM contains "unknown" as a
        // case-sensitive substring.
        return capZoom.contains("unknown")
    }

/**
 * 是否支持分档调节扬声器的音量
 */
val BasicInstruction.DeviceProperties?.isSupportTurnVol: Boolean
    get() {
        val speaker = this?.abilities?.get(AbiProperties.SPEAKER.alias)
        if (speaker.isNullOrEmpty()) return false
        // Only "tunevol", in any letter case, enables stepped volume; other speaker values give
        // false.
        return speaker.lowercase() == "tunevol"
    }

/**
 * 是否支持昼夜模式切换
 */
val BasicInstruction.DeviceProperties?.isSupportDayNight: Boolean
    get() {
        val isSupport = this?.abilities?.get(AbiProperties.DAY_NIGHT.alias)
        if (isSupport.isNullOrEmpty()) return false
        // Only "yes" in any letter case is true; a missing or empty value is false.
        return isSupport.lowercase() == "yes"
    }

/**
 * 是否支持双灯
 */
val BasicInstruction.DeviceProperties?.isSupportDoubleLight: Boolean
    get() {
        val isSupport = this?.abilities?.get(AbiProperties.DOUBLE_LIGHT.alias)
        if (isSupport.isNullOrEmpty()) return false
        // Only "yes" in any letter case is true; a missing or empty value is false.
        return isSupport.lowercase() == "yes"
    }

/**
 * UHD and FHD share one string, and any label not listed falls back to high_definition.
 */
@StringRes
fun LiveResolutions.asLabelResId(): Int {
    return when(label) {
        "HD" -> R.string.full_high_definition
        "UHD" -> R.string.ultra_high_definition
        "FHD" -> R.string.ultra_high_definition
        "WQHD" -> R.string.full_high_definition_uhd
        else -> R.string.high_definition
    }
}

/**
 * 判断是否是超高清分辨率
 */
fun LiveResolutions.isUHD(): Boolean {
    // True for HD, UHD and FHD only; WQHD and every other label give false, matched
    // case-sensitively.
    return this.label in arrayOf("HD", "UHD", "FHD")
}

/**
 * 将云端接口获取到的设备属性，转化为 DeviceAttributeEntity 对象
 */
fun BasicInstruction.DeviceProperties.convertEntity(deviceId: String): DeviceAttributeEntity {
    return abilities.run {
        // A null map is replaced by an empty one, so every field becomes null; keys not named
        // below are not carried into the entity.
        val map = this ?: mutableMapOf<String, String?>()
        DeviceAttributeEntity(
            deviceId = deviceId,
            network4G = map[AbiProperties.NETWORK_4G.alias],
            alarmLight = map[AbiProperties.ALARM_LIGHT.alias],
            alertSound = map[AbiProperties.ALERT_SOUND.alias],
            audioFmt = map[AbiProperties.AUDIO_FMT.alias],
            autoTracking = map[AbiProperties.AUTO_TRACKING.alias],
            batteryCam = map[AbiProperties.BATTERY_CAM.alias],
            callTime = map[AbiProperties.CALL_TIME.alias],
            capAi = map[AbiProperties.CAP_AI.alias],
            capDefence = map[AbiProperties.CAP_DEFENCE.alias],
            capZoom = map[AbiProperties.CAP_ZOOM.alias],
            dayNight = map[AbiProperties.DAY_NIGHT.alias],
            deviceType = map[AbiProperties.DEVICE_TYPE.alias],
            doubleLight = map[AbiProperties.DOUBLE_LIGHT.alias],
            eventSet = map[AbiProperties.EVENT_SET.alias],
            extFlags = map[AbiProperties.EXT_FLAGS.alias],
            extInstructions = map[AbiProperties.EXT_INSTRUCTIONS.alias],
            gps = map[AbiProperties.GPS.alias],
            gSensor = map[AbiProperties.G_SENSOR.alias],
            mdCapabilities = map[AbiProperties.MD_CAPABILITIES.alias],
            microphone = map[AbiProperties.MICROPHONE.alias],
            multiChannels = map[AbiProperties.MULTI_CHANNELS.alias],
            pir = map[AbiProperties.PIR.alias],
            profile = map[AbiProperties.PROFILE.alias],
            recordConf = map[AbiProperties.RECORD_CONF.alias],
            resolutions = map[AbiProperties.RESOLUTIONS.alias],
            rotateVideo = map[AbiProperties.ROTATE_VIDEO.alias],
            screen = map[AbiProperties.SCREEN.alias],
            speaker = map[AbiProperties.SPEAKER.alias],
            supportPTZ = map[AbiProperties.SUPPORT_PTZ.alias],
            udf = map[AbiProperties.UDF.alias],
        )
    }
}

/**
 * 返回是否存在 SDcard
 */
fun DeviceAttributeValueEntity.hasSDCard(): Boolean {
    // False when sd_state is absent, not a String, or empty; otherwise true unless it equals the
    // NOT_EXIST enum name.
    val sdState = data["sd_state"] as? String
    if(sdState.isNullOrEmpty()) return false
    return sdState != StorageInstruction.State.NOT_EXIST.name
}

/**
 * Parses screen as codec:WIDTHxHEIGHT, filling each missing or unparsable part with h264, 320 or
 * 240. Examples: "mjpeg:640x480" gives MJPEG 640x480, a null screen gives AVC 320x240, and
 * "h264:1280x" gives AVC 1280x240.
 */
fun DeviceAttributeEntity?.convertScreenConfigure(): ScreenConfigure? {
    this ?: return null
    val strings = screen.orEmpty().split(":")
    val encode = strings.getOrElse(0) { "h264" }.ifEmpty { "h264" }
    val res = strings.getOrElse(1) { "320x240" }.split("x")
    val width = res.getOrElse(0) { "320" }.toIntOrNull() ?: 320
    val height = res.getOrElse(1) { "240" }.toIntOrNull() ?: 240
    // Only the exact lowercase "h264" gives AVC; any other codec text, such as "H264", becomes
    // MJPEG.
    val codecType =
        if(encode == "h264") CodecType.AVC
        else CodecType.MJPEG
    return ScreenConfigure(
        width = width,
        height = height,
        encode = codecType
    )
}
