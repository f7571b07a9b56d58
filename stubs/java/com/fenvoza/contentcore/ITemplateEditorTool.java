// Stand-in for the host: a tool in the host's template editor.
package com.fenvoza.contentcore;

import com.fenvoza.framework.extend.IExtendItem;

public interface ITemplateEditorTool extends IExtendItem {
	String getIcon();

	String getConfigURL();
}
