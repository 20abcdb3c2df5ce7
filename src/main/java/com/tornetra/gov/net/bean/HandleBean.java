/*
 * A list entry tagged by mType as TYPE_CATALOG (1) or TYPE_ITEM (2), set by the constructor, with
 * optional references to related beans and an open flag that starts false.
 */
package com.tornetra.gov.net.bean;

public class HandleBean {

	public static final int TYPE_CATALOG = 1;

	public static final int TYPE_ITEM = 2;

	public String mName;

	public String mCode;

	public int mType;

	public boolean mIsOpen = false;

	// 手机app
	public Applications mApplication;

	public ServiceItemSimple mServiceItemSimple;

	public ServiceFolder mServiceFolder;
	// 开通服务
	public ServiceOrg mServiceOrg;

	public HandleBean(int type) {
		mType = type;
	}

}
