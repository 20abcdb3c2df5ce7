/*
 * Page of application entries on top of BasePage; items starts as an empty list, not null, though
 * setItems can store any list, null included.
 */
package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

public class PageApplications extends BasePage {
	private static final long serialVersionUID = 593241015786237695L;

	private List<Applications> items = new ArrayList<Applications>();

	public List<Applications> getItems() {
		return items;
	}
	public void setItems(List<Applications> items) {
		this.items = items;
	}
}
