/*
 * Wraps a single keyname string, set through the constructor as a public field.
 */
package com.evvovex.qingwen.modules.search.view;

public class Hotkeywordlist {

	public String keyname;

	public Hotkeywordlist(String keyname) {
		this.keyname = keyname;
	}
}
