/*
 * Holds a uuid and link as public strings, set after construction.
 */
package com.evvovex.qingwen.modules.homepage.view;

public class Linklist {
	
	
	public Linklist() {
		super();
	}
public	String uuid;
public	String link;

}
