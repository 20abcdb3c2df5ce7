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

	public void setName(String name) {
		this.name = name;
	}

	public ServiceOrg getAdmin_org() {
		return admin_org;
	}

	public void setAdmin_org(ServiceOrg admin_org) {
		this.admin_org = admin_org;
	}

	public String getService_object() {
		return service_object;
	}

	public void setService_object(String service_object) {
		this.service_object = service_object;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getSubmit_documents() {
		return submit_documents;
	}

	public void setSubmit_documents(String submit_documents) {
		this.submit_documents = submit_documents;
	}

	public String getWindow_process() {
		return window_process;
	}

	public void setWindow_process(String window_process) {
		this.window_process = window_process;
	}

	public String getOnline_process() {
		return online_process;
	}

	public void setOnline_process(String online_process) {
		this.online_process = online_process;
	}

	public String getLegal_period() {
		return legal_period;
	}

	public void setLegal_period(String legal_period) {
		this.legal_period = legal_period;
	}

	public String getLegal_basis() {
		return legal_basis;
	}

	public void setLegal_basis(String legal_basis) {
		this.legal_basis = legal_basis;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPromised_period() {
		return promised_period;
	}

	public void setPromised_period(String promised_period) {
		this.promised_period = promised_period;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

}
