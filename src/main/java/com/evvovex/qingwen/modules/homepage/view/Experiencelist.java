/*
 * Carries one experience record as thirteen public string fields, all filled by the one
 * constructor and read or changed directly by callers.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Experiencelist {
	public String industry;
	public String uuid;
	public String userid;
	public String company;
	public String resumeid;
	public String enclosure;
	public String duty;
	public String starttime;
	public String endtime;
	public String position;
	public String status;
	public String note;
	public String describe;
	
	

	/**
	 * Every parameter is a String and is assigned to the field of the same name, so arguments
	 * passed in the wrong order still compile and land in the wrong fields.
	 */
	public Experiencelist(String industry, String uuid, String userid,
			String company, String resumeid, String enclosure, String duty,
			String starttime, String endtime, String position, String status,
			String note, String describe) {
		super();
		this.industry = industry;
		this.uuid = uuid;
		this.userid = userid;
		this.company = company;
		this.resumeid = resumeid;
		this.enclosure = enclosure;
		this.duty = duty;
		this.starttime = starttime;
		this.endtime = endtime;
		this.position = position;
		this.status = status;
		this.note = note;
		this.describe = describe;
	}

	
}
