package com.quaviro.touch.common.httpclient.http;

/**
 * Http请求类型
 *
 */
public enum HttpType {
    /**
     * GET请求
     */
    GET,
    /**
     * POST请求
     */
    POST,
    /**
     * PUT请求
     */
    PUT,
    /**
     * DELETE请求
     */
    DELETE,
    /**
     * FORM请求
     */
    FORM
}
