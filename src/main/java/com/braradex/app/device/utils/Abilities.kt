package com.braradex.app.device.utils

import com.brirolin.ai.iot.core.media.capture.video.CodecType

/**
 * The abilities a device reports, each under its [alias] (the key in the device's and the cloud's abilities);
 * the CUSTOM_ ones are the app's own controls, which no device reports.
 */
enum class AbiProperties {
    ALARM_LIGHT, ALERT_SOUND, AUDIO_FMT, AUTO_TRACKING, BATTERY_CAM, CALL_TIME, CAP_AI, CAP_DEFENCE, CAP_ZOOM, DAY_NIGHT,
    DEVICE_TYPE, DOUBLE_LIGHT, EVENT_SET, EXT_FLAGS, EXT_INSTRUCTIONS, GPS, G_SENSOR, MD_CAPABILITIES, MICROPHONE,
    MULTI_CHANNELS, NETWORK_4G, PIR, PROFILE, RECORD_CONF, RESOLUTIONS, ROTATE_VIDEO, SCREEN, SPEAKER, SUPPORT_PTZ, UDF,
    CUSTOM_STORAGE_CLOUD, CUSTOM_SHARE, CUSTOM_HUMAN_BODY, CUSTOM_SD_RECORD;

    /**
     * alias is the lower-cased name, e.g. CAP_AI gives "cap_ai"; renaming a constant changes the
     * key it matches.
     */
    val alias: String = name.lowercase()
}

/** The cap_ai ability (JSON): the AI the device runs itself, e.g. {"hwAi":[{"type":"body"}]}. */
data class CapAi(val hwAi: List<Item>? = null) {
    /**
     * Either field may be absent from the JSON, so each level is nullable with a null default.
     */
    data class Item(val type: String? = null)
}

/** The picture of a device's screen ability: its size and codec. */
data class ScreenConfigure(val width: Int, val height: Int, val encode: CodecType)
