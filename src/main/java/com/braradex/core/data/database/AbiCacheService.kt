/*
 * Cache service reached through ARouter that empties the device_attribute table. init fetches the
 * DAO wrapper from the Hilt singleton component, and clear deletes all rows.
 */
package com.braradex.core.data.database

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.braradex.core.common.ARouterConstants
import com.braradex.core.common.service.ICacheService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.runBlocking

/** The cache of device abilities (table device_attribute); clearing it makes them be read again from the cloud. */
@Route(path = ARouterConstants.Service.ABI_CACHE_SERVICE)
class AbiCacheService : ICacheService {

    /**
     * Lets this class, which Dagger does not construct, pull the wrapper from the application
     * component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Daos {
        fun daoWrapper(): DaoWrapper
    }

    private lateinit var daoWrapper: DaoWrapper

    override fun init(context: Context) {
        daoWrapper = EntryPointAccessors.fromApplication(context, Daos::class.java).daoWrapper()
    }

    /**
     * Blocks the calling thread until the delete finishes; calling it before init throws, as
     * daoWrapper is lateinit.
     */
    override fun clear() = runBlocking { daoWrapper.deviceAttributeDao.deleteAll() }
}
