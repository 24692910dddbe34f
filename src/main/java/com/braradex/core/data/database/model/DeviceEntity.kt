package com.braradex.core.data.database.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A device in the list of the account [accountName].
 */
@Entity(tableName = "device_list")
data class DeviceEntity(
    @PrimaryKey
    @ColumnInfo(name = DeviceDatabase.DEVICE_ID)
    val deviceId: String,
    @ColumnInfo(name = "user_id")
    val accountName: String,
    @ColumnInfo(name = "is_owner")
    val isOwner: Boolean,
    @ColumnInfo(name = "device_name")
    val deviceName: String,
    val thumbnail: String? = null,
    @ColumnInfo(name = "device_network")
    val isOnline: Boolean = false,
    /** How the device reaches the network: "lan", "wifi", "sim" (4G), ... */
    @ColumnInfo(name = "connection_mode")
    val connectionMode: String? = null,
    @ColumnInfo(name = "product_name")
    val productName: String? = null,
    @ColumnInfo(name = "extra_info")
    val extraInfoMap: Map<String, Any?>? = null,
    @ColumnInfo(name = "shared_device")
    val sharedDevice: Boolean = false,
    @ColumnInfo(name = "last_msg_timestamp")
    val lastMsgTimestamp: Long = 0,
    /** Whether the camera is switched on; null until it is known. */
    @ColumnInfo(name = "device_is_open")
    val isOpen: Boolean? = null,
)
