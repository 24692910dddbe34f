/*
 * Hilt bindings for the Room device database: one database per app component, stored in the file
 * device.db, and the two DAOs read off it.
 */
package com.braradex.core.data.database

import android.content.Context
import androidx.room.Room
import com.braradex.core.data.database.dao.DeviceAttributeDao
import com.braradex.core.data.database.dao.DeviceDao
import com.braradex.core.data.database.model.DeviceDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): DeviceDatabase =
        Room.databaseBuilder(context, DeviceDatabase::class.java, "device.db").build()

    /**
     * Unscoped: each injection asks the singleton database for its DAO.
     */
    @Provides
    fun deviceDao(database: DeviceDatabase): DeviceDao = database.deviceDao()

    @Provides
    fun deviceAttributeDao(database: DeviceDatabase): DeviceAttributeDao = database.deviceAttributeDao()
}
