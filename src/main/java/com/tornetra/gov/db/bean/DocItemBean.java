/*
 * Serializable description of one form field: its input kind from the TYPE_ constants, its label
 * and current text, whether it is required and editable, plus extra values that only some kinds
 * use.
 */
package com.tornetra.gov.db.bean;

import java.io.Serializable;
import java.util.Date;

public class DocItemBean implements Serializable{
	private static final long serialVersionUID = 2351369133208871518L;
	public static final int TYPE_TEXT=0;//文本
	public static final int TYPE_NUM=1;//号码
	public static final int TYPE_TELEPHONE=2;//电话
	public static final int TYPE_DATE=3;//日期选择
	public static final int TYPE_SPINNER=4;//spinner选择
	public static final int TYPE_CITY_SEL=5;//省市选择
	
	public int mType;
	public String mName;
	public String mText;
	public int mSpinnerArrayName;
	public int mSpinnerArrayCode;
	public boolean mIsMust;
	public boolean mCanEdit;
	public String mZipCode;
	public Date mData;
	/**
	 * Fields a constructor does not set keep Java defaults: null text, zip code and date, and 0
	 * for both spinner values.
	 */
	public DocItemBean(int type ,String name,boolean isMust,boolean canEdit){
		mType=type;
		mName=name;
		mIsMust=isMust;
		mCanEdit=canEdit;
	}
	public DocItemBean(int type ,String name,String text,boolean isMust,boolean canEdit){
		mType=type;
		mName=name;
		mIsMust=isMust;
		mCanEdit=canEdit;
		mText=text;
	}
	/**
	 * Spinner variant: the two int values are kept as given, and mText stays null.
	 */
	public DocItemBean(int type ,String name,boolean isMust,boolean canEdit,int spinnerArrayName,int spinnerArrayCode){
		mType=type;
		mName=name;
		mIsMust=isMust;
		mCanEdit=canEdit;
		mSpinnerArrayName=spinnerArrayName;
		mSpinnerArrayCode=spinnerArrayCode;
	}
}
