/*
 * Holds one advertisement or carousel image record as private fields with matching getters and
 * setters, no validation and no behaviour. Per the field comments, operation_type decides how
 * operation_url is to be read, so the two go together.
 */
package com.tornetra.gov.net.bean;

/**
 * 广告实体类:
 *			包括轮播图相关内容;
 *
 */
public class AdvertisementImage{

	
	/**
	 * ADIMAGE_ID           长度：13  (Index)序列
	 */
	private long adimage_id;
	/**
	 * ADIMAGE_TYPE         长度：32         图片类型 1 轮播图  来自资讯和政策法规2 广告
	 */
	private String adimage_type;
	/**
	 * ADIMAGE_ORDER        长度：4          序号
	 */
	private String adimage_order;
	/**
	 * 图片路径：
	 */
	private String adimage_url;
	/**
	 * 服务编码
	 */
	private String service_code;
	/**
	 * 名称
	 */
	private String adimage_title;
	/**
	 * 次数
	 */
	private String adimage_numbers;
	/**
	 * 操作时间
	 */
	private String operatedate;
	/**
	 * 类型:1:url;	2:活动	3:事项	4:资讯
	 */
	private String operation_type;
	/**
	 * 操作链接:	 如果 type 为URL 这里存放  URL地址; 如果为活动存放活动ID;服务事项存放 事项Code;资讯 存放咨询Code; 等等;...
	 */
	private String operation_url;
	
	/**
	 * adimage_id is the only numeric field and reads 0 until set; every other value, including
	 * order and count, is held as text and starts null.
	 */
	public long getAdimage_id() {
		return adimage_id;
	}
	public void setAdimage_id(long adimage_id) {
		this.adimage_id = adimage_id;
	}
	public String getAdimage_type() {
		return adimage_type;
	}
	public void setAdimage_type(String adimage_type) {
		this.adimage_type = adimage_type;
	}
	/**
	 * Order is a string, so comparing it as text puts "10" before "9" unless it is parsed first.
	 */
	public String getAdimage_order() {
		return adimage_order;
	}
	public void setAdimage_order(String adimage_order) {
		this.adimage_order = adimage_order;
	}
	public String getAdimage_url() {
		return adimage_url;
	}
	public void setAdimage_url(String adimage_url) {
		this.adimage_url = adimage_url;
	}
	public String getService_code() {
		return service_code;
	}
	public void setService_code(String service_code) {
		this.service_code = service_code;
	}
	public String getAdimage_title() {
		return adimage_title;
	}
	public void setAdimage_title(String adimage_title) {
		this.adimage_title = adimage_title;
	}
	public String getAdimage_numbers() {
		return adimage_numbers;
	}
	public void setAdimage_numbers(String adimage_numbers) {
		this.adimage_numbers = adimage_numbers;
	}
	public String getOperatedate() {
		return operatedate;
	}
	public void setOperatedate(String operatedate) {
		this.operatedate = operatedate;
	}
	/**
	 * Values are the codes listed on the field, held as strings such as "1"; nothing here checks
	 * them.
	 */
	public String getOperation_type() {
		return operation_type;
	}
	public void setOperation_type(String operation_type) {
		this.operation_type = operation_type;
	}
	public String getOperation_url() {
		return operation_url;
	}
	public void setOperation_url(String operation_url) {
		this.operation_url = operation_url;
	}

}
