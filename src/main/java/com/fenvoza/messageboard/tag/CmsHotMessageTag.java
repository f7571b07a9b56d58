/*
 * Template list tag that loads the recommended messages (IsRecommended 'Y') of the current site,
 * exposed to the template under the item name Message. The list can be narrowed to the board whose
 * code is given. prepareData builds the query, stores the total count, and fills data either with
 * the current page or with the first count rows.
 */
package com.fenvoza.messageboard.tag;

import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.staticize.tag.AbstractListTag;

import java.util.List;

/**
 * 热点信息标签,用于在栏目模板中列出热点信息列表 ，用于在专题模板中列出某个留言板的热点信息列表
 * <p>
 * <b>Example#<b><br>
 * <p>
 * cms:hotmessage
 * </p>
 */
public class CmsHotMessageTag extends AbstractListTag {
	/**
	 * Board code from the tag attribute; it is resolved to a board ID within the current site.
	 */
	private String code;

	public List<TagAttr> getTagAttrs() {
		List<TagAttr> list = super.getTagAttrs();
		list.add(new TagAttr("code", true, 1, "@{Messageboard.MessageBoardJSP.Code}"));
		return list;
	}

	@Override
	public void prepareData() throws TemplateRuntimeException {
		this.item = "Message";
		long siteID = context.evalLong("Site.ID");
		// With no site ID, nothing is queried and data stays unset.
		if (siteID == 0) {
			LogUtil.info("模板上下文中没有注册当前站点的信息,无法进行标签的解析!请检查模板的注册!");
			return;
		}

		Q q = new Q("select * from ZCLeaveMessage where SiteID=? and IsRecommended=?", siteID, "Y");

		// If this lookup gives 0, no board filter is added. An unmatched code therefore lists
		// recommended messages from every board of the site.
		long boardID = new Q("select id from ZCMessageBoard where SiteID=? and Code=?", siteID, this.code).executeLong();
		if (boardID != 0) {
			q.append(" and BoardID=?", boardID);
		}
		if (ObjectUtil.notEmpty(this.condition)) {
			q.append(" and ").append(this.condition);
		}
		// Counts over the whole filtered query before any paging.
		this.pageTotal = DBUtil.getCount(q);
		if (this.page) {
			context.setPageTotal(this.pageTotal);

			this.data = q.fetch(context.getPageSize(), context.getPageIndex());
		} else {
			// Without paging, a non-positive count falls back to 20 rows taken from the start.
			this.count = (this.count <= 0 ? 20 : this.count);
			this.data = q.fetch(this.count, 0);
		}
	}

	public String getPrefix() {
		return "cms";
	}

	public String getTagName() {
		return "hotmessage";
	}

	public String getDescription() {
		return "@{Messageboard.CmsHotMessageTag.Description}";
	}

	public int getPageTotal() {
		return this.pageTotal;
	}

	public String getExtendItemName() {
		return "@{Messageboard.CmsHotMessageTagName}";
	}

	public String getPluginID() {
		return "com.fenvoza.messageboard";
	}

	public String getEditURL() {
		return "messageboard/cmsHotMessageTag.zhtml";
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
