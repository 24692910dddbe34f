package com.braradex.core.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.brirolin.base.toolkit.GlobalApplicationContext
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The signed-in account, kept in the application's preferences so that it outlives the process: a login stores the
 * token and the account name here, the splash reads them at the next start.
 */
object AccountPreference {

    /**
     * Looked up on each access; Android keeps one instance per name, so repeat calls are cheap.
     */
    private val preferences: SharedPreferences
        get() = GlobalApplicationContext.application().getSharedPreferences("account", Context.MODE_PRIVATE)

    /**
     * Empty when no login has been stored.
     */
    var token: String by string("token")

    var customToken: String by string("custom_token")

    /**
     * Readable only: no setter is exposed here.
     */
    val accountName: String by string("account_name")

    /**
     * -1 when no account is stored. apply() updates memory at once and writes the disk later.
     */
    var accountId: Long
        get() = preferences.getLong("account_id", -1)
        set(value) = preferences.edit().putLong("account_id", value).apply()

    var isThirdLogin: Boolean
        get() = preferences.getBoolean("third_login", false)
        set(value) = preferences.edit().putBoolean("third_login", value).apply()

    /** The device whose notification was tapped; the device list opens it once loaded. */
    var willOpenNotifyDeviceId: String by string("will_open_notify_device_id")

    /** The path of the cover saved on this phone for the device, if one was saved. */
    fun getSaveThumbnailPath(deviceId: String): String? = preferences.getString("thumbnail_$deviceId", null)

    /** Whether the user agreed to the agreement and the privacy policy. */
    fun isAgreeSign(): Boolean = preferences.getBoolean("agree_sign", false)

    /** Forgets the password remembered for the account, so the login screen does not fill it in. */
    fun updatePassword(accountName: String) {
        preferences.edit().remove("password_$accountName").apply()
    }

    private fun string(key: String) = object : ReadWriteProperty<Any, String> {
        // An unset key reads as empty text, never null.
        override fun getValue(thisRef: Any, property: KProperty<*>): String = preferences.getString(key, "") ?: ""

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) =
            preferences.edit().putString(key, value).apply()
    }
}
