package com.braradex.core.data.result

/**
 * The outcome of a query: its data, an error with the server's code and message, or still loading.
 */
sealed class LatteResult<out T> {
    data class Success<out T>(val data: T) : LatteResult<T>()

    /** Succeeded with no data to return. */
    object SuccessNone : LatteResult<Nothing>()

    /**
     * code is the cloud's or HTTP status code, or -1 when there was none.
     */
    data class Error(val code: Int, val message: String?) : LatteResult<Nothing>()

    object Loading : LatteResult<Nothing>()
}
