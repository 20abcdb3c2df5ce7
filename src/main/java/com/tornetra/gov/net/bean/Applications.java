package com.tornetra.gov.net.bean;

public class Applications {
	/**
	 * app_id is the only numeric field and reads 0 until set; every other field is a String that
	 * starts null.
	 */
	private long app_id; //  ID
	private String app_name; // 应用名称
	private String app_type; // 应用类型    W:外部网站;T：主题theme;S：普通软件
	private String app_src; // 来源：服务编码
	private String app_ico; // 应用图片
	private String app_images; // 应用运行截图
	private String app_size; // 应用大小
	private String app_version; // 应用版本
	/**
	 * Several categories share this one string, so finding a single category means splitting on
	 * commas first, e.g. "a,b" gives a and b.
	 */
	private String app_catalog; // 应用类别  多个用英文逗号间隔 

	private String app_platform; // 应用平台  A:安卓  I:IOS
	/**
	 * app_sort is text, so comparing it as a string orders "10" before "2".
	 */
	private String app_sort; // 应用排序
	private String app_url; // 应用URL地址
	private String app_desc; // 应用描述信息 
	/**
	 * The Android package name and the iOS appid and scheme are separate fields; the class itself
	 * never picks one by app_platform.
	 */
	private String android_pkgname; // 安卓包名
	private String ios_appid; //应用appid
	private String ios_scheme;//应用schema
	
	
	/**
	 * ft_division_code, ft_division_name and ftName are stored as given and used nowhere else in
	 * this class.
	 */
	private String ft_division_code;
	private String ft_division_name;
	
	private String ftName; 
	
	public long getApp_id() {
		return app_id;
	}
	public void setApp_id(long app_id) {
		this.app_id = app_id;
	}
	public String getApp_name() {
		return app_name;
	}
	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}
	public String getApp_type() {
		return app_type;
	}
	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}
	public String getApp_src() {
		return app_src;
	}
	public void setApp_src(String app_src) {
		this.app_src = app_src;
	}
	public String getApp_ico() {
		return app_ico;
	}
	public void setApp_ico(String app_ico) {
		this.app_ico = app_ico;
	}
	public String getApp_images() {
		return app_images;
	}
	public void setApp_images(String app_images) {
		this.app_images = app_images;
	}
	public String getApp_size() {
		return app_size;
	}
	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getApp_catalog() {
		return app_catalog;
	}
	public void setApp_catalog(String app_catalog) {
		this.app_catalog = app_catalog;
	}
	public String getApp_platform() {
		return app_platform;
	}
	public void setApp_platform(String app_platform) {
		this.app_platform = app_platform;
	}
	public String getApp_sort() {
		return app_sort;
	}
	public void setApp_sort(String app_sort) {
		this.app_sort = app_sort;
	}
	public String getApp_url() {
		return app_url;
	}
	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}
	public String getApp_desc() {
		return app_desc;
	}
	public void setApp_desc(String app_desc) {
		this.app_desc = app_desc;
	}
	public String getAndroid_pkgname() {
		return android_pkgname;
	}
	public void setAndroid_pkgname(String android_pkgname) {
		this.android_pkgname = android_pkgname;
	}
	public String getIos_appid() {
		return ios_appid;
	}
	public void setIos_appid(String ios_appid) {
		this.ios_appid = ios_appid;
	}
	public String getIos_scheme() {
		return ios_scheme;
	}
	public void setIos_scheme(String ios_scheme) {
		this.ios_scheme = ios_scheme;
	}
	public String getFt_division_code() {
		return ft_division_code;
	}
	public void setFt_division_code(String ft_division_code) {
		this.ft_division_code = ft_division_code;
	}
	public String getFt_division_name() {
		return ft_division_name;
	}
	public void setFt_division_name(String ft_division_name) {
		this.ft_division_name = ft_division_name;
	}
	public String getFtName() {
		return ftName;
	}
	public void setFtName(String ftName) {
		this.ftName = ftName;
	}

	 
}
