/*
 * Holds a page's URL, its parameter object and an identifier; the constructor takes the identifier
 * first.
 */
package com.quaviro.touch.plugins;

import org.json.JSONObject;

/**
 * 手机页面存储实体
 */
public class PageInfo {

	public String url;

	public JSONObject params;

	public String randomId;

	public PageInfo(String randomId, String url, JSONObject params) {
		super();
		this.url = url;
		this.params = params;
		this.randomId = randomId;

	}

}
