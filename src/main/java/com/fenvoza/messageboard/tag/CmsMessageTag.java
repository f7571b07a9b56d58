/*
 * Template tag that writes a link opening the front-end message list for the board whose code is
 * given, within the current site, in a new window. onTagStart resolves the board ID and builds the
 * anchor from the FrontAppContext value, the board ID and the site ID. It writes the anchor
 * straight to the page output and returns 0 in every case; when the site or board is not found, it
 * writes nothing.
 */
package com.fenvoza.messageboard.tag;

import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.staticize.tag.SimpleTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板发留言标签,用于在模板中推送一个留言板
 * <p>
 * <b>Example#<b><br>
 * <p>
 * cms:message
 * </p>
 */
public class CmsMessageTag extends SimpleTag {
	private String code;
	private String linkText;

	/**
	 * Builds its own attribute list instead of extending one inherited from a parent class.
	 */
	public List<TagAttr> getTagAttrs() {
		ArrayList<TagAttr> list = new ArrayList<TagAttr>();
		list.add(new TagAttr("code", true, 1, "@{Messageboard.MessageBoardJSP.Code}"));
		list.add(new TagAttr("linkText", true, 1, "@{Messageboard.MessageBoardWords}"));
		return list;
	}

	public int onTagStart() throws TemplateRuntimeException {
		long siteID = context.evalLong("Site.ID");
		if (siteID == 0) {
			LogUtil.info("模板上下文中没有注册当前站点的信息,无法进行标签的解析!请检查模板的注册!");
			return 0;
		}

		// The board must match both the site and the code; a result of 0 stops the tag.
		long id = new Q().select("ID").from("ZCMessageBoard").where("SiteID", siteID).and().eq("Code", this.code)
				.executeLong();
		if (id == 0) {
			LogUtil.info("标签中没有填写需要留言的留言板别名!");
			return 0;
		}
		StringBuilder result = new StringBuilder();

		// Example: with FrontAppContext '/front/', board 7 and site 3, the href becomes
		// '/front/message/list?boardId=7&SiteID=3'. The path is appended directly, so the context
		// value must end with a separator.
		result.append("<a target='_blank' href='");
		result.append(context.eval("FrontAppContext"));
		result.append("message/list?boardId=").append(id);
		result.append("&SiteID=").append(siteID);
		result.append("'>");
		// When StringUtil.isNotNull rejects linkText, the built-in default link text is written
		// instead.
		if (StringUtil.isNotNull(this.linkText))
			result.append(this.linkText);
		else {
			result.append("我要留言");
		}
		result.append(" </a>");

		// The markup goes directly to the page writer; nothing is returned to the caller.
		this.pageContext.getOut().write(result.toString());
		return 0;
	}

	public boolean isEditEnable() {
		return false;
	}

	public String getPrefix() {
		return "cms";
	}

	public String getTagName() {
		return "message";
	}

	public String getDescription() {
		return "@{Messageboard.CmsMessageTag.Description}";
	}

	public String getExtendItemName() {
		return "@{Messageboard.CmsMessageTagName}";
	}

	public String getPluginID() {
		return "com.fenvoza.messageboard";
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLinkText() {
		return linkText;
	}

	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}

}
