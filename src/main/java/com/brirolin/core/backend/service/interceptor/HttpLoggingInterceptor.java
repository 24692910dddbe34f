/*
 * Intercepts each OkHttp call to log the request and response as readable text plus an equivalent
 * curl command, and can also keep a record of each exchange. Login, signup and password paths pass
 * straight through with only their URL logged. Otherwise headers and POST/PATCH bodies are read
 * before proceeding, and the response body is read from a buffered copy so the caller can still
 * consume it. Authorization headers and token values are masked in the log output. When
 * enableCache is on, which init and updateSwitch control through a stored preference, an unmasked
 * InterceptRequest is inserted at the front of the shared list.
 */
package com.brirolin.core.backend.service.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.appcommon.android.TGLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * Newest exchange first, because records are inserted at index 0. The copy-on-write list lets
     * readers iterate while OkHttp threads add entries.
     */
    public static final List<InterceptRequest> interceptRequests = new CopyOnWriteArrayList<>();

    /**
     * Stays false until init reads the stored switch, so nothing is recorded before that call.
     */
    public static boolean enableCache = false;
    public static boolean enableLogging = true;

    /**
     * When true, the log text and masked curl are Base64-encoded instead of written plainly, and
     * the cURL stored in records stays empty.
     */
    public static boolean encrypt = false;

    public static void init(Context context) {
        enableCache = PreferenceUtil.getBoolean(context, "http_intercept_switch", false);
    }

    public static void updateSwitch(Context context, boolean enable) {
        enableCache = enable;
        PreferenceUtil.setBoolean(context, "http_intercept_switch", enable);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String path = request.url().encodedPath();
        // These paths skip all body reading, header logging and recording; only the URL and a skip
        // notice are logged.
        if (path.endsWith("v2/user/login") || path.endsWith("v2/user/signup") || path.contains("v2/user/pwd")) {
            TGLog.i("_HTTP_INTERCEPT_", "[intercept] url ========== " + url);
            TGLog.i("_HTTP_INTERCEPT_", "[intercept]  |__ for user data safety, skip.");
            return chain.proceed(request);
        }


        // << 开始拼接 cURL >>
        // method
        String method = request.method();

        StringBuilder headers = new StringBuilder();
        // curlCmd keeps real header values for the stored record, logCurlCmd masks them for the
        // log, and headers collects raw "key: value" lines.
        StringBuilder curlCmd = new StringBuilder(" -X ").append(method);
        StringBuilder logCurlCmd = new StringBuilder(" -X ").append(method);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("    [method] ").append(method).append("\n");
        try {
            if (request.headers() != null) {
                Map<String, List<String>> multimap = request.headers().toMultimap();
                for (String key : multimap.keySet()) {
                    if (multimap.get(key) == null) {
                        continue;
                    }
                    List<String> values = multimap.get(key);
                    // Only Authorization, matched case-insensitively, is masked; every other
                    // header is logged as is.
                    boolean masked = isMaskedHeader(key);
                    logBuilder.append("    [header] ").append(key).append(" --> ").append(masked ? "[***]" : values).append("\n");
                    for (String value : values) {
                        curlCmd.append(" -H \"").append(key).append(": ").append(value).append("\"").append(" ");
                        logCurlCmd.append(" -H \"").append(key).append(": ").append(masked ? "***" : value).append("\"").append(" ");
                        headers.append(key).append(": ").append(value).append("\n");
                    }
                }
            }
        } catch (Throwable ignored) {}


        String requestData = "";
        try {
            // Only POST and PATCH bodies are read, so other methods log and record an empty body.
            // Writing into a separate Buffer leaves the outgoing body intact.
            if ((method.equals("POST") || method.equals("PATCH")) && request.body() != null) {
                RequestBody body = request.body();
                Buffer buffer = new Buffer();
                body.writeTo(buffer);

                Charset charset = StandardCharsets.UTF_8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    // Falls back to UTF-8 when the content type has no charset.
                    charset = contentType.charset(charset);
                }

                // This is an exact string match, so an octet-stream type carrying parameters is
                // read as text.
                boolean isStream = contentType != null && contentType.toString().equals("application/octet-stream");
                if (isStream) {
                    logBuilder.append("    [request] contentLength = " + body.contentLength()).append("\n");
                } else {
                    String content = buffer.readString(charset);
                    logBuilder.append("    [request] params = " + formatJson(maskToken(content))).append("\n");
                    requestData = content;
                }
            }
        } catch (Throwable ignored) {}

        // 拼接结束：此时，url, post_data，http header 已拼接好了
        // 拉开帷幕，发起真正的请求

        Response response = chain.proceed(request);
        // These defaults remain 0 and "" for stream responses or when parsing fails.
        int responseCode = 0;
        String responseContent = "";

        // << 解析响应 >>
        try {

            String contentType = "";
            if (response != null && response.body() != null && response.body().contentType() != null) {
                contentType = response.body().contentType().toString();
            }
            boolean isStream = contentType.equals("application/octet-stream");
            if (isStream) {
                logBuilder.append("    [response] NULL OR IGNORED").append("\n");
            } else {
                responseCode = response.code();
                logBuilder.append("    [response] code = " + response.code()).append("\n");
                if (!TextUtils.isEmpty(response.message())) {
                    logBuilder.append("    [response] msg = " + response.message()).append("\n");
                }

                ResponseBody responseBody = response.body();
                BufferedSource source = response.body().source();
                // Buffers the whole body, then reads from a clone so the original source still
                // holds every byte for the caller.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer().clone();
                Charset charset = null;
                if (responseBody.contentType() != null) {
                    charset = responseBody.contentType().charset();
                }
                if (charset == null) {
                    // Unlike the request side, a missing charset falls back to the platform
                    // default here.
                    charset = Charset.defaultCharset();
                }

                String content = buffer.readString(charset);
                logBuilder.append("    [response] body = " + formatJson(content)).append("\n");
                responseContent = content;
            }
        } catch (Throwable e) {
            logBuilder.append("    [response] parsing data error = " + e.getMessage()).append("\n");
        }

        String cURL = "";
        try {
            // ignore the exception_report request
            if (enableLogging && !url.endsWith("exception_report")) {
                String logUrl = maskToken(url);
                if (!encrypt) {
                    // The unmasked cURL is kept for the record, while only the masked copy is
                    // logged.
                    cURL = buildCurlCommand(url, curlCmd.toString(), formatJson(requestData));
                    String logCurl = buildCurlCommand(logUrl, logCurlCmd.toString(), formatJson(maskToken(requestData)));
                    TGLog.i("_HTTP_INTERCEPT_", "url ========== " + logUrl + "\n" + logBuilder, false);
                    TGLog.i("_HTTP_INTERCEPT_", "cURL: " +  logCurl, false);
                } else {
                    String encLog = Base64.encodeToString(logBuilder.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    String encCurl = Base64.encodeToString(logCurlCmd.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    TGLog.i("_HTTP_INTERCEPT_", "url ========== " + logUrl + "\n" + encLog, false);
                    TGLog.i("_HTTP_INTERCEPT_", "cURL: " + encCurl, false);
                }
            }
        } catch (Throwable ignored) {}

        // The record uses the raw URL, body and headers; masking applies only to log output.
        if (enableCache) {
            InterceptRequest urlIntercept = new InterceptRequest();
            urlIntercept.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis()));
            urlIntercept.url = url;
            urlIntercept.params = formatJson(requestData);
            urlIntercept.header = headers.toString();
            urlIntercept.cURL = cURL;
            urlIntercept.responseCode = responseCode;
            urlIntercept.responseContent = formatJson(responseContent);
            interceptRequests.add(0, urlIntercept);
        }

        return response;
    }

    private static boolean isMaskedHeader(String key) {
        return "Authorization".equalsIgnoreCase(key);
    }

    /** The value of a token in a query ("token=", "access_token=") or a JSON body ("token", "customToken") as ***. */
    private static String maskToken(String text) {
        // "$1" keeps the matched prefix, so "a=1&token=abc&b=2" becomes "a=1&token=***&b=2" and
        // {"customToken":"x"} becomes {"customToken":"***"}.
        return TOKEN.matcher(text).replaceAll("$1***");
    }

    /**
     * The value stops at '&' or a quote, which leaves neighbouring parameters and JSON fields
     * untouched.
     */
    private static final Pattern TOKEN = Pattern.compile("(?i)(token=|token\"\\s*:\\s*\")[^&\"]*");

    /**
     * Pretty-prints JSON objects; when parsing throws, the input is returned unchanged.
     */
    public static String formatJson(String oldStr) {
        String newStr = oldStr;
        try {
            JSONObject jsonObject = JSONObject.parseObject(oldStr);
            newStr = JSON.toJSONString(jsonObject,
                    SerializerFeature.PrettyFormat,
                    SerializerFeature.WriteMapNullValue,
                    SerializerFeature.WriteDateUseDateFormat
            );
        } catch (Throwable ignored) {
        }
        return newStr;
    }

    public static String buildCurlCommand(String url, String cmd, String data) {

        StringBuilder curlCommand = new StringBuilder("curl ");
        curlCommand.append(cmd);
        // An empty body, a null body or the text "null" adds no --data-binary part, so the command
        // holds only the method, headers and URL.
        if (data != null && !data.isEmpty() && !data.equals("null")) {

            // the line breaks and indents of formatJson, not the spaces inside values
            Pattern p = Pattern.compile("\\s*[\r\n]\\s*");
            Matcher m = p.matcher(data);
            String strNoBlank = m.replaceAll("");

            // Inner quotes are escaped so the body stays one shell argument; for example, {"a":"b
            // c"} becomes "{\"a\":\"b c\"}".
            curlCommand.append("  --data-binary ").append("\"").append(strNoBlank.replace("\"", "\\\"")).append("\"");
        }
        // --compressed and the quoted URL always come last.
        curlCommand.append("  --compressed ").append("\"").append(url).append("\"");
        return curlCommand.toString();
    }

}
