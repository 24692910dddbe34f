/*
 * Registers the assisted factories of the four player view models, DevicePlayViewModel,
 * DeviceControlViewModel, CardPlayBackViewModel and MotionDetectionViewModel, in the Mavericks
 * view model map keyed by class, so Mavericks' Hilt support can create each from its factory.
 */
package com.braradex.app.device.di

import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.MavericksViewModelComponent
import com.airbnb.mvrx.hilt.ViewModelKey
import com.braradex.app.device.vm.CardPlayBackViewModel
import com.braradex.app.device.vm.DeviceControlViewModel
import com.braradex.app.device.vm.DevicePlayViewModel
import com.braradex.app.device.vm.MotionDetectionViewModel
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.multibindings.IntoMap

/** The view models of the device player, for Mavericks' Hilt factory. */
@Module
@InstallIn(MavericksViewModelComponent::class)
interface PlayerViewModelModule {
    /**
     * Dagger needs a distinct class key per map entry; each method adds one, mapping the view
     * model class to the Factory that builds it.
     */
    @Binds
    @IntoMap
    @ViewModelKey(DevicePlayViewModel::class)
    fun devicePlay(factory: DevicePlayViewModel.Factory): AssistedViewModelFactory<*, *>

    @Binds
    @IntoMap
    @ViewModelKey(DeviceControlViewModel::class)
    fun deviceControl(factory: DeviceControlViewModel.Factory): AssistedViewModelFactory<*, *>

    @Binds
    @IntoMap
    @ViewModelKey(CardPlayBackViewModel::class)
    fun cardPlayBack(factory: CardPlayBackViewModel.Factory): AssistedViewModelFactory<*, *>

    @Binds
    @IntoMap
    @ViewModelKey(MotionDetectionViewModel::class)
    fun motionDetection(factory: MotionDetectionViewModel.Factory): AssistedViewModelFactory<*, *>
}
