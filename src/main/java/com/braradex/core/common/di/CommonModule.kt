/*
 * Hilt bindings for the whole app: the IO coroutine dispatcher under the Dispatcher(IO) qualifier,
 * and the application context offered as an unqualified Context.
 */
package com.braradex.core.common.di

import android.content.Context
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object CommonModule {

    /**
     * Unscoped, but Dispatchers.IO is one shared dispatcher, so every injection gets the same
     * pool.
     */
    @Provides
    @Dispatcher(LatteDispatchers.IO)
    fun io(): CoroutineDispatcher = Dispatchers.IO

    /** View models take a plain Context: the application's. */
    @Provides
    fun context(@ApplicationContext context: Context): Context = context
}
