// Stand-in for the host: base of template tags (<prefix:name attr="v">body</prefix:name>).
package com.fenvoza.framework.template;

import com.fenvoza.framework.extend.IExtendItem;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTag implements IExtendItem {
	protected AbstractExecuteContext context;

	public void setContext(AbstractExecuteContext context) {
		this.context = context;
	}

	public List<TagAttr> getTagAttrs() {
		return new ArrayList<TagAttr>();
	}

	public abstract String getPrefix();

	public abstract String getTagName();

	public abstract String getDescription();

	public abstract String getPluginID();

	public String getExtendItemID() {
		return getPrefix() + ":" + getTagName();
	}

	public String getEditURL() {
		return null;
	}

	public boolean isEditEnable() {
		return true;
	}

	/** Writes the tag, with its body, to out. */
	public abstract void render(String body, StringBuilder out) throws Exception;
}
