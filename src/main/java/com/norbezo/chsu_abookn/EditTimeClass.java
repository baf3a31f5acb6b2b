/*
 * Bundles eight String values into one mutable object. The constructor fills them in parameter
 * order, and each field's getter and setter read or overwrite it with no conversion. Nothing is
 * validated, so null or badly formed text passes through unchanged.
 */
package com.norbezo.chsu_abookn;

public class EditTimeClass {
	private String sugang_code;
	private String sugang_week_info_num;
	private String rdate;
	/**
	 * rstime and retime are stored as separate text fields, and nothing here ties them to each
	 * other or to rdate.
	 */
	private String rstime;
	private String retime;
	private String sugang_order;
	private String week_attend_policy;
	private String week_attend_detail;
	/**
	 * Eight positional String parameters mean a misordered call still compiles; callers must
	 * follow this order, which matches the field declarations.
	 */
	public EditTimeClass(String sugang_code,String sugang_week_info_num,String rdate,String rstime,String retime,String sugang_order,String week_attend_policy,String week_attend_detail){
		this.sugang_code = sugang_code;
		this.sugang_week_info_num = sugang_week_info_num;
		this.rdate = rdate;
		this.rstime = rstime;
		this.retime = retime;
		this.sugang_order = sugang_order;
		this.week_attend_policy = week_attend_policy;
		this.week_attend_detail = week_attend_detail;
	}
	public String getsugang_code() {
		return sugang_code;
	}
	public String getsugang_week_info_num() {
		return sugang_week_info_num;
	}
	public String getrdate() {
		return rdate;
	}
	public String getrstime() {
		return rstime;
	}
	public String getretime() {
		return retime;
	}
	public String getsugang_order() {
		return sugang_order;
	}
	public String getweek_attend_policy() {
		return week_attend_policy;
	}
	public String getweek_attend_detail() {
		return week_attend_detail;
	}
	/**
	 * Each setter overwrites only its own field. The class defines no equals or hashCode, so two
	 * objects with identical field values are not equal under equals.
	 */
	public void setsugang_code(String sugang_code) {
		this.sugang_code = sugang_code;
	}
	public void setsugang_week_info_num(String sugang_week_info_num) {
		this.sugang_week_info_num = sugang_week_info_num;
	}
	public void setrdate(String rdate) {
		this.rdate = rdate;
	}
	public void setrstime(String rstime) {
		this.rstime = rstime;
	}
	public void setretime(String retime) {
		this.retime = retime;
	}
	public void setsugang_order(String sugang_order) {
		this.sugang_order = sugang_order;
	}
	public void setweek_attend_policy(String week_attend_policy) {
		this.week_attend_policy = week_attend_policy;
	}
	public void setweek_attend_detail(String week_attend_detail) {
		this.week_attend_detail = week_attend_detail;
	}
}
