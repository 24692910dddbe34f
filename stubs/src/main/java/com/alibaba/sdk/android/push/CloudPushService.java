// Stand-in for the push SDK (com.alibaba.sdk.android.push, served by no registry here): the push channel of this phone.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers this phone for pushes; the callback gets the device id the channel gave it. */
    void register(Context context, CommonCallback callback);

    /** The id this phone registered under, or null before a registration succeeded. */
    String getDeviceId();
}
