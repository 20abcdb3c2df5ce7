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

	public void setIfClientSubmit(String ifClientSubmit) {
		this.ifClientSubmit = ifClientSubmit;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public void setIsNeedLogin(String isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}

	public String getBelongSysCode() {
		return belongSysCode;
	}

	public void setBelongSysCode(String belongSysCode) {
		this.belongSysCode = belongSysCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getHttpRequestMethod() {
		return httpRequestMethod;
	}

	public void setHttpRequestMethod(String httpRequestMethod) {
		this.httpRequestMethod = httpRequestMethod;
	}

	public String getBelongServiceCode() {
		return belongServiceCode;
	}

	public void setBelongServiceCode(String belongServiceCode) {
		this.belongServiceCode = belongServiceCode;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

}
