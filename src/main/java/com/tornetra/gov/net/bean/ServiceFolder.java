/*
 * A department's named folder of simple item rows. getItems returns the list itself, so a caller
 * that changes it changes the folder.
 */
package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of items of a department (doListServiceFolder).
 */
public class ServiceFolder implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<ServiceItemSimple> items = new ArrayList<ServiceItemSimple>();

	public String getName() {
		return name;
	}

	public List<ServiceItemSimple> getItems() {
		return items;
	}

}
