/*
 * Cordova plugin that carries page requests to the network: the "ajax" action sends a GET or POST
 * through the HttpRequest library, and "ajaxWSDL" calls a SOAP service through ksoap2. execute
 * unpacks the JSON argument array and runs the request either on Cordova's thread pool or on the
 * calling thread. sendHttpRequest builds the request, attaches a Bearer token from the activity's
 * SSO_ACCESSTOKEN runtime variable, then caller headers, then device headers from addHeader, and
 * reports a {code, returnValue} object to the callback. A 401 triggers a token refresh and a
 * recursive resend with a smaller retry count. Each success or error answer sent from
 * sendHttpRequest and CallWSDL is followed by WakeupMessage.
 */
package com.quaviro.touch.plugins;

import android.annotation.SuppressLint;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import bingo.touch.core.refect.BTLinkActivity;

import com.quaviro.touch.BTPlugin;
import com.github.kevinsawicki.http.HttpRequest;
import com.quaviro.touch.utils.SharedPrefManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * httpRequest 网络请求插件.
 */
@SuppressLint("SimpleDateFormat")
public class HttpRequestPlugin extends BTPlugin {

    private String TAG = "HttpRequestPlugin";

    /**
     * 重试次数
     */
    public static int RETRY_TIME = 3;

    public HttpRequestPlugin() {
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {

        boolean ret = false;
        if (action.equals("ajax")) {
            // Argument layout: 0 url, 1 request data object, 2 method, 3 async flag, 4 content
            // type, 5 header object, 6 timeout in milliseconds, used for both the connect and read
            // timeouts.
            final String url = args.getString(0);
            final JSONObject data = args.getJSONObject(1);
            final String method = args.getString(2);
            final boolean async = args.getBoolean(3);
            final JSONObject header = args.getJSONObject(5);
            final String contentType = args.getString(4);
            final int timeout = args.getInt(6);
            // Header values are read with getString, so every value reaches the request as a
            // string; a number, for example, is converted by JSONObject.
            final Iterator<?> headerKeys = header.keys();
            final Map<String, String> headers = new HashMap<String, String>();
            while (headerKeys.hasNext()) {
                String key = (String) headerKeys.next();
                String value = header.getString(key);
                headers.put(key, value);
            }
            // Async requests run on Cordova's thread pool so the network call does not block the
            // caller; the sync branch runs on whatever thread invoked execute, and a JSONException
            // there propagates out of execute instead of reaching the callback.
            if (async) {
                //异步请求
                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Starts with the full retry budget RETRY_TIME (3), so one call can
                            // send the request up to four times while the server keeps answering
                            // 401.
                            sendHttpRequest(url,
                                    data,
                                    method,
                                    contentType,
                                    headers,
                                    timeout,
                                    callbackContext,
                                    RETRY_TIME);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error(e.getMessage());
                        }
                    }
                });
            } else {
                //同步请求
                sendHttpRequest(url,
                        data,
                        method,
                        contentType,
                        headers,
                        timeout,
                        callbackContext,
                        RETRY_TIME);
            }
            // true only means the action was recognised; the outcome reaches the page later
            // through callbackContext. Unknown actions leave ret false.
            ret = true;
        } else if (action.equals("ajaxWSDL")) {
            CallWSDL(args, callbackContext);
            ret = true;
        }
        return ret;
    }

    /**
     * 执行webService请求.
     */
    private void CallWSDL(JSONArray args,
                          final CallbackContext callbackContext) throws JSONException {
        // WSDL argument layout: 0 method name, 1 parameter object, 2 namespace, 3 endpoint URL, 4
        // async flag, 5 timeout handed to HttpTransportSE.
        final String methodName = args.getString(0);
        final String nameSpace = args.getString(2);
        String endPoint = args.getString(3);
        // The SOAP action is plain concatenation, so the namespace must carry its own trailing
        // separator: namespace "urn:demo/" and method "GetUser" give "urn:demo/GetUser".
        final String soapAction = nameSpace + methodName;
        final SoapObject rpc = new SoapObject(nameSpace, methodName);
        final JSONObject data = args.getJSONObject(1);
        if (!data.equals(null)) {
            // Every parameter value is added to the request object as a string property.
            final Iterator<?> paramsKeys = data.keys();
            while (paramsKeys.hasNext()) {
                String key = (String) paramsKeys.next();
                String value = data.getString(key);
                rpc.addProperty(key, value);
            }
        }
        final SoapSerializationEnvelope envelope =
                new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.bodyOut = rpc;
        // 设置是否调用的是.Net开发的WebService
        if (endPoint.contains(".asmx")) {
            envelope.dotNet = true;
        }
        envelope.setOutputSoapObject(rpc);
        // 等待请求响应时间
        int timeout = args.getInt(5);
        final HttpTransportSE transport = new HttpTransportSE(endPoint, timeout);
        if (args.getBoolean(4)) {
            // 异步请求
            cordova.getThreadPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // call blocks until the reply is parsed into envelope.bodyIn; only the
                        // first property of the reply is returned, as text. A fault, a timeout or
                        // a bodyIn that is not a SoapObject all land in the catch and go to
                        // callbackContext.error.
                        transport.call(soapAction, envelope);
                        final SoapObject object = (SoapObject) envelope.bodyIn;
                        String returnStr = object.getProperty(0).toString();
                        Log.i(TAG, returnStr);
                        Log.i(TAG, "开始执行回调...");
                        callbackContext.success(returnStr);
                        WakeupMessage();
                        Log.i(TAG, "结束执行回调...");
                    } catch (final Exception e) {
                        e.printStackTrace();
                        callbackContext.error(e.getMessage());
                        WakeupMessage();
                    }
                }
            });
        } else {
            // 同步请求
            try {
                // Same exchange as the async branch, run on the calling thread.
                transport.call(soapAction, envelope);
                final SoapObject object = (SoapObject) envelope.bodyIn;
                String returnStr = object.getProperty(0).toString();
                Log.i(TAG, returnStr);
                Log.i(TAG, "开始执行回调。。。");
                callbackContext.success(returnStr);
                WakeupMessage();
            } catch (final Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
                WakeupMessage();
            }
        }
    }

    /**
     * Logs a start, end or callback marker with a wall-clock timestamp; a new SimpleDateFormat is
     * created on each call.
     */
    private void logReq(String url, String flg) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        LOG.d(TAG, flg + " Request:" + url + " at :" + df.format(new Date()));
    }

    /**
     * 发送GET或POST请求.
     *
     * @param rootUrl         请求地址
     * @param method          请求方法
     * @param contentType     contentType类型
     * @param callbackContext 回调方法
     */
    private void sendHttpRequest(String rootUrl,
                                 JSONObject data,
                                 String method,
                                 String contentType,
                                 Map<String, String> headers,
                                 int timeout,
                                 CallbackContext callbackContext,
                                 int retryTime) throws JSONException {
        // The data object serves two roles: its entries are copied into params for GET query
        // strings and form bodies, while the JSON branches send the object itself.
        logReq(rootUrl, "Start");
        HttpRequest req = null;
        int statusCode = 0;
        JSONObject res = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        Iterator<?> paramsKeys = data.keys();
        while (paramsKeys.hasNext()) {
            String key = (String) paramsKeys.next();
            String value = data.getString(key);
            params.put(key, value);
        }

        // The token is read on each attempt, so the recursive resend after a refresh uses whatever
        // value SSO_ACCESSTOKEN holds at that moment.
        final Object accessToken = activity.getRuntimeVariable("SSO_ACCESSTOKEN", null);

        try {
            if (method.equalsIgnoreCase("GET")) {
                // The third argument makes HttpRequest URL-encode params into the query string, so
                // {a:"1"} sent to /list becomes /list?a=1.
                req = HttpRequest.get(rootUrl, params, true)
                        .connectTimeout(timeout).readTimeout(timeout);
                if (accessToken != null) {
                    req.header("Authorization", "Bearer " + accessToken);
                }
                // Header order is Authorization, then caller headers, then device headers from
                // addHeader; a later header with the same name replaces an earlier one, so a
                // caller "Authorization" overrides the token.
                addHeader(req.headers(headers));
            } else if (method.equalsIgnoreCase("POST")) {
                // 数据中“orgin”字段为“stream”时按JSON提交
                String originVal = data.optString("orgin", "");
                // When orgin is "stream" the content type is forced to JSON, and this rewritten
                // value is what a 401 resend passes on.
                if (originVal.equals("stream")) {
                    contentType = "application/json";
                }

                // Form branch: params go out as UTF-8 form fields, so a nested object reaches the
                // server as its JSON string.
                if (contentType.equalsIgnoreCase("application/x-www-form-urlencoded")) {
                    req = HttpRequest.post(rootUrl)
                            .connectTimeout(timeout).readTimeout(timeout);
                    if (accessToken != null) {
                        req.header("Authorization", "Bearer " + accessToken);
                    }
                    addHeader(req.headers(headers));
                    req.contentType("application/x-www-form-urlencoded", "UTF-8").form(params, "UTF-8");
                } else if (contentType.equalsIgnoreCase("application/json")) {
                    req = HttpRequest.post(rootUrl)
                            .connectTimeout(timeout).readTimeout(timeout);
                    if (accessToken != null) {
                        req.header("Authorization", "Bearer " + accessToken);
                    }
                    addHeader(req.headers(headers));
                    // The explicit JSON branch streams the serialized data object as bytes in the
                    // platform default charset.
                    req.contentType("application/json", "UTF-8").send(
                            new ByteArrayInputStream(data.toString().getBytes()));
                } else {
                    req = HttpRequest.post(rootUrl)
                            .connectTimeout(timeout).readTimeout(timeout);
                    if (accessToken != null) {
                        req.header("Authorization", "Bearer " + accessToken);
                    }

                    addHeader(req.headers(headers));
                    // Any other content type still sends the data object as JSON with a JSON
                    // content type; the caller's value does not appear in the request.
                    req.contentType("application/json", "UTF-8").send(data.toString()); // default
                }
            } else {
                // Methods other than GET or POST (compared case-insensitively) are wrapped as
                // HttpRequestException so they reach the catch below and are reported with code 0.
                throw new HttpRequest.HttpRequestException(new IOException("Unsupported method: " + method));
            }

            // code() performs the exchange and body() then reads the reply text; both go into res,
            // so success and error callbacks receive the same {code, returnValue} shape.
            statusCode = req.code();
            String body = req.body();
            res.put("code", statusCode);
            res.put("returnValue", body);
            if (statusCode >= 200 && statusCode < 300) {
                logReq(rootUrl, "End");
                callbackContext.success(res);
                logReq(rootUrl, "Callback");
                WakeupMessage();
            } else if (statusCode == 401 && retryTime > 0) {
                if (cordova.getActivity() instanceof BTLinkActivity) {
                    ((BTLinkActivity) cordova.getActivity()).refreshAccessToken();
                }
                sendHttpRequest(rootUrl, data, method, contentType, headers, timeout, callbackContext, retryTime - 1);
            } else {
                callbackContext.error(res);
                WakeupMessage();
            }
        } catch (HttpRequest.HttpRequestException ex) {
            // statusCode is still 0 when the failure came before a response code was read, for
            // example a refused connection; returnValue then carries the full stack trace text.
            res.put("code", statusCode);
            res.put("returnValue", getStackMessage(ex));
            ex.printStackTrace();

            callbackContext.error(res);
            WakeupMessage();
        }
    }

    /**
     * 添加GPS/deviceId/deviceType
     *
     * @param request http请求实例
     */
    private void addHeader(HttpRequest request) {
        // The device id is cached in SharedPrefManager and read from TelephonyManager only when no
        // id is stored yet; the fetched value is saved for later requests.
        SharedPrefManager m = SharedPrefManager.getInstance(activity);
        String lat = m.getUserLatitude();
        String lng = m.getUserLongitude();
        String devId = m.getDeviceId();
        if (devId == null) {
            TelephonyManager telephonyManager = (TelephonyManager) activity
                    .getSystemService(activity.TELEPHONY_SERVICE);
            devId = telephonyManager.getDeviceId();
            m.saveDeviceId(devId);
        }
        // location is "lat,lng" only when both parts are non-empty, e.g. "39.9,116.4"; otherwise
        // the header is sent with an empty value.
        String location = "";
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            location = lat + "," + lng;
        }
        // devicetype is always "1".
        request.header("devicetype", "1");
        request.header("location", location);
        request.header("deviceid", devId);
    }

    /**
     * Renders the exception and its causes as the same text printStackTrace prints.
     */
    protected String getStackMessage(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Assigns a fresh random number to window.callbackWakeUp in the page after each answer, so
     * every call changes the value the page's script sees.
     */
    protected void WakeupMessage() {
        activity.appView.sendJavascript("window.callbackWakeUp=" + Math.random());
    }

    }
