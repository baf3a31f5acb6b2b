/*
 * Holds six String values together as one mutable object. The constructor takes them in field
 * order, and each field has a getter and setter that read or overwrite it directly. No value is
 * parsed, trimmed or checked, so null, empty or malformed text is stored and returned as given.
 */
package com.norbezo.chsu_abookn;

public class EditRuleClass {
	private String sugang_semester_num;
	private String current_modify_date_num;
	/**
	 * The start and end values are kept as text, and nothing here checks that a start comes before
	 * its end.
	 */
	private String modify_start_date;
	private String modify_end_date;
	private String modify_sugang_start_date;
	private String modify_sugang_end_date;
	
	/**
	 * All six parameters are Strings passed by position, so swapping two of them still compiles;
	 * calls must follow this exact order.
	 */
	public EditRuleClass(String sugang_semester_num,String current_modify_date_num,String modify_start_date,String modify_end_date,String modify_sugang_start_date,String modify_sugang_end_date){
		this.sugang_semester_num = sugang_semester_num;
		this.current_modify_date_num = current_modify_date_num;
		this.modify_start_date = modify_start_date;
		this.modify_end_date = modify_end_date;
		this.modify_sugang_start_date = modify_sugang_start_date;
		this.modify_sugang_end_date = modify_sugang_end_date;
	}
	public String getsugang_semester_num() {
		return sugang_semester_num;
	}
	public String getcurrent_modify_date_num() {
		return current_modify_date_num;
	}
	public String getmodify_start_date() {
		return modify_start_date;
	}
	public String getmodify_end_date() {
		return modify_end_date;
	}
	public String getmodify_sugang_start_date() {
		return modify_sugang_start_date;
	}
	public String getmodify_sugang_end_date() {
		return modify_sugang_end_date;
	}
	/**
	 * Each setter replaces one field without validation and leaves the other five unchanged.
	 */
	public void setsugang_semester_num(String sugang_semester_num) {
		this.sugang_semester_num = sugang_semester_num;
	}
	public void setcurrent_modify_date_num(String current_modify_date_num) {
		this.current_modify_date_num = current_modify_date_num;
	}
	public void setmodify_start_date(String modify_start_date) {
		this.modify_start_date = modify_start_date;
	}
	public void setmodify_end_date(String modify_end_date) {
		this.modify_end_date = modify_end_date;
	}
	public void setmodify_sugang_start_date(String modify_sugang_start_date) {
		this.modify_sugang_start_date = modify_sugang_start_date;
	}
	public void setmodify_sugang_end_date(String modify_sugang_end_date) {
		this.modify_sugang_end_date = modify_sugang_end_date;
	}

}
