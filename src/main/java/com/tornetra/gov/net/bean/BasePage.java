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

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

}
