package com.braradex.core.data.database

import com.braradex.core.data.database.dao.DeviceAttributeDao
import com.braradex.core.data.database.dao.DeviceDao
import javax.inject.Inject

/** The DAOs of the device database, handed on together. */
class DaoWrapper @Inject constructor(
    val deviceDao: DeviceDao,
    val deviceAttributeDao: DeviceAttributeDao,
)
