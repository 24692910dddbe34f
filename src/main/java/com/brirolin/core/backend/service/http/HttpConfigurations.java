/*
 * Holds process-wide client settings (app id, package name, language, user token, user id, store
 * channel) in one lazily created shared instance and turns them into common request extras.
 * getQueryParameter builds the shared key/value set from these fields and the application context.
 * addQueryParameter2JSon and appendGlobalParams merge that set into a JSON body,
 * builderWithQueryParameter appends it to a URL, and createHttpHeader writes a matching set as
 * HTTP headers. Every builder reads the fields at call time and falls back to defaults when they
 * are empty, so setters must run before requests are built to take effect.
 */
package com.brirolin.core.backend.service.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.core.backend.service.BuildConfig;
import com.tg.appcommon.android.TGLog;

import java.util.HashMap;

import okhttp3.Headers;

/**
 * define the HTTP client configuration and the key variables
 */
public class HttpConfigurations {

    private static final String TAG = "HttpConfigurations";
    /**
     * Declared volatile so the double check in getInstance never hands another thread a partly
     * built object; being public, it can also be read or replaced directly.
     */
    public static volatile HttpConfigurations instance = null;
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_DEFAULT = "default";
    /**
     * These fields are public and unsynchronized; each builder reads whatever value is current
     * when it runs.
     */
    public String appId;
    public int userId;
    public String packageName;
    public String language;
    public String userToken;
    /**
     * Chooses "google" over "default" in both the appstore query parameter and the X-Tg-App-Store
     * header.
     */
    public boolean googleChannel = false;

    public static HttpConfigurations getInstance() {
        if (instance == null) {
            synchronized (HttpConfigurations.class) {
                if (instance == null) {
                    instance = new HttpConfigurations();
                }
            }
        }

        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public void addQueryParameter2JSon(JSONObject object) {
        if (object == null) {
            return;
        }
        // Shared values overwrite keys already in the object, except a caller-supplied version.
        // For example, {"version":"9","language":"en"} with the language field unset keeps version
        // 9 but gets language "zh-cn".
        HashMap<String, String> queryParameter = getQueryParameter();
        for (String key : queryParameter.keySet()) {
            // 若config和请求参数里同时存在 version，优先选用请求参数里提供的值
            if ("version".equals(key) && object.containsKey("version")) {
                TGLog.i(TAG, "[addQueryParameter2JSon] ignore version, because set by user");
                continue;
            }
            object.put(key, queryParameter.get(key));
        }
    }

    /**
     * jsonRequest must be non-null here because put is called on it before the null check inside
     * addQueryParameter2JSon. The token and appid keys never clash with the shared parameter keys.
     */
    public void appendGlobalParams(JSONObject jsonRequest, String url) {
        // An empty token is not sent; only the URL is logged so requests without a token can be
        // traced.
        if (!TextUtils.isEmpty(userToken)) {
            jsonRequest.put("token", userToken);
        } else {
            TGLog.i(TAG, "no-token for url: " + url);
        }

        if (!TextUtils.isEmpty(appId)) {
            jsonRequest.put("appid", appId);
        }

        addQueryParameter2JSon(jsonRequest);
    }

    public Uri.Builder builderWithQueryParameter(String url, String token) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        HashMap<String, String> queryParameter = getQueryParameter();
        for (String key : queryParameter.keySet()) {
            // The check runs on the whole URL text built so far, so a key is skipped if any "key="
            // substring is present. For example, "…?version=5" keeps its own version, and an
            // existing "access_token=" also counts as containing "token=".
            if (!builder.toString().contains(key + "=")) {
                builder.appendQueryParameter(key, queryParameter.get(key));
            }
        }
        if (!builder.toString().contains("token=")) {
            builder.appendQueryParameter("token", token);
        }
        return builder;
    }

