/*
 * Registers a message board tool for the template editor, giving its localized name, an icon image
 * path and the path of the page used to configure it.
 */
package com.fenvoza.messageboard.item;

import com.fenvoza.contentcore.ITemplateEditorTool;

public class MessageboardTemplateEditorTool implements ITemplateEditorTool {
	public static final String ID = "Messageboard";

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Contentcore.Messageboard}";
	}

	@Override
	public String getIcon() {
		return "messageboard/templateeditor/messageBoard.gif";
	}

	@Override
	public String getConfigURL() {
		return "messageboard/templateeditor/messageBoard.zhtml";
	}
}
