/*
 * Pairs an industry id with its name as two public string fields.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Industrylist {

	public String industid;
	public String industname;
	
	
	public Industrylist(String industid, String industname) {
		super();
		this.industid = industid;
		this.industname = industname;
	}
	
	

}
