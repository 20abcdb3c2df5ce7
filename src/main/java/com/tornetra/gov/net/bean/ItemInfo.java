/*
 * Serializable holder for the details of one approval item: the item, its finish time limit, step
 * description, start date, announced finish time, unit name and control sequence. Each field is a
 * plain String behind a getter and setter with no parsing or checks, so dates and limits stay in
 * whatever text form they were given.
 */
package com.tornetra.gov.net.bean;

public class ItemInfo extends BaseBean {

	private static final long serialVersionUID = 9171706609392179127L;

	private String approve_item;
	private String finish_timelimit;
	private String step_desc;
	private String start_date;

	private String announce_finishtime;
	private String unitUniteName;
	private String control_seq;


	public String getApprove_item() {
		return approve_item;
	}


	public void setApprove_item(String approve_item) {
		this.approve_item = approve_item;
	}


	public String getFinish_timelimit() {
		return finish_timelimit;
	}


	public void setFinish_timelimit(String finish_timelimit) {
		this.finish_timelimit = finish_timelimit;
	}


	public String getStep_desc() {
		return step_desc;
	}


	public void setStep_desc(String step_desc) {
		this.step_desc = step_desc;
	}

	public String getStart_date() {
		return start_date;
	}


	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}


	public String getAnnounce_finishtime() {
		return announce_finishtime;
	}


	public void setAnnounce_finishtime(String announce_finishtime) {
		this.announce_finishtime = announce_finishtime;
	}


	/**
	 * These accessors use a lowercase u after get and set, so callers must use this exact
	 * spelling.
	 */
	public String getunitUniteName() {
		return unitUniteName;
	}


	public void setunitUniteName(String work_unit_name) {
		this.unitUniteName = work_unit_name;
	}


	public String getControl_seq() {
		return control_seq;
	}


	public void setControl_seq(String control_seq) {
		this.control_seq = control_seq;
	}

}
