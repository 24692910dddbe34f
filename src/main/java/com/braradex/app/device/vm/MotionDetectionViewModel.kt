/*
 * Motion-detection view model created the Mavericks-Hilt way. A screen passes a
 * MotionDetectionState holding the device id, and the companion object hands creation to
 * HiltMavericksViewModelFactory. That factory looks up the assisted Factory, which Dagger
 * implements, to build the instance with the injected DAO wrapper and IO dispatcher.
 */
package com.braradex.app.device.vm

import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelFactory
import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.HiltMavericksViewModelFactory
import com.braradex.core.common.dispatcher.Dispatcher
import com.braradex.core.common.dispatcher.LatteDispatchers
import com.braradex.core.data.database.DaoWrapper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Defaulted so Kotlin can build the state without arguments.
 */
data class MotionDetectionState(val deviceId: String = "") : MavericksState

/** The motion-detection settings of a device (built by the checked-in MotionDetectionViewModel_Factory). */
class MotionDetectionViewModel @AssistedInject constructor(
    @Assisted initialState: MotionDetectionState,
    private val daoWrapper: DaoWrapper,
    @Dispatcher(LatteDispatchers.IO) private val io: CoroutineDispatcher,
) : MavericksViewModel<MotionDetectionState>(initialState) {

    /**
     * Only the initial state comes from the caller; Dagger fills the other constructor parameters.
     */
    @AssistedFactory
    interface Factory : AssistedViewModelFactory<MotionDetectionViewModel, MotionDetectionState> {
        override fun create(state: MotionDetectionState): MotionDetectionViewModel
    }

    companion object : MavericksViewModelFactory<MotionDetectionViewModel, MotionDetectionState>
    by HiltMavericksViewModelFactory(MotionDetectionViewModel::class.java)
}
