// Stand-in for the push SDK (com.alibaba.sdk.android.push, served by no registry here): there is no push server, so
// a registration answers at once with an id made for this installation and kept in its preferences.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static volatile String deviceId;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
            String id = preferences.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
            deviceId = id;
            callback.onSuccess(id);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    };

    /**
     * init is empty here, whereas in the push SDK it sets up the push channel.
     */
    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
