// Stand-in for the host: the signed-in member (the request field _Member).
package com.fenvoza.framework;

public class Member {
	public static boolean isLogin() {
		return Current.memberName != null;
	}

	public static long getUID() {
		return Current.memberID;
	}

	public static String getUserName() {
		return Current.memberName;
	}
}
