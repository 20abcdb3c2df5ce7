/*
 * Holds everything one HTTP call needs: method, URL, timeouts, headers, body data, charsets, cache
 * settings, retry and redirect counters with optional handlers, and a progress listener.
 * HttpRequest reads it and also writes back to it (URL, retry and redirect counts) while it
 * recurses. Content-Type lives both in the contentType field and in the headers JSON, and
 * addHeader and setContentType keep the two in step. Static helpers build and take apart query
 * strings for GET URLs.
 */
package com.quaviro.touch.common.httpclient.http;

import android.text.TextUtils;

import com.quaviro.touch.utils.ArrayUtil;
import com.quaviro.touch.utils.Method;
import com.quaviro.touch.utils.ProgressListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述一次Http请求
 *
 */
public class RequestContext {
    protected HttpType type = HttpType.GET;
    protected String url;
    /**
     * Both timeouts are in milliseconds; zero, the initial value, makes HttpRequest use 90 000 ms.
     */
    protected int connectionTimeout;
    protected int soTimeout;
    protected JSONObject headers = new JSONObject();
    protected String contentType;
    /**
     * Starts as UTF-8, so setContentType derives a charset from the Content-Type only after this
     * is set to null or empty.
     */
    protected String requestCharset = "UTF-8";

    protected String responseCharset;
    /**
     * For GET a Map becomes query parameters; for POST, PUT and FORM it becomes the body as an
     * HttpEntity, a FormItem list or toString() text. DELETE sends no body.
     */
    protected Object data;

    protected Date cacheExpire;
    protected CacheMode cacheMode;

    protected String cachePrimaryKey;
    protected String cacheExtraKey;

    /**
     * Remaining retries: HttpRequest decrements it for each failed attempt and zeroes it on
     * success.
     */
    protected int retryCount = 3;
    /**
     * Returning true marks a failed response as handled and stops the automatic resend.
     */
    protected Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler;

    public static final int MAX_REDIRECT_COUNT = 10;

    /**
     * Counts 302s already followed; HttpRequest throws once it exceeds MAX_REDIRECT_COUNT, so at
     * most 11 are followed.
     */
    protected int redirectCount = 0;
    protected Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler;

    /**
     * True by default, which makes HttpRequest give the client its own connection manager and an
     * http/https scheme registry.
     */
    protected boolean skipSSL = true;

    /**
     * When true, HttpRequest attaches the shared static cookie store and then replaces it with the
     * client's store.
     */
    protected boolean includeCookies = true;

    //请求数据传输进度监听
    protected ProgressListener progressListener;

