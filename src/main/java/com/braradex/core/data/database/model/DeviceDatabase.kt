package com.braradex.core.data.database.model

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.braradex.core.data.database.dao.DeviceAttributeDao
import com.braradex.core.data.database.dao.DeviceDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The column of DeviceAttributeValueEntity that holds its settings map. */
const val DEVICE_ATTR_VALUE = "attr_value"

/**
 * The devices of the signed-in account, their attributes and their settings, kept on the phone.
 */
@Database(
    entities = [DeviceEntity::class, DeviceAttributeEntity::class, DeviceAttributeValueEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room applies MapConverter to every Map<String, Any?> column of these entities, such as
 * DeviceEntity.extraInfoMap.
 */
@TypeConverters(MapConverter::class)
abstract class DeviceDatabase : RoomDatabase() {

    abstract fun deviceDao(): DeviceDao

    abstract fun deviceAttributeDao(): DeviceAttributeDao

    companion object {
        const val DEVICE_ID = "device_id"
    }
}

/** Maps are stored as JSON; numbers come back as Double. */
class MapConverter {
    private val gson = Gson()

    /**
     * A null map is stored as SQL NULL, not as the JSON text "null".
     */
    @TypeConverter
    fun fromMap(map: Map<String, @JvmSuppressWildcards Any?>?): String? = map?.let { gson.toJson(it) }

    /**
     * The anonymous TypeToken subclass keeps the generic Map type that erasure would drop.
     */
    @TypeConverter
    fun toMap(json: String?): Map<String, @JvmSuppressWildcards Any?>? =
        json?.let { gson.fromJson(it, object : TypeToken<Map<String, Any?>>() {}.type) }
}
