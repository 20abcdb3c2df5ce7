/*
 * Sends HTTP requests to a web service and returns the response body as text. The public entry
 * resolves a relative path against a fixed base URL and calls the private core with three retries
 * and signing enabled. The core refuses to run on the main thread, fills in the request context,
 * lets an optional hook adjust it, and signs the URL from query and body parameters. It then sends
 * the request and turns any failure into HttpRequestClientException.
 */
package com.quaviro.touch.common.httpclient;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.touch.common.httpclient.http.HttpRequest;
import com.quaviro.touch.common.httpclient.http.HttpType;
import com.quaviro.touch.common.httpclient.http.RequestContext;
import com.quaviro.touch.common.httpclient.http.ResponseContext;
import com.quaviro.touch.common.httpclient.http.exception.HttpRequestClientException;
import com.quaviro.touch.common.httpclient.http.exception.NetworkOnMainThreadException;
import com.quaviro.touch.utils.ConvertUtil;
import com.quaviro.touch.utils.Method;
import com.quaviro.touch.utils.OObject;
import com.quaviro.touch.utils.PathUtil;
import com.quaviro.touch.utils.SignatureUtil;
import com.quaviro.touch.utils.StringFormItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestClient {
    public static String TAG = "HttpRequestClient";
    private static String WEB_BASE_WITHOUT_AUTH_URL = "https://webservice.example:8081/webservice/";

    /**
     * 执行web服务无验证请求
     *
     * @param url
     * @param type
     * @param param
     * @throws Exception
     */
    public static String doRequestCoreNoAuth(String url, HttpType type, final Object param) throws Exception {
        // Relative paths are resolved against the base URL. There is no init hook, JSON packing,
        // response holder or signature flag, so signing defaults to on.
        return doRequestCoreNoAuth(packUrl(WEB_BASE_WITHOUT_AUTH_URL, url), type, param, null, 3, null, false, null, null);
    }

    private static String doRequestCoreNoAuth(String url, HttpType type, final Object param, Method.Action1E<RequestContext> initRequest, int maxRetryCount, String signUrl, boolean jsonPack, OObject<ResponseContext> responseHolder, Boolean isSignature) throws HttpRequestClientException {
        try {
            // Network calls from the UI thread are rejected before any work is done.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new NetworkOnMainThreadException();
            }
            if (param != null) {
                Log.w(TAG, "PARAM:" + param.toString());
            }
            HttpRequest http = createHttpClient();
            RequestContext request = new RequestContext();
            request.setRetryCount(maxRetryCount);
            request.setUrl(url);
            request.setType(type);
            request.setData(param);
            // PUT and POST always get application/json. Other verbs get text/json unless the
            // header is already present.
            if (type == HttpType.PUT || type == HttpType.POST) {
                request.addHeader("Content-Type", "application/json");
            } else {
                if (!request.getHeaders().has("Content-Type")) {
                    request.addHeader("Content-Type", "text/json");
                }
            }

            // The hook runs after the default headers, so it can change them. It runs before
            // signing, so URL changes it makes are signed too.
            if (initRequest != null) {
                initRequest.invoke(request);
            }
            // A null flag means sign.
            signature(param,(isSignature==null?true:isSignature),request);
            ResponseContext response;
            try {
                response = http.request(request);
            } catch (Exception ex) {
                // Only one retry happens whatever the count, because the second request is outside
                // any catch. With a count of 3, a first failure sets it to 2 and retries once. A
                // second failure propagates.
                if (request.getRetryCount() > 0) {
                    request.setRetryCount(request.getRetryCount() - 1);
                    response = http.request(request);
                } else {
                    throw ex;
                }
            }
            // The response is handed out before the success check, so a caller can inspect status
            // and body even when an exception follows.
            if (responseHolder != null) {
                responseHolder.set(response);
            }
            final int statusCode = response.getStatusCode();
            Log.d(TAG, "STATUS_CODE:" + statusCode);
            String resultStr = null;
            // A failure reading the body is swallowed. resultStr then stays null, and that null is
            // what a successful response returns.
            try {
                resultStr = response.getResponseText();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!TextUtils.isEmpty(resultStr)) {
                Log.d(TAG, "RESPONSE:" + resultStr);
            }
            if (!response.isSuccess()) {
                throw new HttpRequestClientException(statusCode, resultStr,
                        new Exception("返回代码：" + statusCode + "，请联系管理员。"));
            }
            return resultStr;

        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            final String errorString = "内存不足，请关闭其他应用再试...";
            throw new HttpRequestClientException(new Exception(errorString));
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions already of the client type are rethrown unchanged so their status code
            // and body are kept. Anything else is wrapped.
            if (ex instanceof HttpRequestClientException) {
                throw (HttpRequestClientException) ex;
            }
            throw new HttpRequestClientException(ex);
        }
    }

    /**
     * isSignature is unboxed, so a null here would throw NullPointerException. The only caller
     * substitutes true first.
     */
    private static void signature(Object param,Boolean isSignature,RequestContext request) throws JSONException {
        if (isSignature) {
            String url = request.getUrl();
            Map<String, Object> params = new HashMap<String, Object>();
            Map<String,String> urlParams = RequestContext.getUrlParams(url);
            if (urlParams != null) {
                params.putAll(urlParams);
            }
            // client_id is added to both the map and the URL so the signed parameters match what
            // is sent.
            if (!params.containsKey("client_id")) {
                params.put("client_id", "aa");
                url = RequestContext.appendQueryParam(url, "client_id", "aa");
            }
            // Body values are merged after the URL parameters, so a body key overrides a query key
            // of the same name. Only StringFormItem entries of a List take part.
            if (param != null) {
                if (param instanceof JSONObject) {
                    JSONObject jsonRoot = (JSONObject) param;
                    HashMap<String, Object> postData = ConvertUtil.jsonObjectToMap(jsonRoot);
                    params.putAll(postData);
                } else if (param instanceof Map) {
                    Map<String, Object> postData = (Map<String, Object>) param;
                    params.putAll(postData);
                } else if (param instanceof List) {
                    List<Object> postData = (List<Object>) param;
                    for (Object item : postData) {
                        if (item instanceof StringFormItem) {
                            StringFormItem formItem = (StringFormItem) item;
                            params.put(formItem.getKey(), formItem.getValue());
                        }
                    }
                }
            }
            // Once signing is on, this is always true, since client_id is either already present
            // or has just been added.
            if (params.size() > 0) {
                url = SignatureUtil.signature(url, "aa", params);
                request.setUrl(url);
            }
        }
    }

    /**
     * An empty url throws at charAt(0). One leading slash is dropped, so "/a/b" becomes "a/b"
     * before PathUtil.combine joins it to baseUrl. Absolute http or https URLs skip the join.
     */
    private static String packUrl(String baseUrl, String url) {
        if (url.charAt(0) == '/') {
            url = url.substring(1, url.length());
        }
        String fullUrl = url;
        if (!isStartWithHTTP(fullUrl)) {
            fullUrl = PathUtil.combine(baseUrl, fullUrl);
        }
        // Backslashes, for example from the path join, become forward slashes across the whole
        // URL.
        fullUrl = fullUrl.replace("\\", "/");
        return fullUrl;
    }

    private static boolean isStartWithHTTP(String url) {
        return (url.toLowerCase().startsWith("http://") || url.toLowerCase()
                .startsWith("https://"));
    }

    // region 功能函数
    public static RequestContext createRequestContext() {
        return new RequestContext();
    }

    private static HttpRequest createHttpClient() throws Exception {
        return new HttpRequest();
    }
    // endregion

}
