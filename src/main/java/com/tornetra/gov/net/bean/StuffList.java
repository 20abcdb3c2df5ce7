/*
 * Serializable record for one material tied to an approval item: its id, name, memo, remark and
 * the recFlag and isNeed flags, plus an image and a list of stored item beans attached at runtime.
 * The String fields go through plain getters and setters, while the image and the item list are
 * public fields that callers change in place.
 */
package com.tornetra.gov.net.bean;

import android.graphics.Bitmap;

import com.tornetra.gov.db.bean.StuffItemBean;

import java.util.ArrayList;

public class StuffList extends BaseBean {

	private static final long serialVersionUID = 138868987333913862L;

	private String approveItem;
	private String recFlag;
	private String rsID;
	private String rsMemo;
	private String rsName;
	private String rsRemark;
	private String isNeed;

	/**
	 * Marked transient, so Java serialization skips the Bitmap and it is null after deserializing.
	 */
	public transient Bitmap mBitmap;

	/**
	 * Starts empty rather than null; since there is no setter, callers add entries to this list
	 * directly.
	 */
	public ArrayList<StuffItemBean> mItemList = new ArrayList<StuffItemBean>();


	public String getApproveItem() {
		return approveItem;
	}


	public void setApproveItem(String approveItem) {
		this.approveItem = approveItem;
	}


	public String getRecFlag() {
		return recFlag;
	}


	public void setRecFlag(String recFlag) {
		this.recFlag = recFlag;
	}


	public String getRsID() {
		return rsID;
	}


	public void setRsID(String rsID) {
		this.rsID = rsID;
	}


	public String getRsMemo() {
		return rsMemo;
	}


	public void setRsMemo(String rsMemo) {
		this.rsMemo = rsMemo;
	}


	public String getRsName() {
		return rsName;
	}


	public void setRsName(String rsName) {
		this.rsName = rsName;
	}


	public String getRsRemark() {
		return rsRemark;
	}


	public void setRsRemark(String rsRemark) {
		this.rsRemark = rsRemark;
	}


	public String getIsNeed() {
		return isNeed;
	}


	public void setIsNeed(String isNeed) {
		this.isNeed = isNeed;
	}

}
