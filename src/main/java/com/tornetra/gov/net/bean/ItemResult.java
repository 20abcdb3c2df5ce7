/*
 * Serializable record for one entry in a paged list of approval results. It combines the entry's
 * own fields (item name, state, customer, unit, dates, sequence numbers, approval way and type)
 * with page-level counters. Every field sits behind a plain getter and setter with no validation
 * or conversion, so callers must parse dates, states and counts themselves. Field names mirror
 * upper-case and snake-case keys as they stand.
 */
package com.tornetra.gov.net.bean;

public class ItemResult extends BaseBean {

	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -7221380278094135762L;
	private String UNION_ID;
	private String NOW_STATE;
	private String CUST_CONTACT_PERSON;

	/**
	 * The paging totals and the current page are kept as text, so arithmetic on them needs
	 * explicit parsing, and Integer.parseInt throws NumberFormatException on non-numeric or null
	 * input.
	 */
	private String total_rows;
	private String total_pages;
	private String current_page;


	private String BEGIN_DATE;
	private String APPROVE_WAY;
	private String CONTROL_SEQ;
	private String FINISH_TIMELIMIT;
	private String APPROVE_TYPE;
	/**
	 * RN is the only numeric field, and it defaults to 0 when never set, whereas the String fields
	 * default to null.
	 */
	private int RN;
	private String UNIT_NAME;
	private String FINISHTIME;
	private String CUST_NAME;
	private String APPROVE_ITEM_NAME;
	private String ORIGINAL_SEQ;
	private String IS_MOBILE_DO;

	public String getUNION_ID() {
		return UNION_ID;
	}


	public void setUNION_ID(String uNION_ID) {
		UNION_ID = uNION_ID;
	}


	public String getNOW_STATE() {
		return NOW_STATE;
	}


	public void setNOW_STATE(String nOW_STATE) {
		NOW_STATE = nOW_STATE;
	}


	public String getCUST_CONTACT_PERSON() {
		return CUST_CONTACT_PERSON;
	}


	public void setCUST_CONTACT_PERSON(String cUST_CONTACT_PERSON) {
		CUST_CONTACT_PERSON = cUST_CONTACT_PERSON;
	}


	public String getBEGIN_DATE() {
		return BEGIN_DATE;
	}


	public void setBEGIN_DATE(String bEGIN_DATE) {
		BEGIN_DATE = bEGIN_DATE;
	}


	public String getAPPROVE_WAY() {
		return APPROVE_WAY;
	}


	public void setAPPROVE_WAY(String aPPROVE_WAY) {
		APPROVE_WAY = aPPROVE_WAY;
	}


	public String getCONTROL_SEQ() {
		return CONTROL_SEQ;
	}


	public void setCONTROL_SEQ(String cONTROL_SEQ) {
		CONTROL_SEQ = cONTROL_SEQ;
	}


	public String getFINISH_TIMELIMIT() {
		return FINISH_TIMELIMIT;
	}


	public void setFINISH_TIMELIMIT(String fINISH_TIMELIMIT) {
		FINISH_TIMELIMIT = fINISH_TIMELIMIT;
	}


	public String getAPPROVE_TYPE() {
		return APPROVE_TYPE;
	}


	public void setAPPROVE_TYPE(String aPPROVE_TYPE) {
		APPROVE_TYPE = aPPROVE_TYPE;
	}


	public int getRN() {
		return RN;
	}


	public void setRN(int rN) {
		RN = rN;
	}


	public String getUNIT_NAME() {
		return UNIT_NAME;
	}


	public void setUNIT_NAME(String uNIT_NAME) {
		UNIT_NAME = uNIT_NAME;
	}


	public String getFINISHTIME() {
		return FINISHTIME;
	}


	public void setFINISHTIME(String fINISHTIME) {
		FINISHTIME = fINISHTIME;
	}


	public String getCUST_NAME() {
		return CUST_NAME;
	}


	public void setCUST_NAME(String cUST_NAME) {
		CUST_NAME = cUST_NAME;
	}


	public String getAPPROVE_ITEM_NAME() {
		return APPROVE_ITEM_NAME;
	}


	public void setAPPROVE_ITEM_NAME(String aPPROVE_ITEM_NAME) {
		APPROVE_ITEM_NAME = aPPROVE_ITEM_NAME;
	}


	public String getORIGINAL_SEQ() {
		return ORIGINAL_SEQ;
	}


	public void setORIGINAL_SEQ(String oRIGINAL_SEQ) {
		ORIGINAL_SEQ = oRIGINAL_SEQ;
	}


	public String getIS_MOBILE_DO() {
		return IS_MOBILE_DO;
	}


	public void setIS_MOBILE_DO(String iS_MOBILE_DO) {
		IS_MOBILE_DO = iS_MOBILE_DO;
	}


	public String getTotal_rows() {
		return total_rows;
	}


	public void setTotal_rows(String total_rows) {
		this.total_rows = total_rows;
	}


	public String getCurrent_page() {
		return current_page;
	}


	public void setCurrent_page(String current_page) {
		this.current_page = current_page;
	}


	public String getTotal_pages() {
		return total_pages;
	}


	public void setTotal_pages(String total_pages) {
		this.total_pages = total_pages;
	}


	/**
	 * Static accessor that returns the compile-time serialization id and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
