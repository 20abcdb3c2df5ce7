package com.tornetra.gov.net.http;

/**
 * How one Http call ended. mRequestMethod names the call, mCode is the tag the caller passed in,
 * error/error_code tell why the server refused it (never null).
 */
public class HttpStatus {

	/** Error codes the server answers in error_code (as the decimal text of getValue()). */
	public enum ERROR_CODE {
		LoginExpired(1001), DataNull(1002);

		private final int value;

		ERROR_CODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public String mRequestMethod;
	public String mCode;
	public String error = "";
	public String error_code = "";
	boolean mSuccess;

	public boolean isSuccess() {
		return mSuccess;
	}

	@Override
	public String toString() {
		return "HttpStatus[" + mRequestMethod + ", code=" + mCode + ", success=" + mSuccess
				+ ", error_code=" + error_code + ", error=" + error + "]";
	}
}
