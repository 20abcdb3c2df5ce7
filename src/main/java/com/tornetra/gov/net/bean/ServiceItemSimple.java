package com.tornetra.gov.net.bean;

/**
 * A row of an item list.
 */
public class ServiceItemSimple implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String service_code;
	private String admin_org_name;
	private String ifClientSubmit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService_code() {
		return service_code;
	}

	public void setService_code(String service_code) {
		this.service_code = service_code;
	}

	public String getAdmin_org_name() {
		return admin_org_name;
	}

	public void setAdmin_org_name(String admin_org_name) {
		this.admin_org_name = admin_org_name;
	}

	public String getIfClientSubmit() {
		return ifClientSubmit;
	}

	public void setIfClientSubmit(String ifClientSubmit) {
		this.ifClientSubmit = ifClientSubmit;
	}

}