    /**
     * 构造公用http header
     */
    public Headers createHttpHeader(boolean ignoreToken) {
        Headers.Builder builder = new Headers.Builder();
        // An empty appId is sent as the literal "default".
        if (!TextUtils.isEmpty(appId)) {
            builder.add("X-Tg-App-Id", appId);
        } else {
            builder.add("X-Tg-App-Id", "default");
        }

        if (!TextUtils.isEmpty(packageName)) {
            builder.add("X-Tg-App-Pkgname", packageName);
        } else {
            builder.add("X-Tg-App-Pkgname", GlobalApplicationContext.application().getPackageName());
        }

        builder.add("X-Tg-App-Platform", "android");
        builder.add("X-Tg-Platform", "android");

        String appSdkVersion = "1";
        try {
            // Keeps the last dot-separated segment of the build's version name, so "2.5.17" gives
            // "17"; a name without dots is used whole, and "1" is kept if anything throws.
            String[] split = BuildConfig.CORE_POM_VERSION_NAME.split("\\.");
            appSdkVersion = split[split.length - 1];
        } catch (Throwable ignored) {}
        builder.add("X-Tg-App-Sdk-Version", appSdkVersion);

        // X-Tg-Sdk-Version is computed the same way from the same version name, so both headers
        // always carry the same value.
        String sdkVersion = "1";
        try {
            String[] split = BuildConfig.CORE_POM_VERSION_NAME.split("\\.");
            sdkVersion = split[split.length - 1];
        } catch (Throwable ignored) {}
        builder.add("X-Tg-Sdk-Version", sdkVersion);

        // 业务app版本
        String appVersion = "";
        try {
            // Reads the host app's versionName; if the lookup throws, the header is sent with an
            // empty value.
            PackageInfo pInfo = GlobalApplicationContext.application().getPackageManager().
                    getPackageInfo(GlobalApplicationContext.application().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (Exception ignored) {}
        builder.add("x-tg-app-version", appVersion);


        builder.add("X-Tg-App-Store", googleChannel ? "google" : "default");

        // Uses the same "zh-cn" default as the language query parameter.
        builder.add("Accept-Language", TextUtils.isEmpty(language) ? "zh-cn" : language);

        // When ignoreToken is true, Authorization is omitted even if a token is set.
        if (!ignoreToken && !TextUtils.isEmpty(userToken)) {
            builder.add("Authorization", userToken);
        }

        return builder.build();
    }

    // 创建 公共url参数键值对
    public HashMap<String, String> getQueryParameter() {
        HashMap<String, String> params = new HashMap<>();
        Context app = GlobalApplicationContext.application();
        // Country of the current configuration locale, such as "US"; it can be empty when the
        // locale has no country.
        String locale = app.getResources().getConfiguration().locale.getCountry();

        if (!TextUtils.isEmpty(packageName)) {
            params.put("pkgname", packageName);
        } else {
            params.put("pkgname", app.getPackageName());
        }
        // version and version_no come from the running application context, not from the
        // packageName override.
        params.put("version", AppUtil.getVersionName(app));
        params.put("version_no", AppUtil.getVersionCode(app));
        params.put("appstore", googleChannel ? CHANNEL_GOOGLE : CHANNEL_DEFAULT);
        params.put("platform", "android");
        params.put("country_code", locale);
        if (TextUtils.isEmpty(language)) {
            params.put("language", "zh-cn");
        } else {
            params.put("language", language);
        }
        return params;
    }

    public String getPackageName() {
        return packageName;
    }

    public int userId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setAppId(String appId) {
        TGLog.i(TAG, "[setAppId] " + appId);
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        TGLog.i(TAG, "[setPackageName] " + packageName);
        this.packageName = packageName;
    }

    public void setLanguage(String language) {
        TGLog.i(TAG, "[setLanguage] " + language);
        this.language = language;
    }

    public void setUserToken(String userToken) {
        // token 不输出到日志
        TGLog.i(TAG, "[setUserToken] " + (TextUtils.isEmpty(userToken) ? "empty" : "***"));
        this.userToken = userToken;
    }

    public void setUserId(int userId) {
        TGLog.i(TAG, "[setUserId] " + userId);
        this.userId = userId;
    }

    public void setGoogleChannel(boolean isGoogle) {
        TGLog.i(TAG, "[setGoogleChannel] " + isGoogle);
        googleChannel = isGoogle;
    }

    public boolean isGoogleChannel() {
        return googleChannel;
    }
}
