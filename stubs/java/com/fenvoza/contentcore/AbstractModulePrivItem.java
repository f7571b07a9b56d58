// Stand-in for the host: the privileges of a module, granted per row of its list table.
package com.fenvoza.contentcore;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.IExtendItem;

public abstract class AbstractModulePrivItem implements IExtendItem {
	private final Mapx<String, String> subPrivs = new Mapx<String, String>();

	protected void addSubPriv(String id, String name) {
		subPrivs.put(id, name);
	}

	/** Sub-privilege IDs and names. */
	public Mapx<String, String> getSubPrivs() {
		return subPrivs;
	}

	public abstract String getPrefix();

	public abstract String getListTableName();
}
