/*
 * Holds the item code, item name, account and status of one matter. It has setters only, so other
 * code can fill these fields but can read them back only reflectively.
 */
package com.tornetra.gov.net.bean;

/**
 * Matter part of a Request2 (经信委 and 变更 submissions).
 */
public class MobileMatterInst extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String itemCode;
	private String itemName;
	private String account;
	private String status;

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
