package com.quaviro.touch.common.httpclient.http.exception;

/**
 * 不允许在主线程内进行网络访问
 */
public class NetworkOnMainThreadException extends Exception {

}
