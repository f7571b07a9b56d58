/*
 * Adds message board settings to a catalog's content configuration by including
 * messageBoardCatalogConfigExtend.zhtml; isUsable returns true unconditionally.
 */
package com.fenvoza.messageboard.action;

import com.fenvoza.framework.extend.ExtendException;
import com.fenvoza.framework.extend.action.ZhtmlContext;
import com.fenvoza.framework.extend.action.ZhtmlExtendAction;

/** 留言板扩展项 - 内容配置 - 栏目中显示的扩展的功能菜单 */

public class MessageBoardCatalogConfigUIAction  extends ZhtmlExtendAction {

	@Override
	public void execute(ZhtmlContext context) throws ExtendException {
		context.include("messageboard/messageBoardCatalogConfigExtend.zhtml");
	}

	@Override
	public boolean isUsable() {
		return true;
	}
}
