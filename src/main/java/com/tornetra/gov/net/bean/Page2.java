/*
 * One page of search results: the paging data of BasePage plus an ItemResult list that starts
 * empty.
 */
package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of ItemResult rows (searchItemResult).
 */
public class Page2 extends BasePage {

	private static final long serialVersionUID = 1L;

	private List<ItemResult> items = new ArrayList<ItemResult>();

	public List<ItemResult> getItems() {
		return items;
	}

}
