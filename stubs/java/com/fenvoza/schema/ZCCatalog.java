// Stand-in for the host: the host's catalog table.
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

public class ZCCatalog extends DAO<ZCCatalog> {
	private static final long serialVersionUID = 1L;

	public long getID() {
		return getLong("ID");
	}

	public String getName() {
		return getString("Name");
	}

	public String getInnerCode() {
		return getString("InnerCode");
	}
}
