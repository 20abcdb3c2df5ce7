package com.tornetra.gov.net.bean;

/**
 * A department (doGetServiceOrgList); also the admin_org of a ServiceItem.
 */
public class ServiceOrg implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String orgCode;
	private String ico_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getIco_url() {
		return ico_url;
	}

	public void setIco_url(String ico_url) {
		this.ico_url = ico_url;
	}

}
