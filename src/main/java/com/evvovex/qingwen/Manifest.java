/*
 * Holds the custom permission name strings for push messages, received messages and incoming calls
 * as constants in a nested permission class.
 */
package com.evvovex.qingwen;

/**
 * 通信相关权限
 */
public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.evvovex.qingwen.permission.JPUSH_MESSAGE";
	    public static final String RECEIVE_MSG = "com.evvovex.qingwen.permission.RECEIVE_MSG";
	    public static final String INCOMING_CALL = "com.evvovex.qingwen.permission.INCOMING_CALL";
	}
}
