/*
 * Builds a URL-encoded form body from a list of key/value form items and exposes it as an
 * HttpEntity. It does so by forwarding each entity method to the wrapped UrlEncodedFormEntity. All
 * the work happens in the constructor, so length, content type and repeatability are those of the
 * inner entity.
 */
package com.quaviro.touch.common.httpclient.http;

import com.quaviro.touch.utils.FormItem;
import com.quaviro.touch.utils.StringFormItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FormEntity implements HttpEntity {
  protected HttpEntity innerHttpEntity;

  public FormEntity(List<FormItem> items, String charset) throws UnsupportedEncodingException {
    List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

    for (FormItem item : items) {
      // Each item must be a StringFormItem; any other FormItem subtype makes this cast throw
      // ClassCastException and no entity is built.
      StringFormItem stringItem = (StringFormItem) item;
      valuePairs.add(new BasicNameValuePair(stringItem.getKey(), stringItem.getValue()));
    }

    // Encodes the pairs in list order with the given charset, e.g. a=1 and b=x y give a=1&b=x+y;
    // an unsupported charset throws UnsupportedEncodingException from here.
    innerHttpEntity = new UrlEncodedFormEntity(valuePairs, charset);
  }

  @Override
  public boolean isRepeatable() {
    return innerHttpEntity.isRepeatable();
  }

  @Override
  public boolean isChunked() {
    return innerHttpEntity.isChunked();
  }

  @Override
  public long getContentLength() {
    return innerHttpEntity.getContentLength();
  }

  @Override
  public Header getContentType() {
    return innerHttpEntity.getContentType();
  }

  @Override
  public Header getContentEncoding() {
    return innerHttpEntity.getContentEncoding();
  }

  @Override
  public InputStream getContent() throws IOException, IllegalStateException {
    return innerHttpEntity.getContent();
  }

  @Override
  public void writeTo(OutputStream outstream) throws IOException {
    innerHttpEntity.writeTo(outstream);
  }

  @Override
  public boolean isStreaming() {
    return innerHttpEntity.isStreaming();
  }

  @Override
  public void consumeContent() throws IOException {
    innerHttpEntity.consumeContent();
  }
}
