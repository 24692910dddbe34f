package com.braradex.core.data.database.model

import androidx.room.Embedded
import androidx.room.Relation

/** A device's attributes with the device. */
data class DeviceAndAttrEntity(
    @Embedded
    val attribute: DeviceAttributeEntity,
    @Relation(parentColumn = DeviceDatabase.DEVICE_ID, entityColumn = DeviceDatabase.DEVICE_ID)
    val device: DeviceEntity,
)

/** A device's settings with the device. */
data class DeviceAndAttrValueEntity(
    @Embedded
    val attributeValue: DeviceAttributeValueEntity,
    @Relation(parentColumn = DeviceDatabase.DEVICE_ID, entityColumn = DeviceDatabase.DEVICE_ID)
    val device: DeviceEntity,
)
