package com.dralatix.quickstart.model;

import com.dralatix.quickstart.configuration.Globals;

/**
 * How an application (or one of its nested events) asks its users to log in.
 */
public class NestedEvent {

	public enum LOGIN_TYPE {
		none, global, event
	}

	public static boolean requiresEventLogin() {
		// Only event gives true; none and global both give false.
		return LOGIN_TYPE.event.equals(Globals.APPLICATION.LOGIN_TYPE);
	}
}
