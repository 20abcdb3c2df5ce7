package com.quaviro.touch.common.httpclient.http;

/**
 * Http请求过程中缓存使用来源
 *
 */
public enum CacheMode {
  /**
   * 不使用缓存
   */
  LOAD_NO_CACHE,
  /**
   * 使用缓存，若缓存不存在，则载入网络
   */
  LOAD_CACHE_ELSE_NETWORK,
  /**
   * 只使用缓存，缓存不存在时，返回空数据
   */
  LOAD_CACHE_ONLY
}
