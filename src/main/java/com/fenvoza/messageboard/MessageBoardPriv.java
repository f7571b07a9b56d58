/*
 * Defines the MessageBoardManage menu privilege with one Add item, MessageBoardManage.Add,
 * labelled with the @{Common.Add} text.
 */
package com.fenvoza.messageboard;

import com.fenvoza.platform.privilege.AbstractMenuPriv;

/** 留言板管理权限 */
public class MessageBoardPriv extends AbstractMenuPriv {

	public static final String MenuID = "MessageBoardManage";

	public static final String Add = MenuID + ".Add";

	public MessageBoardPriv() {
		super(MenuID, null);
		addItem(Add, "@{Common.Add}");
	}
}
