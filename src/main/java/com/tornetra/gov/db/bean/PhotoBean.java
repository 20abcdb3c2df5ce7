/*
 * Plain holder for a photo's path, selection flag and orientation.
 */
package com.tornetra.gov.db.bean;

public class PhotoBean {
	public String mPath;
	public boolean mSelect;
	public int mOrientation;
}
