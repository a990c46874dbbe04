package com.evvovex.qingwen.modules.search.view;

import java.io.Serializable;

/**
 * One expert of a search result ("resultlist" / "expertlist" in the reply). coin is not sent by
 * the server: it is the number of 20-minute units the user picks with +/- in Select_expertActivity.
 * Serializable, because the picked experts travel to SubmitRequirementsActivity as an extra.
 */
public class Resultlist implements Serializable {

	public String userid;
	public String username;
	public String headpic;
	public String company;
	public String position;
	public String recomreason;

	private int coin;

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
