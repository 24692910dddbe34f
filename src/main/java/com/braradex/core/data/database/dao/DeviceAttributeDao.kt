package com.braradex.core.data.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface DeviceAttributeDao {

    @Query("DELETE FROM device_attribute")
    suspend fun deleteAll()
}
