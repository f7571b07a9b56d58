// Stand-in for the host: the name of the back-end user who holds every privilege.
package com.fenvoza.platform.config;

public class AdminUserName {
	public static String getValue() {
		return "admin";
	}
}
