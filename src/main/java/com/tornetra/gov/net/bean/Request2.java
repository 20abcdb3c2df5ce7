/*
 * Envelope holding three BaseBean payloads (a matter instance, a form and user info), each null
 * until its setter is called.
 */
package com.tornetra.gov.net.bean;

public class Request2 extends BaseBean {

	/**
	 * Same value as Request's id, but the two are distinct classes, so this does not make their
	 * serialized forms interchangeable.
	 */
	private static final long serialVersionUID = 8773196146382259524L;
	private BaseBean matterInst;
	private BaseBean form;

	private BaseBean userInfo;

	public BaseBean getMatterInst() {
		return matterInst;
	}

	public void setMatterInst(BaseBean matterInst) {
		this.matterInst = matterInst;
	}

	public BaseBean getForm() {
		return form;
	}

	public void setForm(BaseBean form) {
		this.form = form;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public BaseBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(BaseBean userInfo) {
		this.userInfo = userInfo;
	}

}
