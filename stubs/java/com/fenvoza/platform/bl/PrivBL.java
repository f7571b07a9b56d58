// Stand-in for the host: back-end users' privileges, kept in the table ZDPrivilege.
package com.fenvoza.platform.bl;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.security.Privilege;
import com.fenvoza.platform.config.AdminUserName;

public class PrivBL {
	/** Only the admin holds every privilege. */
	public static boolean getFullPrivFlag(String type, String userName) {
		return AdminUserName.getValue().equals(userName);
	}

	public static Privilege getUserPriv(String userName) {
		Privilege privilege = new Privilege();
		for (DataRow row : new Q("select Priv from ZDPrivilege where UserName=?", userName).fetch()) {
			privilege.add(row.getString("Priv"));
		}
		return privilege;
	}
}
