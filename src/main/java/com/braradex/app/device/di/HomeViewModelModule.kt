/*
 * Registers the assisted factories of DeviceBoundViewModel and MineViewModel in the Mavericks view
 * model map, keyed by view model class, so that Mavericks' Hilt integration can build either one
 * from its factory.
 */
package com.braradex.app.device.di

import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.MavericksViewModelComponent
import com.airbnb.mvrx.hilt.ViewModelKey
import com.braradex.app.device.vm.DeviceBoundViewModel
import com.braradex.app.mine.MineViewModel
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.multibindings.IntoMap

/** The view models of the home tabs (device list, mine), for Mavericks' Hilt factory. */
@Module
@InstallIn(MavericksViewModelComponent::class)
interface HomeViewModelModule {
    /**
     * Binds the Factory as the map entry under its class key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(DeviceBoundViewModel::class)
    fun deviceBound(factory: DeviceBoundViewModel.Factory): AssistedViewModelFactory<*, *>

    @Binds
    @IntoMap
    @ViewModelKey(MineViewModel::class)
    fun mine(factory: MineViewModel.Factory): AssistedViewModelFactory<*, *>
}
