package com.tornetra.gov.net.bean;

/**
 * Applicant part of an application (OuterNetDataInfo of doCommitDoc); field names are the wire names.
 */
public class ApplyInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String operateStep;
	private String isSaveTemp;
	private String approveItem;
	private String actionFlag;
	private String prj_name;
	private String user_code;
	private String uTypeShortName;
	private String paper_code;
	private String cust_contact_person;
	private String custMobile;
	private String cust_addr;
	private String cust_name;
	private String company_type;
	private String cust_source;
	private String cust_contact_way;

	public String getOperateStep() {
		return operateStep;
	}

	public void setOperateStep(String operateStep) {
		this.operateStep = operateStep;
	}

	public String getIsSaveTemp() {
		return isSaveTemp;
	}

	public void setIsSaveTemp(String isSaveTemp) {
		this.isSaveTemp = isSaveTemp;
	}

	public String getApproveItem() {
		return approveItem;
	}

	public void setApproveItem(String approveItem) {
		this.approveItem = approveItem;
	}

	public String getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(String actionFlag) {
		this.actionFlag = actionFlag;
	}

	public String getPrj_name() {
		return prj_name;
	}

	public void setPrj_name(String prj_name) {
		this.prj_name = prj_name;
	}

	public String getUser_code() {
		return user_code;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public String getuTypeShortName() {
		return uTypeShortName;
	}

	public void setuTypeShortName(String uTypeShortName) {
		this.uTypeShortName = uTypeShortName;
	}

	public String getPaper_code() {
		return paper_code;
	}

	public void setPaper_code(String paper_code) {
		this.paper_code = paper_code;
	}

	public String getCust_contact_person() {
		return cust_contact_person;
	}

	public void setCust_contact_person(String cust_contact_person) {
		this.cust_contact_person = cust_contact_person;
	}

	public String getCustMobile() {
		return custMobile;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public String getCust_addr() {
		return cust_addr;
	}

	public void setCust_addr(String cust_addr) {
		this.cust_addr = cust_addr;
	}

	public String getCust_name() {
		return cust_name;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public String getCompany_type() {
		return company_type;
	}

	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}

	public String getCust_source() {
		return cust_source;
	}

	public void setCust_source(String cust_source) {
		this.cust_source = cust_source;
	}

	public String getCust_contact_way() {
		return cust_contact_way;
	}

	public void setCust_contact_way(String cust_contact_way) {
		this.cust_contact_way = cust_contact_way;
	}

}
