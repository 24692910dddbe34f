/*
 * Decides which server hosts the app talks to and writes them into the static CoreApiUrl fields.
 * configureDefaultHost and initStatic prefer hosts saved in preferences and fall back to
 * per-environment defaults from Environment.current(), while configureHub derives the hub only
 * from the environment. The debugMode flag, set through setDebug, turns https into http in most of
 * these paths, so it must be set before they run. requireRemoteConfiguration asks the hub, whose
 * URL configureHub must already have set, for configuration, and HubSubscriber handles the reply.
 * reset recomputes the hosts and repeats that request if one was made before.
 */
package com.brirolin.core.backend.service.ep;

import android.text.TextUtils;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.api.CoreApiUrl;
import com.brirolin.core.backend.service.api.TGCoreServiceApi;
import com.brirolin.core.backend.service.http.CoreHttpClient;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.appcommon.android.TGLog;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EnvironmentProxy {

    /**
     * Preference keys under which the chosen region and hosts are saved; the saved hosts take
     * priority over built-in defaults on the next configureDefaultHost or initStatic call.
     */
    public static final String PRE_EP_REGION = "pre_ep_region";
    public static final String PRE_SERVER_URL = "pre_sever_url";
    public static final String PRE_SERVER__OPEN_API_URL = "pre_sever_open_api_url";
    public static final String PRE_STATIC_URL = "pre_static_url";
    public static final String PRE_WEB_SOCKET_URL = "pre_websocket_url";
    public static final String CUSTOM_H5_HOST = "DEV_TOOLS_CUSTOM_H5_HOST";

    public static boolean debugMode = false;
    /**
     * Set by any requireRemoteConfiguration call and never cleared here; reset sends the request
     * again only when this is true.
     */
    public static boolean remoteConfigRequested = false;

    // Stores the business host, switching to plain http in debug mode outside the Google channel.
    public static void applyHost(String host) {
        if(HttpConfigurations.getInstance().isGoogleChannel()) {
            CoreApiUrl.TG_HOST = host;
        } else {
            if(debugMode) {
                CoreApiUrl.TG_HOST = host.replace("https://", "http://");
            } else {
                CoreApiUrl.TG_HOST = host;
            }
        }
        // The saved value, already switched to http when debug applies, is what
        // configureDefaultHost restores later.
        PreferenceUtil.setString(GlobalApplicationContext.application(),
                EnvironmentProxy.PRE_SERVER_URL,CoreApiUrl.TG_HOST);
    }

    // Stores the open API host, switching to plain http in debug mode outside the Google channel.
    public static void applyOpenApiHost(String openHost) {
        if(HttpConfigurations.getInstance().isGoogleChannel()) {
            CoreApiUrl.TG_OPEN_API_HOST = openHost;
        } else {
            if(debugMode) {
                CoreApiUrl.TG_OPEN_API_HOST = openHost.replace("https://","http://");
            } else {
                CoreApiUrl.TG_OPEN_API_HOST = openHost;
            }
        }
        PreferenceUtil.setString(GlobalApplicationContext.application(),
                EnvironmentProxy.PRE_SERVER__OPEN_API_URL,CoreApiUrl.TG_OPEN_API_HOST);
    }

    /**
     * Sends no name or last, so the request omits those keys.
     */
    public static void requireRemoteConfiguration() {
        requireRemoteConfiguration("","");
    }

    public static void requireRemoteConfiguration(String name,String last) {
        remoteConfigRequested = true;

        TGLog.i("_Environment_Proxy_","[requireRemoteConfiguration] ... TG_HUB = " + CoreApiUrl.TG_HUB);

        // A new Retrofit client is built on each call with TG_HUB as its base URL, so configureHub
        // has to run before this.
        TGCoreServiceApi tgBizCoreService = new Retrofit.Builder()
                .baseUrl(CoreApiUrl.TG_HUB)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(CoreHttpClient.getOkHttpClient())
                .build()
                .create(TGCoreServiceApi.class);

        // Falls back to a UniqueId value when the UMID string is null or empty.
        String deviceID = UMConfigure.getUMIDString(GlobalApplicationContext.application());
        if(TextUtils.isEmpty(deviceID)) {
            deviceID = new UniqueId(GlobalApplicationContext.application()).getId();
        }
        TGLog.i("_Environment_Proxy_","[requireRemoteConfiguration] ... getStringStringHashMap deviceID= " + deviceID);
        HashMap<String, String> data = new HashMap<>();
        data.put("source","app");
        data.put("deviceid",deviceID);

        String region = PreferenceUtil.getString(GlobalApplicationContext.application(),
                PRE_EP_REGION);
        // last is put into the request only together with a non-empty name.
        if(!TextUtils.isEmpty(name)) {
            data.put("last", last);
            data.put("name", name);
        }
        // region is always sent, as an empty string when none is saved.
        data.put("region",TextUtils.isEmpty(region)?"":region);

        // The request runs on the io scheduler, and HubSubscriber receives the result on the
        // Android main thread.
        tgBizCoreService.getHub(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HubSubscriber());

    }

    /**
     * Returns the business host. A saved host wins; otherwise the environment picks the default.
     * If the environment is none of the three listed, the open API host keeps its previous value.
     */
    public static String configureDefaultHost() {
        Env currentEnv = Environment.current();
        String openHost = PreferenceUtil.getString(GlobalApplicationContext.application(),
                PRE_SERVER__OPEN_API_URL);
        if (!TextUtils.isEmpty(openHost)) {
            CoreApiUrl.TG_OPEN_API_HOST = openHost;
        } else {
            if (currentEnv == Env.PRE_PRODUCT) {
                // Derived from the product host by swapping cn01 for pre.
                CoreApiUrl.TG_OPEN_API_HOST = "https://openapi-cn01.service.example".replace("cn01","pre");
            } else if (currentEnv == Env.TEST) {
                CoreApiUrl.TG_OPEN_API_HOST = "http://openapi-test.service.example";
            } else if (currentEnv == Env.PRODUCT) {
                CoreApiUrl.TG_OPEN_API_HOST = "https://openapi-cn01.service.example";
            }
        }

        String host = PreferenceUtil.getString(GlobalApplicationContext.application(),
                PRE_SERVER_URL);
        if (!TextUtils.isEmpty(host)) {
            CoreApiUrl.TG_HOST = host;
        } else {
            // This debug-based default stands only when the environment is none of the three
            // below, since each branch overwrites it.
            CoreApiUrl.TG_HOST = isDebug() ? "http://api.test.service.example" : "https://api.plt.service.example";
            if (currentEnv == Env.PRE_PRODUCT) {
                CoreApiUrl.TG_HOST = "https://api.plt.service.example";
            } else if (currentEnv == Env.TEST) {
                CoreApiUrl.TG_HOST = "http://api.test.service.example";
            } else if (currentEnv == Env.PRODUCT) {
                CoreApiUrl.TG_HOST = "https://api.plt.service.example";
            }
        }

        TGLog.i("_Environment_Proxy_","[configureHost] openHost = " + CoreApiUrl.TG_OPEN_API_HOST);
        TGLog.i("_Environment_Proxy_","[configureHost] bizHost = " + CoreApiUrl.TG_HOST);
        return CoreApiUrl.TG_HOST;
    }

    /**
     * The hub is never saved to or read from preferences. It depends only on the environment and,
     * through the switch to http below, on debugMode, which applies here regardless of channel.
     */
    public static String configureHub() {
        Env currentEnv = Environment.current();
        if (currentEnv == Env.PRE_PRODUCT) {
            CoreApiUrl.TG_HUB = "http://ep-pre.service.example";
        } else if (currentEnv == Env.TEST) {
            CoreApiUrl.TG_HUB = " http://ep-test.service.example";
        } else if (currentEnv == Env.PRODUCT) {
            CoreApiUrl.TG_HUB = "https://ep.service.example";
        }

        if (isDebug()) {
            CoreApiUrl.TG_HUB = CoreApiUrl.TG_HUB.replace("https://", "http://");
        }

        TGLog.i("_Environment_Proxy_","[configureHub] hub = " + CoreApiUrl.TG_HUB);
        return CoreApiUrl.TG_HUB;
    }

    /**
     * Returns the static host: a saved value, switched to http in debug mode, or else a debug or
     * release default. A saved custom H5 host then replaces either one, without the switch to
     * http.
     */
    public static String initStatic() {
        String staticHost = PreferenceUtil.getString(GlobalApplicationContext.application(),
                PRE_STATIC_URL);
        if (!TextUtils.isEmpty(staticHost)) {
            CoreApiUrl.TG_STATIC = staticHost;
            if (isDebug()) {
                CoreApiUrl.TG_STATIC = CoreApiUrl.TG_STATIC.replace("https://", "http://");
            }
        } else {
            CoreApiUrl.TG_STATIC = isDebug() ? "http://static-test.service.example" : "https://static-cdn.service.example";
        }

        String customHost = PreferenceUtil.getString(GlobalApplicationContext.application(),CUSTOM_H5_HOST);
        if(!TextUtils.isEmpty(customHost)) {
            CoreApiUrl.TG_STATIC = customHost;
            TGLog.d("CoreApiUrl.TG_STATIC fixed to = " + CoreApiUrl.TG_STATIC);
        }

        return CoreApiUrl.TG_STATIC;
    }

    public static boolean isDebug() {
        return debugMode;
    }

    public static void setDebug(boolean mode) {
        debugMode = mode;
    }

    /**
     * Clears the saved region, then reruns configureDefaultHost and configureHub. The saved hosts
     * are not cleared, so configureDefaultHost picks them up again. The channel and debug rules of
     * applyHost and applyOpenApiHost are then applied again and the results saved.
     */
    public static void reset() {
        PreferenceUtil.setString(GlobalApplicationContext.application(), PRE_EP_REGION, "");
        configureDefaultHost();
        configureHub();
        String host = CoreApiUrl.TG_HOST;
        if(HttpConfigurations.getInstance().isGoogleChannel()) {
            CoreApiUrl.TG_HOST = host;
        } else {
            if(isDebug()) {
                CoreApiUrl.TG_HOST = host.replace("https://", "http://");
            } else {
                CoreApiUrl.TG_HOST = host;
            }
        }
        PreferenceUtil.setString(GlobalApplicationContext.application(),
                EnvironmentProxy.PRE_SERVER_URL,CoreApiUrl.TG_HOST);
        String openHost = CoreApiUrl.TG_OPEN_API_HOST;
        if(HttpConfigurations.getInstance().isGoogleChannel()) {
            CoreApiUrl.TG_OPEN_API_HOST = openHost;
        } else {
            if(isDebug()) {
                CoreApiUrl.TG_OPEN_API_HOST = openHost.replace("https://","http://");
            } else {
                CoreApiUrl.TG_OPEN_API_HOST = openHost;
            }
        }
        PreferenceUtil.setString(GlobalApplicationContext.application(),
                EnvironmentProxy.PRE_SERVER__OPEN_API_URL,CoreApiUrl.TG_OPEN_API_HOST);

        if(remoteConfigRequested) {
            // Uses the no-argument form, so any name and last from an earlier request are not sent
            // again.
            requireRemoteConfiguration();
        }
    }
}
