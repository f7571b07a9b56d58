// Stand-in for the host: the signed-in back-end user (the request field _User).
package com.fenvoza.framework;

import com.fenvoza.framework.security.Privilege;

public class User {
	public static String getUserName() {
		return Current.userName;
	}

	public static boolean isLogin() {
		return Current.userName != null;
	}

	public static Privilege getPrivilege() {
		return Current.privilege;
	}

	public static void setPrivilege(Privilege privilege) {
		Current.privilege = privilege;
	}
}
