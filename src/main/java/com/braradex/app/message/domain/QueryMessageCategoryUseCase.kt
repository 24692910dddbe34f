/*
 * Asks the cloud for the message categories of the given devices and wraps the answer in a
 * LatteResult.
 */
package com.braradex.app.message.domain

import com.braradex.core.data.result.LatteResult
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import com.brirolin.core.cloud.message.MessageCategory
import javax.inject.Inject

/** The kinds of message the devices send, as the cloud lists them. */
class QueryMessageCategoryUseCase @Inject constructor() {

    suspend operator fun invoke(deviceIds: MutableList<String>): LatteResult<List<MessageCategory>> {
        val resp = TGCoreServiceApi.call { messageCategory(deviceIds) }
        // Missing data on success becomes an empty list; a failure without a code becomes
        // Error(-1, message).
        return if (resp.success) LatteResult.Success(resp.data.orEmpty()) else LatteResult.Error(resp.code ?: -1, resp.message)
    }
}
