/*
 * Pairs an attribute id with its name as two public string fields.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Attrilist {

	public String attriid;
	public String attriname;
	public Attrilist(String attriid, String attriname) {
		super();
		this.attriid = attriid;
		this.attriname = attriname;
	}
	
	
}
