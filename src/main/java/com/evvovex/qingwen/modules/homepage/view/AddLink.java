/*
 * Holds a list of Linklist entries, keeping the list reference it is given.
 */
package com.evvovex.qingwen.modules.homepage.view;

import java.util.List;

public class AddLink {
	public List<Linklist> links;
	
	
public AddLink(List<Linklist> links) {
		super();
		this.links = links;
	}

}
