/*
 * Declares the permission item for message boards: a prefix plus seven sub-permission keys, each
 * registered with a localized label and tied to rows of the ZCMessageBoard table.
 */
package com.fenvoza.messageboard.item;

import com.fenvoza.contentcore.AbstractModulePrivItem;

/**
 * 留言板权限管理
 */
public class MessageBoardModulePriv extends AbstractModulePrivItem {
	public static final String ID = "MessageBoard";

	/**
	 * Every sub-permission key is this prefix plus an action name, so Edit becomes
	 * "com.fenvoza.cms.MessageBoard.Edit". getPrefix returns the same value, so changing it
	 * renames all keys together.
	 */
	public static final String Prefix = "com.fenvoza.cms.MessageBoard.";
	public static final String Edit = Prefix + "Edit"; // 编辑
	public static final String Delete = Prefix + "Delete"; // 删除
	public static final String Check = Prefix + "Check"; // 审核
	public static final String Mark = Prefix + "Mark"; // 加精
	/**
	 * Undoes the mark set by Mark; its label key is DeleteHot.
	 */
	public static final String CancelMark = Prefix + "CancelMark";
	public static final String Reply = Prefix + "Reply"; // 回复
	public static final String DelReply = Prefix + "DelReply"; // 删除回复

	public MessageBoardModulePriv() {
		addSubPriv(Edit, "@{Common.Edit}");
		addSubPriv(Delete, "@{Common.Delete}");
		addSubPriv(Check, "@{Messageboard.MessageBoardPriv.Check}");
		addSubPriv(Mark, "@{Messageboard.MessageBoardPriv.AddHot}");
		addSubPriv(CancelMark, "@{Messageboard.MessageBoardPriv.DeleteHot}");
		addSubPriv(Reply, "@{Messageboard.MessageBoardPriv.Reply}");
		addSubPriv(DelReply, "@{Messageboard.MessageBoardPriv.DelReply}");
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Messageboard.MessageBoardMenuName}";
	}

	@Override
	public String getPrefix() {
		return Prefix;
	}

	@Override
	public String getListTableName() {
		return "ZCMessageBoard";
	}

}
