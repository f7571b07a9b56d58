/*
 * Member account menu entry placed under the "Account" parent at tree level 2.
 */
package com.fenvoza.messageboard.item;

import com.fenvoza.member.menu.AbstractMenu;

public class MemberMessageMenu extends AbstractMenu {
	public static String ID = "MemberMessage";

	@Override
	public String getParentID() {
		return "Account";
	}

	@Override
	public int getTreeLevel() {
		return 2;
	}

	@Override
	public String getURL() {
		// With ID "MemberMessage" this yields "member/message?Current=MemberMessage", which names
		// the current menu entry.
		return "member/message?Current=" + ID;
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Messageboard.Member.Message}";
	}

}
