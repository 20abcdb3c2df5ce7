/*
 * Envelope that pairs two BaseBean payloads, an outer-network data part and a form, so both travel
 * together; each stays null until set.
 */
package com.tornetra.gov.net.bean;

public class Request extends BaseBean {

	private static final long serialVersionUID = 8773196146382259524L;
	private BaseBean OuterNetDataInfo;
	private BaseBean form;

	public BaseBean getOuterNetDataInfo() {
		return OuterNetDataInfo;
	}

	public void setOuterNetDataInfo(BaseBean outerNetDataInfo) {
		OuterNetDataInfo = outerNetDataInfo;
	}

	public BaseBean getForm() {
		return form;
	}

	public void setForm(BaseBean form) {
		this.form = form;
	}

}
