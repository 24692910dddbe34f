// Stand-in for the push SDK (com.alibaba.sdk.android.push, served by no registry here): FCM registration. There is no
// FCM here, so there is nothing to register with.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class GcmRegister {
    public static void register(Context context, String sendId, String applicationId, String projectId,
                                String apiKey) {
    }
}
