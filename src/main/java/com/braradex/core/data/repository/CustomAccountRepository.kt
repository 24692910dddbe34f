package com.braradex.core.data.repository

import com.braradex.core.data.result.LatteResult
import com.brirolin.core.backend.service.api.TGCoreServiceApi
import javax.inject.Inject

/** The user's account on the cloud. */
class CustomAccountRepository @Inject constructor() {

    /** Ends the session of these tokens on the cloud: SuccessNone, else the cloud's error (400: the token is not valid). */
    suspend fun logout(customToken: String, token: String): LatteResult<Unit> {
        val resp = TGCoreServiceApi.call { logout(mapOf("customToken" to customToken, "token" to token)) }
        // A failure without a code is reported as -1, the same code TGCoreServiceApi.call gives a
        // failed exchange.
        return if (resp.success) LatteResult.SuccessNone else LatteResult.Error(resp.code ?: -1, resp.message)
    }
}
