package com.braradex.app.device.vm

import com.airbnb.mvrx.MavericksState
import com.braradex.core.common.platform.LatteViewEvents
import com.braradex.core.common.platform.LatteViewModelAction

/**
 * The device list: whether a query runs, how many devices the cloud has ([total]) and the list holds ([count]),
 * and the last page loaded ([offset], from 0).
 */
data class DeviceBoundState(
    val isLoading: Boolean = false,
    val total: Int = 0,
    val count: Int = 0,
    val offset: Int = 0,
) : MavericksState {
    /**
     * True while the list holds fewer devices than the cloud reports, e.g. count 20 of total 45;
     * with total 0 it is false.
     */
    val hasMore: Boolean get() = count < total
}

sealed class DeviceBoundAction : LatteViewModelAction {
    /** Loads the first page anew, or the next one when [loadMore]. */
    class QueryListAction(val loadMore: Boolean = false) : DeviceBoundAction()

    class RefreshThumbnailAction(val ids: List<String>) : DeviceBoundAction()
}

sealed interface DeviceBoundEvent : LatteViewEvents
