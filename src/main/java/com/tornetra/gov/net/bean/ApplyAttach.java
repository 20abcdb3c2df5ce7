/*
 * Bean with setters only, naming one uploaded file by user_code, stuffId and fileName. It also
 * carries controlSeq and message from BaseBean.
 */
package com.tornetra.gov.net.bean;

/**
 * One uploaded material of an application (doCommitFiles).
 */
public class ApplyAttach extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String user_code;
	private String stuffId;
	private String fileName;

	public void setUser_code(String user_code) {
		this.user_code = user_code;
	}

	public void setStuffId(String stuffId) {
		this.stuffId = stuffId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
