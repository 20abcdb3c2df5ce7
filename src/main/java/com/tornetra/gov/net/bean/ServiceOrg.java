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

	public String getOrgCode() {
		return orgCode;
	}

	public String getIco_url() {
		return ico_url;
	}

}
