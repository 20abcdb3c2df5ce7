/*
 * A place where an item is handled in person: name, address, office hours, phone and coordinates.
 * The coordinates stay text, so a caller that needs numbers must parse them. Only the phone can be
 * overwritten after loading.
 */
package com.tornetra.gov.net.bean;

/**
 * A service window of an item; longitude/latitude are numbers as text.
 */
public class ServiceWindow implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String office_hour;
	private String phone;
	private String longitude;
	private String latitude;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getOffice_hour() {
		return office_hour;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

}
