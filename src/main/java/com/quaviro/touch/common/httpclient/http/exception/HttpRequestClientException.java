/*
 * Exception that carries an HTTP status code, the response body text and a wrapped cause, and
 * whose message is always taken from the wrapped exception.
 */
package com.quaviro.touch.common.httpclient.http.exception;

public class HttpRequestClientException extends Exception {
   
	public String responseText;
	public Exception innerException;
	/**
	 * -1 means no HTTP status was given, which is what the single-argument constructor leaves in
	 * place.
	 */
	public int httpCode = -1;

	public HttpRequestClientException(int code, String text, Exception ex)
	{
		httpCode = code;
		responseText = text;
		innerException = ex;
	}
	
	public HttpRequestClientException(Exception ex)
	{ 
		this.innerException = ex; 
	}

	@Override
	public String getMessage()
	{
		return this.innerException.getMessage();
	}

	
}
