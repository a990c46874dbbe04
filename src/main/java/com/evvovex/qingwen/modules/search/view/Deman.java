/*
 * Groups four string values, userid, peroid, price and goodsnum, set once through the constructor
 * as public fields.
 */
package com.evvovex.qingwen.modules.search.view;

public class Deman {

	public String userid;
	public String peroid;
	public String price;
	public String goodsnum;

	public Deman(String userid, String peroid, String price, String goodsnum) {
		this.userid = userid;
		this.peroid = peroid;
		this.price = price;
		this.goodsnum = goodsnum;

	}
}
