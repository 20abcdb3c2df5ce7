/*
 * Holds a user code, an application status, a target page and a per-page row count for a paged
 * lookup. All four are Strings, so callers must format and parse the page values themselves, and
 * nothing here checks ranges or nulls.
 */
package com.tornetra.gov.net.bean;

public class SearchItemResult extends BaseBean {

	private static final long serialVersionUID = 4063454863498881393L;

	private String user_code;

	private String appStatus;
	private String gopage;
	private String pageRownum;


	public String getUser_code() {
		return user_code;
	}


	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}


	public String getAppStatus() {
		return appStatus;
	}


	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}


	public String getGopage() {
		return gopage;
	}


	public void setGopage(String gopage) {
		this.gopage = gopage;
	}


	public String getPageRownum() {
		return pageRownum;
	}


	public void setPageRownum(String pageRownum) {
		this.pageRownum = pageRownum;
	}


}
