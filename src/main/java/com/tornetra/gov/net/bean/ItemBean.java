/*
 * Serializable row of a change filing, carried in BianGengQianBean's items list. It holds id,
 * name, old and new values and the need field, all strings with getters and setters.
 */
package com.tornetra.gov.net.bean;

/**
 * One row of a change filing: old and new value.
 */
public class ItemBean implements java.io.Serializable {

	/**
	 * Fixed at 1 so serialized rows stay readable as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String oldInfo;
	private String newInfo;
	private String need;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOldInfo() {
		return oldInfo;
	}

	public void setOldInfo(String oldInfo) {
		this.oldInfo = oldInfo;
	}

	public String getNewInfo() {
		return newInfo;
	}

	public void setNewInfo(String newInfo) {
		this.newInfo = newInfo;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

}
