/*
 * Sent as the login request with user_code and password, and received as the reply holding the
 * token and profile. Http stores any decoded Userlogin through UserManager.updateUser before the
 * listener runs. Later calls read the stored user's token into their acess_token field.
 */
package com.tornetra.gov.net.bean;

/**
 * Login request and reply; acess_token keeps the wire spelling.
 */
public class Userlogin extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String user_code;
	private String password;
	private String acess_token;
	private UserInfo userInfo;

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAcess_token() {
		return acess_token;
	}

	public void setAcess_token(String acess_token) {
		this.acess_token = acess_token;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}
