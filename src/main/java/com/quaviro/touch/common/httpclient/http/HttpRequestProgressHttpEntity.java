/*
 * Wraps a request body so upload progress can be reported. Every HttpEntity method except writeTo
 * goes straight to the wrapped entity. writeTo hands the wrapped entity a filtering stream; that
 * stream passes each write to the real output and then calls the listener with the bytes just
 * written and the total.
 */
package com.quaviro.touch.common.httpclient.http;

import com.quaviro.touch.utils.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Forwards every HttpEntity call to the wrapped body and reports each chunk written to the listener
 * (upload progress).
 */
public class HttpRequestProgressHttpEntity implements HttpEntity {
  private final HttpEntity inner;
  private final ProgressListener listener;

  public HttpRequestProgressHttpEntity(HttpEntity inner, ProgressListener listener) {
    this.inner = inner;
    this.listener = listener;
  }

  @Override
  public boolean isRepeatable() {
    return inner.isRepeatable();
  }

  @Override
  public boolean isChunked() {
    return inner.isChunked();
  }

  @Override
  public long getContentLength() {
    return inner.getContentLength();
  }

  @Override
  public Header getContentType() {
    return inner.getContentType();
  }

  @Override
  public Header getContentEncoding() {
    return inner.getContentEncoding();
  }

  @Override
  public InputStream getContent() throws IOException {
    return inner.getContent();
  }

  @Override
  public void writeTo(OutputStream outstream) throws IOException {
    // Read once before writing, and passed unchanged with every listener call. It is whatever the
    // wrapped entity reports, which HttpEntity allows to be negative when the length is unknown.
    final long total = inner.getContentLength();
    inner.writeTo(new FilterOutputStream(outstream) {
      @Override
      public void write(int b) throws IOException {
        out.write(b);
        listener.progress(1, total);
      }

      @Override
      public void write(byte[] b, int off, int len) throws IOException {
        // The listener is called only after the write returns, so a write that throws reports
        // nothing. Each call carries that chunk's byte count, not a running sum.
        out.write(b, off, len);
        listener.progress(len, total);
      }
    });
  }

  @Override
  public boolean isStreaming() {
    return inner.isStreaming();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void consumeContent() throws IOException {
    inner.consumeContent();
  }
}
