// Stand-in for the host: the host's member table.
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

public class ZCMember extends DAO<ZCMember> {
	private static final long serialVersionUID = 1L;

	public long getID() {
		return getLong("ID");
	}

	public void setID(long id) {
		set("ID", id);
	}

	public String getUserName() {
		return getString("UserName");
	}
}
