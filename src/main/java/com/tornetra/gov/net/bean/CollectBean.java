/*
 * Bundles a service code, user name and device id as private strings with plain accessors; nothing
 * is validated and unset fields stay null.
 */
package com.tornetra.gov.net.bean;

public class CollectBean {
	
	//服务编码	serviceCode
	private String serviceCode;
	//用户名	u_name
	private String u_name;
	//设备编号	deviceId
	private String deviceId;
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
