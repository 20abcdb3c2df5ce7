package com.quaviro.touch.common.httpclient.http.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes every call straight to the wrapped stream; subclasses override the read methods to watch
 * the data. Each read method calls the wrapped stream's own, so an override sees each read once.
 */
public class InputStreamWrapper extends InputStream {
  protected final InputStream in;

  public InputStreamWrapper(InputStream in) {
    this.in = in;
  }

  @Override
  public int read() throws IOException {
    return in.read();
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return in.read(buffer);
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    return in.read(buffer, byteOffset, byteCount);
  }

  @Override
  public int available() throws IOException {
    return in.available();
  }

  @Override
  public void close() throws IOException {
    in.close();
  }
}
