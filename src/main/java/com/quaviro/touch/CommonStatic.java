/*
 * Shared string keys for payment intents and broadcasts. PAYRESULT names the extra that holds the
 * result, and the WeChat keys match the field names LinkPlugin reads.
 */
package com.quaviro.touch;

/**
 * 支付相关 公共参数
 */
public class CommonStatic {

	public static final String PAYRESULT = "PAYRESULT";

	public static final String PAYIP = "ip";
	public static final String GOODSNAME = "title";
	public static final String GOODSDES = "body";
	public static final String GOODSPRIZE = "actualPay";
	public static final String ORDERNO = "orderId";
	public static final String NOTIFYURL = "notifyUrl";
	public static final String PARTNER = "partner";
	public static final String SELLER = "mchId";
	public static final String APPID = "appid";
	public static final String APPCODE = "appCode";

	/**
	 * Appended to the package name to form the action BTActivity listens for; for package a.b the
	 * action is "a.b.action.JMTPAY".
	 */
	public static final String ACTION_JMTPAY = ".action.JMTPAY";
	public static final String ACTION_PAYTYPE = "PAY_TYPE";

	public static final String WX_PAY = "WX_PAY";
	public static final String PREPAYID = "prepayid";
	public static final String NONCESTR = "noncestr";
	public static final String TIMESTAMP = "timestamp";
	public static final String APPPACKAGE = "package";
	public static final String PARTNERID = "partnerid";
	public static final String SIGN = "sign";
	
	public static final String RSA_PRIVATE = "rsa_private";

}
