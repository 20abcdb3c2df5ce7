package com.tornetra.gov.net.http;

/**
 * Answer of one Http call, delivered on the UI thread. onSuccess gets the parsed reply (a bean, a
 * list of beans or a String), onFail a refusal of the server (error and error_code set), onHttpError
 * a network or HTTP failure.
 */
public interface HttpListener {

	void onSuccess(Object parent, HttpStatus status);

	void onFail(HttpStatus status);

	void onHttpError(HttpStatus status);
}
