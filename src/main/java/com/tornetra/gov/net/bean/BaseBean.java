package com.tornetra.gov.net.bean;

/**
 * Base of the request/reply beans; also the generic reply of the commit calls (controlSeq = serial number, message = text or URL).
 */
public class BaseBean implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String controlSeq;
	private String message;

	public String getControlSeq() {
		return controlSeq;
	}

	public void setControlSeq(String controlSeq) {
		this.controlSeq = controlSeq;
	}

	public String getMessage() {
		return message;
	}

}
