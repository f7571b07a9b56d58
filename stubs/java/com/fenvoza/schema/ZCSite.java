// Stand-in for the host: the host's site table.
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

public class ZCSite extends DAO<ZCSite> {
	private static final long serialVersionUID = 1L;

	public long getID() {
		return getLong("ID");
	}

	public String getLanguage() {
		return getString("Language");
	}

	public String getURL() {
		return getString("URL");
	}

	public String getConfigProps() {
		return getString("ConfigProps");
	}
}
