/*
 * Room DAO over device_list and the two per-device attribute tables. Flow queries re-emit whenever
 * the tables they read change, while the suspend and plain versions return one snapshot. The
 * per-user list and count queries skip shared devices (shared_device=0), so a count always matches
 * the size of the matching list. Writes come in three conflict modes: upsert, insert that keeps
 * existing rows, and update of rows that already exist.
 */
package com.braradex.core.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import com.braradex.core.data.database.model.DeviceAndAttrEntity
import com.braradex.core.data.database.model.DeviceAndAttrValueEntity
import com.braradex.core.data.database.model.DeviceAttributeValueEntity
import com.braradex.core.data.database.model.DeviceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DeviceDao {
    /**
     * Newest activity first: a device with a larger last_msg_timestamp comes before one with a
     * smaller value.
     */
    @Transaction
    @Query("SELECT * FROM device_list WHERE user_id=:userId AND shared_device=0 ORDER BY last_msg_timestamp DESC ")
    fun getDeviceListFlow(userId: String): Flow<List<DeviceEntity>>

    /**
     * Not suspending, so it blocks the calling thread; Room rejects main-thread queries unless the
     * database allows them.
     */
    @Transaction
    @Query("SELECT * FROM device_list WHERE user_id=:userId  AND shared_device=0 ORDER BY last_msg_timestamp DESC")
    fun getDeviceList(userId: String): List<DeviceEntity>

    /**
     * Uses the same WHERE clause as the list queries, so it counts exactly the rows they return.
     */
    @Transaction
    @Query("SELECT COUNT(*) FROM device_list WHERE user_id=:userId AND shared_device=0 ")
    fun deviceListCountFlow(userId: String): Flow<Long>

    @Transaction
    @Query("SELECT COUNT(*) FROM device_list WHERE user_id=:userId AND shared_device=0 ")
    suspend fun deviceListCount(userId: String): Long

    /**
     * Emits null while no row has this id, and again if the row is later deleted.
     */
    @Transaction
    @Query("SELECT * FROM device_list WHERE device_id=:deviceId")
    fun getDeviceFlow(deviceId: String): Flow<DeviceEntity?>

    @Transaction
    @Query("SELECT * FROM device_list WHERE device_id=:deviceId")
    suspend fun getDevice(deviceId: String): DeviceEntity?

    @Transaction
    @Query("UPDATE device_list SET device_name=:name WHERE device_id=:deviceId")
    suspend fun updateName(deviceId: String, name: String)

    /**
     * Room stores the Boolean as an integer, 1 for true and 0 for false.
     */
    @Transaction
    @Query("UPDATE device_list SET device_network=:online WHERE device_id=:deviceId")
    suspend fun updateOnLineState(deviceId: String, online: Boolean)

    @Transaction
    @Query("UPDATE device_list SET device_is_open=:isOpen WHERE device_id=:deviceId")
    suspend fun updateOpenState(deviceId: String, isOpen: Boolean)

    @Transaction
    @Query("SELECT * FROM device_attribute_value WHERE device_id=:deviceId")
    fun getDeviceAttributeValueFlow(deviceId: String): Flow<DeviceAttributeValueEntity?>

    /**
     * Inner join, so this emits null when the device lacks either its device_list row or its
     * attribute value row.
     */
    @Transaction
    @Query("SELECT * FROM device_attribute_value INNER JOIN device_list ON device_attribute_value.device_id = device_list.device_id WHERE device_list.device_id=:deviceId")
    fun getDeviceAndAttrValueFlow(deviceId: String): Flow<DeviceAndAttrValueEntity?>

    @Transaction
    @Query("SELECT * FROM device_attribute INNER JOIN device_list ON device_attribute.device_id = device_list.device_id WHERE device_list.device_id=:deviceId")
    fun getDeviceAndAttrFlow(deviceId: String): Flow<DeviceAndAttrEntity?>

    /**
     * An empty ids list matches nothing and deletes no rows.
     */
    @Transaction
    @Query("DELETE FROM device_list WHERE device_id IN (:ids)")
    suspend fun deleteDevices(ids: List<String>)

    /**
     * Inserts unknown ids and updates known ones by primary key; the returned list has one entry
     * per input, with -1 for rows that were updated.
     */
    @Transaction
    @Upsert
    suspend fun upsertDevices(devices: List<DeviceEntity>): List<Long>

    /**
     * An id that already exists is left unchanged and gets -1 in the result, so incoming data
     * never overwrites it.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertDeviceList(devices: List<DeviceEntity>): List<Long>

    /**
     * Rows are matched by primary key, and inputs without a stored row are skipped.
     */
    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    suspend fun updateDevices(devices: List<DeviceEntity>)

    /**
     * Not filtered by user_id, so it clears the devices of every user.
     */
    @Transaction
    @Query("DELETE FROM device_list")
    suspend fun deleteAllDevices()
}
