/*
 * Getter-only bean describing how a service item is submitted from the client, filled by
 * deserialization. Every field is a String, so flags such as ifClientSubmit and isNeedLogin must
 * be compared as text. It is not Serializable and cannot be passed as a Serializable extra.
 */
package com.tornetra.gov.net.bean;

/**
 * How an item is applied for from the client (doGetServiceItemClientConfig).
 */
public class ClientConfig {

	private String ifClientSubmit;
	private String submitType;
	private String isNeedLogin;
	private String belongSysCode;
	private String remark;
	private String extra;
	private String submitUrl;
	private String httpRequestMethod;
	private String belongServiceCode;
	private String formId;

	public String getIfClientSubmit() {
		return ifClientSubmit;
	}

	public String getSubmitType() {
		return submitType;
	}

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public String getBelongSysCode() {
		return belongSysCode;
	}

	public String getRemark() {
		return remark;
	}

	public String getExtra() {
		return extra;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public String getHttpRequestMethod() {
		return httpRequestMethod;
	}

	public String getBelongServiceCode() {
		return belongServiceCode;
	}

	public String getFormId() {
		return formId;
	}

}
