package com.tornetra.gov.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An administrative division (province 440000, its cities and counties); doListDivision answers the
 * flat list, parentDivisionCode links a row to its parent.
 */
public class Division extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String divisionCode;
	private String divisionName;
	private String parentDivisionCode;

	/** Filled by the division adapters; not on the wire. */
	public transient List<Division> mChildDivisionList = new ArrayList<Division>();

	public Division() {
	}

	public Division(String divisionCode, String divisionName) {
		this.divisionCode = divisionCode;
		this.divisionName = divisionName;
	}

	public String getDivisionCode() {
		return divisionCode;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public String getParentDivisionCode() {
		return parentDivisionCode;
	}

	public void setParentDivisionCode(String parentDivisionCode) {
		this.parentDivisionCode = parentDivisionCode;
	}
}
