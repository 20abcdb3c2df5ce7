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

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOffice_hour() {
		return office_hour;
	}

	public void setOffice_hour(String office_hour) {
		this.office_hour = office_hour;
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

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

}
