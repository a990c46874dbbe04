/*
 * Carries one works entry as fourteen public string fields, such as times, title, company, duty,
 * link and status, all assigned by the single constructor.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Workslist {
	public String starttime;
	public String endtime;
	public String title;
	public String performance;
	public String logo;
	public String compay;
	public String duty;
	public String userid;
	public String uuid;
	public String intro;
	public String position;
	public String link;
	public String status;
	public String note;
	
	
	
	/**
	 * All fourteen parameters are Strings matched to fields by position, so argument order must
	 * follow this signature exactly or values land in the wrong fields.
	 */
	public Workslist(String starttime, String endtime, String title,
			String performance, String logo, String compay, String duty,
			String userid, String uuid, String intro, String position,
			String link, String status, String note) {
		super();
		this.starttime = starttime;
		this.endtime = endtime;
		this.title = title;
		this.performance = performance;
		this.logo = logo;
		this.compay = compay;
		this.duty = duty;
		this.userid = userid;
		this.uuid = uuid;
		this.intro = intro;
		this.position = position;
		this.link = link;
		this.status = status;
		this.note = note;
	}


	
}
