/*
 * Holds one satisfaction rating submission: an overall score, sub-scores for handling convenience
 * and system usefulness, surfaceLevel, plus the device id, system type and a default-positive
 * marker, all as strings.
 */
package com.tornetra.gov.net.bean;

public class Evaluation {
	//满意度如下:
	//1 非常不满意
	//2 不满意
	//3 基本满意
	//4 满意
	//5 非常满意
	//未选 0   显示“点击评价”
	private String deviceId;

	/**
	 * Every field starts null; nothing in this class assigns a rating, so any value, including the
	 * default of 5, comes through the setters.
	 */
	private String evaluation;//  服务一级满意度，所有问题满意度打分，默认5分
	private String handlePortableLevel;//办事便捷程度满意度，默认5分
	private String sysFunctionalLevel;//系统功能实用度满意度,默认5分
	private String surfaceLevel;
	private String systemType;
	
	/**
	 * Stored as given; this class does not check it against the ratings.
	 */
	private String defaultPositive;//产品默认五星好评
	public String getSurfaceLevel() {
		return surfaceLevel;
	}
	public void setSurfaceLevel(String surfaceLevel) {
		this.surfaceLevel = surfaceLevel;
	}
	public String getHandlePortableLevel() {
		return handlePortableLevel;
	}
	public void setHandlePortableLevel(String handlePortableLevel) {
		this.handlePortableLevel = handlePortableLevel;
	}
	public String getSysFunctionalLevel() {
		return sysFunctionalLevel;
	}
	public void setSysFunctionalLevel(String sysFunctionalLevel) {
		this.sysFunctionalLevel = sysFunctionalLevel;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public String getSystemType() {
		return systemType;
	}
	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}
	public String getDefaultPositive() {
		return defaultPositive;
	}
	public void setDefaultPositive(String defaultPositive) {
		this.defaultPositive = defaultPositive;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
