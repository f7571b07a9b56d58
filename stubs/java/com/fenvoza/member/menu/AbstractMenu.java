// Stand-in for the host: a menu of the member centre.
package com.fenvoza.member.menu;

import com.fenvoza.framework.extend.IExtendItem;

public abstract class AbstractMenu implements IExtendItem {
	public abstract String getParentID();

	public abstract int getTreeLevel();

	public abstract String getURL();
}
