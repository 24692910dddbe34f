/*
 * A Room entity keeping the current setting and state values for each device as one key-value map.
 * The companion constants are the map keys that callers use to read and write entries.
 */
package com.braradex.core.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room can only store the Map column through a type converter registered on the database; one row
 * per device id.
 */
@Entity(tableName = "device_attribute_value")
data class DeviceAttributeValueEntity(
    @PrimaryKey
    @ColumnInfo(name = DeviceDatabase.DEVICE_ID)
    val deviceId: String,
    @ColumnInfo(DEVICE_ATTR_VALUE)
    val data: Map<String, Any?> = mutableMapOf(),
) {

    /**
     * Keys into data; this class fixes no value type, so readers must cast what they get.
     */
    companion object {
        const val BODY_DET_FLAG = "body_det_flag"
        const val SD_STATE = "sd_state"
        const val SD_FREE = "sd_free"
        const val SD_TOTAL = "sd_total"
        const val RECORDING_MODE = "recording_mode"
        const val AUTO_TRACKING = "auto_tracking"
        const val WATCH_POINT = "watch_point"
        const val WATCH_POINT_IDLE_TIME = "watch_point_idle_time"
        const val NIGHT_VISION_MODE = "night_vision_mode"
        const val MD_SENSITIVITY = "md_sensitivity"
        const val DEVICE_TIME_ZONE = "device_time_zone"
        const val DEVICE_TIME = "device_time"
        const val RECORDING_QUALITY = "recording_quality"
        const val BATTERY_LEVEL = "battery_level"
        const val BATTERY_MODE = "battery_mode"
        const val BATTERY_LOW = "battery_low"
        const val SPEAKER_VOLUME = "speaker_volume"
        const val ZOOM_VALUE = "zoom_value"
        const val ABILITY_MAX = "ability_max"
        const val ABILITY_TYPE = "ability_type"
        const val MD_ENABLE = "md_enabled"
        const val MIC_STATE = "mic_state"
        const val MIC_SENS = "mic_sens"
        const val LIGHTS_MODE = "lights_mode"

        /**
         * 开启服务的开关状态
         */
        const val IS_OPEN_SERVICE = "is_open_service"

        /**
         * 开启存储的开关状态
         */
        const val IS_OPEN_STORAGE = "is_open_storage"

        /**
         * 开启报警声音的开关状态
         */
        const val IS_ALARM_SOUND = "is_alarm_sound"

        /**
         * 画面旋转方式
         */
        const val PICTURE_ROTATE_MODE = "picture_rotate_mode"
    }
}
