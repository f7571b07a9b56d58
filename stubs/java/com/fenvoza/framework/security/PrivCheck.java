// Stand-in for the host: checks a privilege of the signed-in user.
package com.fenvoza.framework.security;

import com.fenvoza.framework.Current;
import com.fenvoza.framework.User;
import com.fenvoza.platform.bl.PrivBL;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivCheck {
	private static final Pattern FIELD = Pattern.compile("\\$\\{(\\w+)\\}");

	/** Each ${Field} is filled from the request; the admin holds every privilege. */
	public static boolean check(String priv) {
		if (!User.isLogin()) {
			return false;
		}
		if (PrivBL.getFullPrivFlag("U", User.getUserName())) {
			return true;
		}
		Matcher m = FIELD.matcher(priv);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String value = Current.getRequest().getString(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		return User.getPrivilege().hasPriv(m.appendTail(sb).toString());
	}
}
