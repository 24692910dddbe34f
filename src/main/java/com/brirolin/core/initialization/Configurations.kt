/*
 * Holds the settings the app passes at start, set through a builder whose setters each return the
 * builder for chaining; values left unset stay empty strings and false.
 */
package com.brirolin.core.initialization

import android.content.Context

/** What the app tells the SDK at start: its cloud app id, debug mode, language and country. */
class Configurations private constructor(
    val context: Context,
    val appId: String,
    val debugMode: Boolean,
    val language: String,
    val country: String,
) {
    class Builder(private val context: Context) {
        private var appId = ""
        private var debugMode = false
        private var language = ""
        private var country = ""

        fun setAppId(appId: String) = apply { this.appId = appId }

        fun enableDebugMode(debugMode: Boolean) = apply { this.debugMode = debugMode }

        fun setLanguage(language: String) = apply { this.language = language }

        fun setCountry(country: String) = apply { this.country = country }

        /**
         * The application context is stored where there is one, else the context passed in, so an
         * Activity given here is not kept.
         */
        fun build() = Configurations(context.applicationContext ?: context, appId, debugMode, language, country)
    }
}
