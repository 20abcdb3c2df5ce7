package com.tornetra.gov.net.bean;

/**
 * A URL answered by the server (the login page).
 */
public class UrlBean {

	private String url;

	public String getUrl() {
		return url;
	}

}
