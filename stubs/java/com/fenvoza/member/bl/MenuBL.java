// Stand-in for the host: member menus that a member may open.
package com.fenvoza.member.bl;

import com.fenvoza.framework.Host;
import com.fenvoza.member.menu.AbstractMenu;

public class MenuBL {
	/** True when a registered member menu has that ID. */
	public static boolean checkPriv(long siteID, String menuID) {
		for (Object menu : Host.getItems("memberMenu")) {
			if (((AbstractMenu) menu).getExtendItemID().equals(menuID)) {
				return true;
			}
		}
		return false;
	}
}
