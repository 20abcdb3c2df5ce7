/*
 * Performs synchronous GET requests against a fixed web-service base address and parses each
 * response body as JSON. doRequest has packUrl turn a relative path into an absolute URL,
 * getInputStream open the connection, and then reads the whole body as UTF-8 text before building
 * a JSONObject from it. The connection lives in a static field shared by getInputStream and
 * doRequest. Because doRequest is synchronized, a second caller cannot replace that connection
 * before the first caller disconnects it.
 */
package com.quaviro.touch.utils;

import com.quaviro.touch.common.httpclient.http.RequestContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * web服务基础地址
     */
    private static String WEB_BASE_WITHOUT_AUTH_URL = "https://service.example:8081/webservice/";

    /**
     * Written by getInputStream and disconnected by doRequest, so it refers to a live connection
     * only during one doRequest call.
     */
    private static HttpURLConnection httpURLConnection = null;

    /**
     *
     * @return 解析后的Json对象
     */
    public static synchronized JSONObject doRequest(String param) throws Exception{
        String result = "";

        InputStream inputStream = getInputStream(param);
        if (inputStream == null) throw new Exception("网络出错，请重新操作！");
        BufferedReader bff = null;
        try {
            bff = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
            String line = "";
            // A read error midway is only printed, so the partial text collected so far still goes
            // on to JSON parsing. Lines are joined without their line breaks.
            try {
                while ((line = bff.readLine()) != null) {
                    result += line;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpURLConnection.disconnect();
        } catch (UnsupportedEncodingException e) {
            throw new Exception("网络出错，请重新操作！");
        }
        return new JSONObject(result);
    }

    /**
     * Returns null instead of throwing in every failure case: a malformed URL, a connection or I/O
     * error, or any response code other than 200. The connect timeout is 3000 ms, and no read
     * timeout is set.
     */
    private static InputStream getInputStream(String param) {

        String url_path = "";
        URL url = null;
        InputStream inputStream = null;
        try {
            url_path = packUrl(param);
            url = new URL(url_path);
            if (url != null) {
                try {
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.setRequestMethod("GET");
                    int nResponseCode = httpURLConnection.getResponseCode();
                    if (nResponseCode == 200) {
                        inputStream = httpURLConnection.getInputStream();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    private static void signature(Object param, Boolean signature, RequestContext requestContext) throws JSONException {
        if (signature) {
            String url = requestContext.getUrl();
            // 签名
            Map<String, Object> allParams = new HashMap<String, Object>();
            Map<String, String> urlParams = RequestContext.getUrlParams(url);
            if (urlParams != null) {
                allParams.putAll(urlParams);
            }
            if (!allParams.containsKey("client_id")) {
                allParams.put("client_id", "aa");
                url = RequestContext.appendQueryParam(url, "client_id", "aa");
            }
            if (param != null) {
                if (param instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)param;
                    HashMap<String, Object> postData = ConvertUtil.jsonObjectToMap(jsonObject);
                    allParams.putAll(postData);
                } else if (param instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> map = (Map<String, Object>)param;
                    allParams.putAll(map);
                } else if (param instanceof List) {
                    @SuppressWarnings("unchecked")
                    List<FormItem> list = (List<FormItem>)param;
                    for (Object o : list) {
                        if (o instanceof StringFormItem) {
                            StringFormItem formItem = (StringFormItem)o;
                            allParams.put(formItem.getKey(), formItem.getValue());
                        }
                    }
                }
            }
            if (allParams.size() > 0) {
                String newUrl = SignatureUtil.signature(url, "aa", allParams);
                requestContext.setUrl(newUrl);
            }
        }
    }

    /**
     * 完善web服务地址
     */
    private static String packUrl(String serverUrl) {
        if (!(serverUrl.startsWith("user") || serverUrl.startsWith("affair") || serverUrl.startsWith("thirdParty"))) {
            if (!serverUrl.startsWith("http")) {
                serverUrl = packUrl(WEB_BASE_WITHOUT_AUTH_URL, serverUrl);
            }
        } else {
            serverUrl = packUrl(WEB_BASE_WITHOUT_AUTH_URL, serverUrl);
        }
        return serverUrl;
    }

    private static String packUrl(String rootUrl, String serverUrl) {
        String resultUrl = null;
        if (serverUrl.charAt(0) == '/')
            serverUrl = serverUrl.substring(1, serverUrl.length());
        if (HttpUtils.isStartWithHTTP(serverUrl)) {
            resultUrl = serverUrl;
        } else {
            resultUrl = PathUtil.combine(rootUrl, serverUrl);
        }
        return resultUrl.replace("\\", "/");
    }

    private static boolean isStartWithHTTP(String url) {
        return (url.toLowerCase().startsWith("http://") || url
                .toLowerCase().startsWith("https://"));
    }

}
