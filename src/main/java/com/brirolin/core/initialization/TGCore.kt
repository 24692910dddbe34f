package com.brirolin.core.initialization

import com.brirolin.core.backend.service.ep.EnvironmentProxy
import com.brirolin.core.backend.service.http.HttpConfigurations
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.tg.appcommon.android.TGLog

/**
 * Starts the SDK: the HTTP configuration (app id, package, language) and the cloud hosts (stored ones first, else
 * the environment's defaults; debug mode picks the test environment).
 */
object TGCore {

    @JvmStatic
    fun initialize(configurations: Configurations) {
        TGLog.i("TGCore", "[initialize] appId = ${configurations.appId}, debug = ${configurations.debugMode}, " +
                "language = ${configurations.language}, country = ${configurations.country}")
        HttpConfigurations.getInstance().apply {
            // The HTTP configuration is filled before any host is configured.
            setAppId(configurations.appId)
            setPackageName(configurations.context.packageName)
            setLanguage(configurations.language)
        }
        HttpLoggingInterceptor.init(configurations.context)
        // This must come before configureDefaultHost, because debug mode picks the test
        // environment's hosts.
        EnvironmentProxy.setDebug(configurations.debugMode)
        EnvironmentProxy.configureDefaultHost()
        // Called after the default host, in this order.
        EnvironmentProxy.configureHub()
        EnvironmentProxy.initStatic()
    }
}
