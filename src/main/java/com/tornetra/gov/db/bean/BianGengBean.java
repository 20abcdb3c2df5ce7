/*
 * Holds a named value's old text and new text; the new text starts equal to the old.
 */
package com.tornetra.gov.db.bean;

public class BianGengBean {
	public String mName;
	public String mOldText;
	public String mNewText;
	public BianGengBean(String name,String oldText){
		mName=name;
		mOldText=oldText;
		mNewText=oldText;
	}
}
