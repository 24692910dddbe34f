/*
 * Room DAO for device attributes: clears the attribute table and reads, writes and merges
 * per-device value maps.
 */
package com.braradex.core.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.braradex.core.data.database.model.DeviceAttributeValueEntity

@Dao
interface DeviceAttributeDao {

    @Query("DELETE FROM device_attribute")
    suspend fun deleteAll()

    @Query("SELECT * FROM device_attribute_value WHERE device_id=:deviceId")
    suspend fun getAttributeValue(deviceId: String): DeviceAttributeValueEntity?

    @Upsert
    suspend fun upsertAttributeValue(value: DeviceAttributeValueEntity)

    /** Sets these settings of the device, keeping its others. */
    @Transaction
    suspend fun putAttributeValues(deviceId: String, values: Map<String, Any?>) {
        // Later keys win: stored {a=1, b=2} plus {b=3} gives {a=1, b=3}; with no stored row only
        // the new values are saved.
        upsertAttributeValue(DeviceAttributeValueEntity(deviceId, getAttributeValue(deviceId)?.data.orEmpty() + values))
    }
}
