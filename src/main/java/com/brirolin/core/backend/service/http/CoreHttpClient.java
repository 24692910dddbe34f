/*
 * Builds one OkHttpClient on first use and shares it with every later caller, such as
 * TGCoreServiceApi.create. The header interceptor runs before the logging interceptor, so the log
 * shows requests with their added headers.
 */
package com.brirolin.core.backend.service.http;

import com.brirolin.core.access.token.Authentication;
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP client: each request carries the HttpConfigurations headers (app, platform, language, token) and is
 * logged by HttpLoggingInterceptor. A 401 to a request that carried a token means the cloud rejected the token.
 */
public class CoreHttpClient {

    private static volatile OkHttpClient client;

    public static OkHttpClient getOkHttpClient() {
        // This is double-checked locking. The volatile field lets later callers skip the lock, and
        // the second check stops two threads that both saw null from each building a client.
        if (client == null) {
            synchronized (CoreHttpClient.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .addInterceptor(chain -> {
                                Request.Builder builder = chain.request().newBuilder();
                                // Headers are read per request, so a token set or cleared later
                                // applies to the next request. header replaces any value of the
                                // same name.
                                Headers headers = HttpConfigurations.getInstance().createHttpHeader(false);
                                for (String name : headers.names()) {
                                    builder.header(name, headers.get(name));
                                }
                                Request request = builder.build();
                                Response response = chain.proceed(request);
                                // Only a request that carried a token counts; a 401 without one
                                // does not notify Authentication's observers.
                                if (response.code() == 401 && request.header("Authorization") != null) {
                                    Authentication.onVerificationFailed();
                                }
                                return response;
                            })
                            .addInterceptor(new HttpLoggingInterceptor())
                            .build();
                }
            }
        }
        return client;
    }
}
