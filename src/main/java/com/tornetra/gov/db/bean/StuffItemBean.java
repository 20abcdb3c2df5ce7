/*
 * Describes one attached item, either a local image path or a network file from an
 * ElectronicLibrary record, with a display name taken from whichever source is used.
 */
package com.tornetra.gov.db.bean;

import com.tornetra.gov.net.bean.ElectronicLibrary;

import java.io.Serializable;

public class StuffItemBean implements Serializable{
	private static final long serialVersionUID = 6418373327166782233L;
	public static final int TYPE_IMAGE=0;//图片
	public static final int TYPE_NET_FILE=1;//网络文件
	public int mType=0;
	/**
	 * 图片路径
	 */
	public String mImagePath;
	public ElectronicLibrary mEletLibraryBean;
	public String mName;
	public String mID;
	public String mUrl;
	
	public StuffItemBean(ElectronicLibrary eletLibraryBean){
		mType=TYPE_NET_FILE;
		mEletLibraryBean=eletLibraryBean;
		mName=eletLibraryBean.getStuff_name();
	}
	public StuffItemBean(String path){
		mType=TYPE_IMAGE;
		mImagePath= path;
		// For example "/sdcard/a/b.jpg" gives "b.jpg"; a path without '/' is used whole.
		mName= path.substring(path.lastIndexOf("/")+1);
	}
}
