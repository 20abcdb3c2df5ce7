/*
 * Performs an HTTP call synchronously from a RequestContext and returns a ResponseContext. request
 * resolves the cache mode, falling back to the static default, and only LOAD_NO_CACHE reaches the
 * network. remoteRequest builds a new client for each call, turns the context's type and data into
 * a request with body and headers, and executes it. It then recurses on the same RequestContext to
 * follow 302 redirects or retry failures, updating that context's URL and counters as it goes. The
 * static cookie store is shared by all calls: it is attached when cookies are included and
 * replaced by the client's store afterwards.
 */
package com.quaviro.touch.common.httpclient.http;

import android.text.TextUtils;

import com.quaviro.touch.utils.ConvertUtil;
import com.quaviro.touch.utils.FormItem;
import com.quaviro.touch.utils.ProgressListener;

import java.net.URI;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpRequest {
  public static String TAG = "HttpRequest";
  /**
   * Static, so one store serves every instance; it stays null until setCookieStore is called or a
   * cookie-including request completes.
   */
  protected static CookieStore cookieStore = null;
  protected static CacheMode cacheMode = CacheMode.LOAD_NO_CACHE;

  public static void setCookieStore(CookieStore cookieStore) {
    HttpRequest.cookieStore = cookieStore;
  }

  public static CookieStore getCookieStore() {
    return cookieStore;
  }

  public ResponseContext request(RequestContext requestContext) throws Exception {
    ResponseContext context = null;
    //调用系统同步请求
    CacheMode cacheMode = requestContext.getCacheMode();
    if (cacheMode == null)
      cacheMode = HttpRequest.cacheMode;
    //仅处理不使用缓存的模式，其余模式返回null
    switch (cacheMode) {
      case LOAD_NO_CACHE:
        context = remoteRequest(requestContext);
        break;
      default:
        break;
    }
    return context;
  }

  /**
   * 调用网络请求
   */
  protected ResponseContext remoteRequest(RequestContext requestContext) throws Exception {
    if (TextUtils.isEmpty(requestContext.getUrl()))
      throw new IllegalArgumentException("Url is Required");
    ProgressListener listener = requestContext.getProgressListener();
    DefaultHttpClient httpClient = null;
    //定义请求参数
    BasicHttpParams params = new BasicHttpParams();
    //不自动处理重定向
    params.setParameter("http.protocol.handle-redirects", false);
    // Set the default socket timeout (SO_TIMEOUT)
    // in milliseconds which is the timeout for waiting for data.
    if (requestContext.getConnectionTimeout() != 0)
      HttpConnectionParams.setConnectionTimeout(params, requestContext.getConnectionTimeout());
    else
      HttpConnectionParams.setConnectionTimeout(params, 1000 * 90);
    // As for the connection timeout, zero (the RequestContext default) means 90 000 ms.
    if (requestContext.getSoTimeout() != 0)
      HttpConnectionParams.setSoTimeout(params, requestContext.getSoTimeout());
    else
      HttpConnectionParams.setSoTimeout(params, 1000 * 90);
    // skipSSL is true by default, so this is the usual path: a thread-safe connection manager with
    // http on port 80 and https on 443 through the default SSL socket factory.
    if (requestContext.isSkipSSL()) {
      SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      schemeRegistry.register(new Scheme("https", sslFactory, 443));
      ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
      httpClient = new DefaultHttpClient(cm, params);
    } else {
      httpClient = new DefaultHttpClient(params);
    }
    //Cookie操作
    if (requestContext.isIncludeCookies() && cookieStore != null)
      httpClient.setCookieStore(cookieStore);
    HttpRequestBase request = null;
    switch (requestContext.getType()) {
      case GET:
        HttpGet get = new HttpGet();
        request = get;
        String listGetUrl = requestContext.getUrl();
        //兼容参数在getdata中
        Object data = requestContext.getData();
        // The map is merged into the URL, emptied and the URL saved on the context, so a retry or
        // redirect recursing with the same context does not append the parameters twice.
        if (data instanceof Map) {
          Map<String, String> queryParams = (Map<String, String>) data;
          //拼接参数
          listGetUrl = RequestContext.makeQueryUrl(listGetUrl, queryParams);
          //清除原有参数
          queryParams.clear();
          requestContext.setUrl(listGetUrl);
        }
        get.setURI(new URI(listGetUrl));
        break;
      case POST:
        request = new HttpPost(requestContext.getUrl());
        break;
      case PUT:
        request = new HttpPut(requestContext.getUrl());
        break;
      case DELETE:
        request = new HttpDelete(requestContext.getUrl());
        break;
      case FORM:
        request = new HttpPost(requestContext.getUrl());
        break;

    }
    //适配POST/PUT
    if (request instanceof HttpEntityEnclosingRequestBase) {
      HttpEntityEnclosingRequestBase requestBase = (HttpEntityEnclosingRequestBase) request;
      HttpEntity httpEntity = null;
      Object data = requestContext.getData();
      if (data != null) {
        // An HttpEntity is sent as is, a List whose first element is a FormItem becomes a
        // FormEntity, any other List (empty included) sends no body, and other objects are sent as
        // toString() text in the request charset.
        if (data instanceof HttpEntity)
          httpEntity = (HttpEntity) data;
        else if (data instanceof List) {
          List formData = (List) data;
          if (formData.size() > 0 && formData.get(0) instanceof FormItem) {
            httpEntity = new FormEntity(formData, requestContext.getRequestCharset());
            // Set here so the header loop below, which skips keys already on the request, cannot
            // replace the form's Content-Type.
            request.setHeader(httpEntity.getContentType());
          }
        } else {
          httpEntity = new StringEntity(data.toString(), requestContext.getRequestCharset());
        }
      }
      //若处理好了请求数据
      if (httpEntity != null) {
        //若有监听则包装IO，监听上传进度
        if (listener != null)
          httpEntity = new HttpRequestProgressHttpEntity(httpEntity, listener);
        requestBase.setEntity(httpEntity);
      }
    }
    //请求消息头参数
    JSONObject requestHeader = requestContext.getHeaders();
    Map<String, Object> mapHeaders = ConvertUtil.jsonObjectToMap(requestHeader);
    for (Map.Entry<String, Object> objectEntry : mapHeaders.entrySet()) {
      String key = objectEntry.getKey();
        // Values are cast to String, so a non-String header value throws ClassCastException.
        if (!request.containsHeader(key)) {
            request.setHeader(key, (String) objectEntry.getValue());
        }
    }

    //执行请求
    HttpResponse response = httpClient.execute(request);
    //取值返回
    HttpEntity entity = response.getEntity();
    StatusLine statusLine = response.getStatusLine();
    //刷新cookie
    if (requestContext.isIncludeCookies())
      cookieStore = httpClient.getCookieStore();
    // Only a request that includes cookies replaces the static cookie store with this client's
    // store. Later requests then send whatever this response set.
    ResponseContext context = new ResponseContext();
    context.setRequestUrl(request.getURI().toString());
    for (Header header : response.getAllHeaders()) {
      context.addHeader(header.getName(), header.getValue());
    }
    context.setStatusCode(statusLine.getStatusCode());
    // Runs after the header loop, so it overwrites any charset that addHeader derived from
    // Content-Type with the value held by the request context.
    context.setCharset(requestContext.getResponseCharset());
    // The entity is stored unread; the body is consumed later through ResponseContext.getData or
    // getResponseText.
    context.setHttpEntity(entity);
    //处理错误信息
    int statusCode = context.getStatusCode();
    // Only 302 is followed; other 3xx codes except 304 go to the failure branch. The count is
    // checked before incrementing, so with MAX_REDIRECT_COUNT 10 the eleventh 302 is still
    // followed and the twelfth throws.
    if (statusCode == 302) {
      if (requestContext.getRedirectCount() > RequestContext.MAX_REDIRECT_COUNT)
        throw new Exception("重定向过多！");
      // A redirect handler returning true takes over and this 302 response is returned; otherwise
      // the Location header becomes the next URL, and getString throws JSONException if it is
      // absent.
      requestContext.setRedirectCount(requestContext.getRedirectCount() + 1);
      //有重定向提示，提示处理重定向
      if (requestContext.getRedirectHandler() == null || !requestContext.getRedirectHandler().invoke(requestContext, context)) {
        //未处理，重新请求
        String url = context.getHeaders().getString("Location");
        requestContext.setUrl(url);
        //开始递归调用
        return remoteRequest(requestContext);
      }
    }
    //非正常状态码
    else if (!context.isSuccess()) {
      //开启失败自动重试
      if (requestContext.getRetryCount() > 0) {
        //剩余重试次数-1
        requestContext.setRetryCount(requestContext.getRetryCount() - 1);
        // retryCount holds remaining retries, so the default 3 allows four attempts: 3 to 2, 2 to
        // 1 and 1 to 0 each resend, and a fourth failure at 0 is returned. A handler returning
        // true uses up a retry without resending.
        if (requestContext.getRetryHandler() == null || !requestContext.getRetryHandler().invoke(requestContext, context)) {
          //若未处理收到，则进行自动重连
          //开始递归调用
          return remoteRequest(requestContext);
        }
      }
    }
    // Each recursive call returns its inner result directly, so this code runs only in the
    // innermost call; zeroing the count on success lets the listener fire there once. A failure
    // taken by the retry handler while retries remain leaves the count above zero and skips the
    // listener.
    if (context.isSuccess()) {
      //赋值重试次数
      requestContext.setRetryCount(0);
    }
    //代表已结束递归
    if (listener != null && requestContext.getRetryCount() == 0) {
      if (context.isSuccess())
        listener.onSuccess();
      else
        listener.onFail();
      listener.onComplete();
    }
    return context;
  }

}