    public RequestContext() {
        try {
            // Asks for gzip by default; removeHeadEncoding drops it, and ResponseContext.getData
            // unzips only when the response declares gzip.
            this.addHeader("Accept-Encoding", "gzip");//指定可接受压缩响应数据
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addHeadContentTypeJson() throws JSONException {
        this.addHeader("Content-Type", "application/json");
    }

    public void removeHeadEncoding() throws JSONException {
        if (getHeaders().has("Accept-Encoding")) {
            getHeaders().remove("Accept-Encoding");
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * 连接超时（单位：毫秒）默认90秒
     */
    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getSoTimeout() {
        return soTimeout;
    }

    /**
     * 接收超时（单位：毫秒）默认90秒
     */
    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public Date getCacheExpire() {
        return cacheExpire;
    }

    public void setCacheExpire(Date cacheExpire) {
        this.cacheExpire = cacheExpire;
    }

    public HttpType getType() {
        return type;
    }

    public void setType(HttpType type) {
        this.type = type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) throws JSONException {
        this.contentType = contentType;
        // An existing Content-Type header keeps its value even though the field changes.
        if (!headers.has("Content-Type")) {
            addHeader("Content-Type", contentType);
        }
        //若请求编码为空,则尝试通过ContentType确定请求编码
        if (TextUtils.isEmpty(requestCharset)) {
            setRequestCharset(HttpUtil.getcharsetFromContenttype(contentType));
        }
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getRequestCharset() {
        return requestCharset;
    }

    public void setRequestCharset(String requestCharset) {
        this.requestCharset = requestCharset;
    }

    public String getResponseCharset() {
        return responseCharset;
    }

    public void setResponseCharset(String responseCharset) {
        this.responseCharset = responseCharset;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getCachePrimaryKey() {
        return cachePrimaryKey;
    }

    public void setCachePrimaryKey(String cacheKey) {
        this.cachePrimaryKey = cacheKey;
    }

    public String getCacheExtraKey() {
        return cacheExtraKey;
    }

    public void setCacheExtraKey(String cacheExtraKey) {
        this.cacheExtraKey = cacheExtraKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRetryHandler() {
        return retryHandler;
    }

    public void setRetryHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> retryHandler) {
        this.retryHandler = retryHandler;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int redirectCount) {
        this.redirectCount = redirectCount;
    }

    public Method.Func2E<RequestContext, ResponseContext, Boolean> getRedirectHandler() {
        return redirectHandler;
    }

    public void setRedirectHandler(Method.Func2E<RequestContext, ResponseContext, Boolean> redirectHandler) {
        this.redirectHandler = redirectHandler;
    }

    public boolean isSkipSSL() {
        return skipSSL;
    }

    public void setSkipSSL(boolean skipSSL) {
        this.skipSSL = skipSSL;
    }

    public boolean isIncludeCookies() {
        return includeCookies;
    }

    public void setIncludeCookies(boolean includeCookies) {
        this.includeCookies = includeCookies;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 设置请求消息头
     */
    public void addHeader(String key, String value) throws JSONException {
        // The first Content-Type also fills the contentType field through setContentType, which
        // finds the header already present and does not add it again.
        headers.put(key, value);
        if (key.equals("Content-Type") && TextUtils.isEmpty(contentType)) {
            this.setContentType(value);
        }
    }

    /**
     * 拼接GET请求字符串
     */
    public String makeQueryUrl() {
        String queryUrl = this.getUrl();
        // Only for GET; the map is emptied after use and the URL field is left as is, so a second
        // call returns the URL without the parameters.
        if (this.getType() == HttpType.GET) {
            //兼容参数在getdata中
            Object data = this.getData();
            if (data instanceof Map) {
                Map<String, String> params = (Map<String, String>) data;
                queryUrl = RequestContext.makeQueryUrl(queryUrl, params);
                params.clear();
            }
        }
        return queryUrl;
    }

    /**
     * 拼接GET请求字符串
     */
    public static String makeQueryUrl(String url, Map<String, String> params) {
        // Keys are appended as given and only values are URL-encoded, in the map's iteration
        // order: /p with q = a b gives /p?q=a+b. A null or empty map leaves the URL unchanged.
        if (params != null && params.size() > 0) {
            //代表需要拼接参数
            ArrayList<String> paramList = new ArrayList<String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramList.add(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
            }
            String paramString = ArrayUtil.join(paramList, "&");
            url = RequestContext.appendQueryParam(url, paramString);
        }
        return url;
    }

    /**
     * 为URL拼接get参数
     */
    public static String appendQueryParam(String url, String key, String value) {
        String paramString = key + "=" + URLEncoder.encode(value);
        return appendQueryParam(url, paramString);
    }

    /**
     * 为URL拼接get参数
     */
    public static String appendQueryParam(String url, String paramString) {
        // /p plus a=1 gives /p?a=1, and /p?a=1 plus b=2 gives /p?a=1&b=2.
        if (url.indexOf("?") == -1)
            url = url + "?" + paramString;
        else
            url = url + "&" + paramString;
        return url;
    }

    /**
     * 获取去除Get参数后的URL
     */
    public static String getRawUrl(String url) {
        return url.split("[?]")[0];
    }

    /**
     * 获取URL上的Get参数
     */
    public static Map<String, String> getUrlParams(String url) {
        // Returns null, not an empty map, when there is no '?'. Only the text after the first '?'
        // and before any second one is parsed, and values are not decoded. A piece is kept only if
        // '=' splits it into exactly two parts: /p?a=1&b&c=2=3&d= gives {a=1}. A repeated key
        // keeps its last value.
        String[] split = url.split("[?]");
        Map<String, String> params = null;
        if (split.length < 2)
            return params;
        params = new HashMap<String, String>();
        String kvs = split[1];
        String[] kvArray = kvs.split("[&]");
        for (String kvstring : kvArray) {
            String[] kv = kvstring.split("[=]");
            if (kv.length == 2) {
                params.put(kv[0], kv[1]);
            }
        }
        return params;
    }
}
