/*
 * Plain holder for one balance record; every field is a public string.
 */
package com.evvovex.qingwen.modules.accounts.model;

public class Balancelist {
	public String amount;	
	public String createtime;	
	public String inorout;	
	public String recordid;	
	public String recordtitle;	
	public String recordtype;	
}
