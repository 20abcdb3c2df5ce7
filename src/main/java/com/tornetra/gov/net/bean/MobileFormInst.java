/*
 * Serializable holder for one filled-in enterprise application form, covering company identity,
 * contact, the requested matter and its code, economic type code, business scope, reason and
 * dates. All twelve fields are Strings with direct getters and setters and no checking, so dates,
 * codes and phone numbers stay in whatever text form the caller supplies. The accessors come in a
 * different order from the field declarations, but each one reads or writes only its same-named
 * field.
 */
package com.tornetra.gov.net.bean;

public class MobileFormInst extends BaseBean {

	private static final long serialVersionUID = -708883790802653514L;

	private String qymc;//企业名称
	private String lxr;//联系人
	private String lxrdh;//联系电话
	private String sqsx;//申请事项（备案变更事项）
	private String fzrq;//房租日期
	private String qyyzzzh;//企业营业执照号
	private String qyyzbm;//企业邮政编码
	private String tbrq;//填表日期
	private String jjlxm;//经济类型码
	private String sqsxm;//申请事项码
	private String qyjyfw;//企业经营范围
	private String sqly;//申请理由
	
	
	
	public String getLxrdh() {
		return lxrdh;
	}
	public void setLxrdh(String lxrdh) {
		this.lxrdh = lxrdh;
	}
	public String getSqly() {
		return sqly;
	}
	public void setSqly(String sqly) {
		this.sqly = sqly;
	}
	public String getQyjyfw() {
		return qyjyfw;
	}
	public void setQyjyfw(String qyjyfw) {
		this.qyjyfw = qyjyfw;
	}
	public String getSqsxm() {
		return sqsxm;
	}
	public void setSqsxm(String sqsxm) {
		this.sqsxm = sqsxm;
	}
	public String getJjlxm() {
		return jjlxm;
	}
	public void setJjlxm(String jjlxm) {
		this.jjlxm = jjlxm;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getTbrq() {
		return tbrq;
	}
	public void setTbrq(String tbrq) {
		this.tbrq = tbrq;
	}
	public String getSqsx() {
		return sqsx;
	}
	public void setSqsx(String sqsx) {
		this.sqsx = sqsx;
	}
	public String getFzrq() {
		return fzrq;
	}
	public void setFzrq(String fzrq) {
		this.fzrq = fzrq;
	}
	public String getQymc() {
		return qymc;
	}
	public void setQymc(String qymc) {
		this.qymc = qymc;
	}
	public String getQyyzbm() {
		return qyyzbm;
	}
	public void setQyyzbm(String qyyzbm) {
		this.qyyzbm = qyyzbm;
	}
	public String getQyyzzzh() {
		return qyyzzzh;
	}
	public void setQyyzzzh(String qyyzzzh) {
		this.qyyzzzh = qyyzzzh;
	}
	/**
	 * Returns the fixed serialization id and touches no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
