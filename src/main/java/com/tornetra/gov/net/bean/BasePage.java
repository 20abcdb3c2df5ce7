package com.tornetra.gov.net.bean;

/**
 * One page of a paged list: index is the page number, hasNext tells whether another page follows.
 */
public class BasePage implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int index;
	private boolean hasNext;

	public int getIndex() {
		return index;
	}

	public boolean isHasNext() {
		return hasNext;
	}

}
