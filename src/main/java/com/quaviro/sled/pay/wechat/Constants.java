/*
 * Holds the WeChat app ID, merchant ID and API key; AppRegister registers with APP_ID.
 */
package com.quaviro.sled.pay.wechat;

public class Constants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	
}
