/*
 * Pairs a name with the int id given to the constructor, both public.
 */
package com.tornetra.gov.net.bean;

/**
 * 互动交流选择
 * 
 */
public class HdjlItemBean {

	public String mName;
	public int mIconRecId;

	public HdjlItemBean(String name, int id) {
		mName = name;
		mIconRecId = id;
	}
}
