/*
 * Form that doCompleteUser serializes with Gson into the request field: user, handler id, name and
 * phone, type, code, org code, usetSelec, and corporation name, id and license. There are only
 * setters, and Gson reads the private fields by name. Renaming a field therefore changes the JSON
 * key the server receives. Fields left unset are omitted, because Gson skips nulls by default.
 */
package com.tornetra.gov.net.bean;

/**
 * Data sent by doCompleteUser.
 */
public class UserCompleteInfo {

	private String user;
	private String handler_id;
	private String type;
	private String tel_phone;
	private String code;
	private String handler_name;
	private String org_code;
	private String usetSelec;
	private String corporation;
	private String corporation_id;
	private String license;

	public void setUser(String user) {
		this.user = user;
	}

	public void setHandler_id(String handler_id) {
		this.handler_id = handler_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTel_phone(String tel_phone) {
		this.tel_phone = tel_phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setHandler_name(String handler_name) {
		this.handler_name = handler_name;
	}

	public void setOrg_code(String org_code) {
		this.org_code = org_code;
	}

	public void setUsetSelec(String usetSelec) {
		this.usetSelec = usetSelec;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}

	public void setCorporation_id(String corporation_id) {
		this.corporation_id = corporation_id;
	}

	public void setLicense(String license) {
		this.license = license;
	}

}
