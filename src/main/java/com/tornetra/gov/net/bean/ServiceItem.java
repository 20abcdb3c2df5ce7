/*
 * Read-only guide of one service item: its name, the administering department as a nested
 * ServiceOrg, and text for who may apply, conditions, documents, window and online processes,
 * legal and promised periods, legal basis, description and charge. There are only getters, so the
 * values come from Gson decoding in Http. Gson matches the snake_case field names to the reply's
 * JSON keys, so renaming a field loses that value.
 */
package com.tornetra.gov.net.bean;

/**
 * Item guide (doGetServiceItem).
 */
public class ServiceItem extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private ServiceOrg admin_org;
	private String service_object;
	private String conditions;
	private String submit_documents;
	private String window_process;
	private String online_process;
	private String legal_period;
	private String legal_basis;
	private String description;
	private String promised_period;
	private String charge;

	public String getName() {
		return name;
	}

	public ServiceOrg getAdmin_org() {
		return admin_org;
	}

	public String getService_object() {
		return service_object;
	}

	public String getConditions() {
		return conditions;
	}

	public String getSubmit_documents() {
		return submit_documents;
	}

	public String getWindow_process() {
		return window_process;
	}

	public String getOnline_process() {
		return online_process;
	}

	public String getLegal_period() {
		return legal_period;
	}

	public String getLegal_basis() {
		return legal_basis;
	}

	public String getDescription() {
		return description;
	}

	public String getPromised_period() {
		return promised_period;
	}

	public String getCharge() {
		return charge;
	}

}
