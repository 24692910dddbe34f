package com.brirolin.core.data.structure

/**
 * The result of a cloud request or a device instruction: its data on success, else the code and message of the
 * failure. Cloud replies arrive in this same shape ({"success", "code", "message", "data"}).
 */
class Resp<T>(
    val success: Boolean = false,
    val data: T? = null,
    val code: Int? = null,
    val message: String? = null,
) {
    companion object {
        /**
         * Success sets code 0 and an empty message, so code and message are non-null here.
         */
        @JvmStatic
        fun <T> success(data: T?): Resp<T> = Resp(true, data, 0, "")

        /**
         * An error never carries data.
         */
        @JvmStatic
        fun <T> error(code: Int, message: String?): Resp<T> = Resp(false, null, code, message)
    }

    /**
     * A ByteArray in data prints as its type and identity, not its bytes.
     */
    override fun toString() = "Resp(success=$success, code=$code, message=$message, data=$data)"
}
