/*
 * Holds the list of Deman entries passed in at construction.
 */
package com.evvovex.qingwen.modules.search.view;

import java.util.List;

public class AddResult {
	public List<Deman> targetuserlist;

	public AddResult(List<Deman> targetuserlist) {
		this.targetuserlist = targetuserlist;

	}
}
