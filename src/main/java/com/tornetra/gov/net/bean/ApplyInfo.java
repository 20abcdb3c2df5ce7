/*
 * Carries the applicant and project fields of an application. It has setters only, so its values
 * leave only through serialization of the fields themselves. It inherits controlSeq and message
 * from BaseBean, and is Serializable through it.
 */
package com.tornetra.gov.net.bean;

/**
 * Applicant part of an application (OuterNetDataInfo of doCommitDoc); field names are the wire names.
 */
public class ApplyInfo extends BaseBean {

	/**
	 * Fixed at 1 so serialized forms stay compatible as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, including flags such as isSaveTemp and actionFlag, so callers set
	 * them as text.
	 */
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

	public void setOperateStep(String operateStep) {
		this.operateStep = operateStep;
	}

	public void setIsSaveTemp(String isSaveTemp) {
		this.isSaveTemp = isSaveTemp;
	}

	public void setApproveItem(String approveItem) {
		this.approveItem = approveItem;
	}

	public void setActionFlag(String actionFlag) {
		this.actionFlag = actionFlag;
	}

	public void setPrj_name(String prj_name) {
		this.prj_name = prj_name;
	}

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	/**
	 * Named after the field's lowercase first letter. Renaming the field would change its
	 * serialized name, because the field name, not the setter, is what gets serialized.
	 */
	public void setuTypeShortName(String uTypeShortName) {
		this.uTypeShortName = uTypeShortName;
	}

	public void setPaper_code(String paper_code) {
		this.paper_code = paper_code;
	}

	public void setCust_contact_person(String cust_contact_person) {
		this.cust_contact_person = cust_contact_person;
	}

	public void setCustMobile(String custMobile) {
		this.custMobile = custMobile;
	}

	public void setCust_addr(String cust_addr) {
		this.cust_addr = cust_addr;
	}

	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}

	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}

	public void setCust_source(String cust_source) {
		this.cust_source = cust_source;
	}

	public void setCust_contact_way(String cust_contact_way) {
		this.cust_contact_way = cust_contact_way;
	}

}
