/*
 * Profile of the logged-in user as it arrives inside a login reply: account name, type, name,
 * paper_code, phones, e-mail, area, origin, a completion flag, and a support flag with its URL.
 * The type and the flags are text, so compare them as strings, for example "1" rather than 1.
 * Setters exist only for the account name, the name and the completion flag.
 */
package com.tornetra.gov.net.bean;

/**
 * The logged-in user's profile; u_type "1" person, "2" unit, "3" enterprise.
 */
public class UserInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The account name that Http.doCollectItemView sends as u_name when a profile is stored.
	 */
	private String u_name;
	private String u_type;
	private String name;
	private String paper_code;
	private String mobile_phone;
	private String tel_phone;
	private String e_mail;
	private String area;
	private String origin;
	private String isUserComplete;
	private String isSupportPoor;
	private String supportPoorUrl;

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	public String getU_type() {
		return u_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPaper_code() {
		return paper_code;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getE_mail() {
		return e_mail;
	}

	public String getArea() {
		return area;
	}

	public String getOrigin() {
		return origin;
	}

	public String getIsUserComplete() {
		return isUserComplete;
	}

	public void setIsUserComplete(String isUserComplete) {
		this.isUserComplete = isUserComplete;
	}

	public String getIsSupportPoor() {
		return isSupportPoor;
	}

	public String getSupportPoorUrl() {
		return supportPoorUrl;
	}

}
