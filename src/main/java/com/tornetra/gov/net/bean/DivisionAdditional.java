package com.tornetra.gov.net.bean;

import java.util.ArrayList;

/**
 * A division of the special-zone switch (doQueryDivision): a Division row plus the page it opens;
 * hrefType "0" means the page wants tokenId and deviceId appended.
 */
public class DivisionAdditional extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String divisionCode;
	private String divisionName;
	private String parentDivisionCode;
	private String hrefUrl;
	private String hrefType;

	/** Filled by the switch adapter; not on the wire. */
	public transient ArrayList<DivisionAdditional> mChildDivisionList = new ArrayList<DivisionAdditional>();

	public String getDivisionCode() {
		return divisionCode;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public String getParentDivisionCode() {
		return parentDivisionCode;
	}

	public String getHrefUrl() {
		return hrefUrl;
	}

	public String getHrefType() {
		return hrefType;
	}
}
