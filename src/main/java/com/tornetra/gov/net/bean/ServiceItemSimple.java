/*
 * One row of an item list: the item name, the service_code used to open its detail, the
 * administering department's name and the ifClientSubmit flag, kept as text.
 */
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

	public String getService_code() {
		return service_code;
	}

	public String getAdmin_org_name() {
		return admin_org_name;
	}

	public String getIfClientSubmit() {
		return ifClientSubmit;
	}

}
