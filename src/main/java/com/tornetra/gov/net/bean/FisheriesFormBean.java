/*
 * Wraps a form id and its fisheries records; Object2Request sets the id and a list holding one
 * FisheriesBean, and the getter returns that same list.
 */
package com.tornetra.gov.net.bean;

import java.util.List;

public class FisheriesFormBean  extends BaseBean{

	private static final long serialVersionUID = -2416447451283075111L;

	private String formId;
	private List<FisheriesBean> item;
	public String getFormId() {
		return formId;
	}
	public void setFormId(String formId) {
		this.formId = formId;
	}
	public List<FisheriesBean> getItem() {
		return item;
	}
	public void setItem(List<FisheriesBean> item) {
		this.item = item;
	}

}
