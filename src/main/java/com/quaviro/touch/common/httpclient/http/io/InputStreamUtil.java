package com.quaviro.touch.common.httpclient.http.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class InputStreamUtil {

  /**
   * Reads the stream to its end as text; a null charset means UTF-8. The stream is closed.
   */
  public static String readToEnd(InputStream in, String charset) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      byte[] buffer = new byte[4096];
      int len;
      while ((len = in.read(buffer)) != -1) {
        out.write(buffer, 0, len);
      }
    } finally {
      in.close();
    }
    return out.toString(charset == null ? "UTF-8" : charset);
  }
}
