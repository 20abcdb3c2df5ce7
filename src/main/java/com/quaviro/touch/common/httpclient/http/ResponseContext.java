/*
 * Carries an HTTP response: status, headers as JSON, charset, and the unread HttpEntity that
 * HttpRequest fills in. addHeader also sets the contentType and contentLength fields from
 * Content-Type and Content-Length headers while those fields are still unset. The body is read
 * lazily: getData opens the entity stream and unzips it for gzip. When a listener and a positive
 * total are known, getData also wraps the stream to report progress. getResponseText reads that
 * stream once into a cached string.
 */
package com.quaviro.touch.common.httpclient.http;

import android.text.TextUtils;

import com.quaviro.touch.common.httpclient.http.io.InputStreamUtil;
import com.quaviro.touch.common.httpclient.http.io.InputStreamWrapper;
import com.quaviro.touch.utils.JsonUtil;
import com.quaviro.touch.utils.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http响应内容
 *
 */
public class ResponseContext {
    protected HttpEntity httpEntity;
    //响应状态码
    protected int statusCode;
    protected String charset;

    protected String contentType;
    /**
     * -1 means unknown; addHeader only parses a Content-Length while the field is still -1.
     */
    protected long contentLength = -1;
    protected JSONObject headers = new JSONObject();

    protected String responseText;
    protected InputStream data;

    protected ProgressListener progressListener;

    //示意此响应是否为缓存
    protected boolean isCache = false;

    protected String requestUrl;

        public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) throws JSONException {
        this.contentType = contentType;
        if (!headers.has("Content-Type")) {
            addHeader("Content-Type", contentType);
        }
        //若编码为空,则尝试通过ContentType确定编码
        if (TextUtils.isEmpty(charset)) {
            setCharset(HttpUtil.getcharsetFromContenttype(contentType));
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) throws JSONException {
        this.contentLength = contentLength;
        if (!headers.has("Content-Length")) {
            addHeader("Content-Length", String.valueOf(contentLength));
        }
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }

    public void setHttpEntity(HttpEntity httpEntity) {
        this.httpEntity = httpEntity;
    }

    public InputStream getData() throws IllegalStateException, IOException {
        // Each call asks the entity for its content again; getResponseText reads it once and keeps
        // the text.
        final InputStream input = httpEntity.getContent();
        InputStream out = input;
        try {
            // Only an exact "gzip" value triggers decompression; if building the GZIPInputStream
            // fails, the error is printed and the raw stream is returned.
            if (getHeaders().has("Content-Encoding") && getHeaders().getString("Content-Encoding").equals("gzip"))
                out = new GZIPInputStream(input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (progressListener != null) {
            final long finalTotal;
            long total = this.contentLength;
            //ContentRange优先级高于ContentLength
            String contentRange = JsonUtil.getString(this.getHeaders(), "Content-Range");
            if (!TextUtils.isEmpty(contentRange)) {
                int inx = contentRange.indexOf("/");
                if (inx != -1) {
                    //bytes 0-1000/3376
                    final int len = "/".length();
                    try {
                        total = Long.parseLong(contentRange.substring(inx + len));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // With no positive total the stream is returned unwrapped, so the listener gets no
            // progress calls.
            if (total > 0) {
                finalTotal = total;
                out = new InputStreamWrapper(out) {
                    @Override
                    public int read() throws IOException {
                        int val = super.read();
                        // Passes each read's raw return value, including -1 at end of stream,
                        // together with the total.
                        progressListener.progress(val, finalTotal);
                        return val;
                    }

                    @Override
                    public int read(byte[] buffer) throws IOException {
                        int val = super.read(buffer);
                        progressListener.progress(val, finalTotal);
                        return val;
                    }

                    @Override
                    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
                        int val = super.read(buffer, byteOffset, byteCount);
                        progressListener.progress(val, finalTotal);
                        return val;
                    }
                };
            }
        }
        return out;
    }

    /**
     * 设置响应消息头
     */
    public void addHeader(String key, String value) throws JSONException {
        headers.put(key, value);
        if (key.equals("Content-Type") && TextUtils.isEmpty(contentType)) {
            this.setContentType(value);
        }
        // A parse failure is printed and leaves contentLength at -1, so a later valid
        // Content-Length header can still set it.
        if (key.equals("Content-Length") && this.contentLength == -1) {
            try {
                this.setContentLength(Long.parseLong(value));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String getResponseText() throws IOException {
        //字符返回时，获取响应字符串进行处理
        if (responseText == null) {
            // The stream is decoded with the charset field; the text is kept so later calls do not
            // read the entity again.
            responseText = InputStreamUtil.readToEnd(getData(), charset);
        }
        return responseText;
    }
    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public boolean isSuccess() {
        // 2xx and 304 count as success: 204 and 304 give true, 302 and 404 false. && binds before
        // ||, so the range check is evaluated as one term.
        return this.statusCode >= 200 && this.statusCode < 300 || this.statusCode == 304;
    }
}
