/*
 * Plain holder for one captured HTTP exchange, filled by the logging interceptor when caching is
 * on.
 */
package com.brirolin.core.backend.service.interceptor;

public class InterceptRequest {

    public String time;
    public String url; // 请求的 URL
    public String params;
    public String header;
    public String cURL;
    public int responseCode;
    public String responseContent;

}
