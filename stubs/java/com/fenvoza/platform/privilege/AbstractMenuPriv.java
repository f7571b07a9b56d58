// Stand-in for the host: the privilege of a back-end menu, with its items.
package com.fenvoza.platform.privilege;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.IExtendItem;

public abstract class AbstractMenuPriv implements IExtendItem {
	private final String menuID;
	private final String name;
	private final Mapx<String, String> items = new Mapx<String, String>();

	public AbstractMenuPriv(String menuID, String name) {
		this.menuID = menuID;
		this.name = name;
	}

	protected void addItem(String id, String name) {
		items.put(id, name);
	}

	/** Item IDs and names. */
	public Mapx<String, String> getItems() {
		return items;
	}

	public String getExtendItemID() {
		return menuID;
	}

	public String getExtendItemName() {
		return name == null ? menuID : name;
	}
}
