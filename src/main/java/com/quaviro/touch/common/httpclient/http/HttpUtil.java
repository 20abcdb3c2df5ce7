package com.quaviro.touch.common.httpclient.http;

/**
 * Content-Type helpers.
 */
public class HttpUtil {

  /**
   * The charset= value of a Content-Type such as "text/html; charset=UTF-8", or null when it has none.
   */
  public static String getcharsetFromContenttype(String contentType) {
    if (contentType == null) {
      return null;
    }
    for (String part : contentType.split(";")) {
      part = part.trim();
      if (part.toLowerCase().startsWith("charset=")) {
        return part.substring("charset=".length()).replace("\"", "").trim();
      }
    }
    return null;
  }
}
