package com.brirolin.module.socket;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;

/** Where the persistent connection goes. */
public final class PersistentConnection {

    private PersistentConnection() {
    }

    /** The websocket URL stored under EnvironmentProxy.PRE_WEB_SOCKET_URL. */
    public static String url() {
        // The URL is read from preferences on every call, so a newly stored URL reaches the next
        // caller.
        return PreferenceUtil.getString(GlobalApplicationContext.application(), EnvironmentProxy.PRE_WEB_SOCKET_URL);
    }
}
