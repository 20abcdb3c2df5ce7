// Stand-in for the old AMap location SDK's AMapLocException (com.amap.api.location, 1.x API, not
// served): a plain stand-in carrying the error code of a location fix (0 = success).
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int mErrorCode;

	public AMapLocException(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
