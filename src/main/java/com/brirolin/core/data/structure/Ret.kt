package com.brirolin.core.data.structure

/** The outcome of an action that returns no data. */
class Ret(val success: Boolean, val code: Int, val message: String?) {
    companion object {
        /**
         * Success is code 0 with an empty message, as in Resp.success.
         */
        @JvmStatic
        fun success(): Ret = Ret(true, 0, "")

        @JvmStatic
        fun error(code: Int, message: String?): Ret = Ret(false, code, message)
    }

    override fun toString() = "Ret(success=$success, code=$code, message=$message)"
}
