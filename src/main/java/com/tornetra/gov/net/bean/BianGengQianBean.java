package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a change filing before/after (doGetBeforeTempMatterGDBo, doCommitBianGeng).
 */
public class BianGengQianBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<ItemBean> items = new ArrayList<ItemBean>();

	public List<ItemBean> getItems() {
		return items;
	}

}
