/*
 * Template list tag that lists the message boards of the current site under the item name
 * messageboard. The boards can be filtered by exact name, exact code and a raw condition.
 * prepareData fills data either with one page or with the first begin plus count rows. It then
 * makes sure the Link and _RowNo columns exist so later rendering can fill them.
 */
package com.fenvoza.messageboard.tag;

import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.expression.ExpressionException;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.staticize.tag.AbstractListTag;

import java.util.List;

/**
 * 留言板列表标签,用于在模板中列出所有留言板列表
 * <p>
 * <b>Example#<b><br>
 * <p>
 * cms:messageboardlist
 * </p>
 */
public class CmsMessageBoardListTag extends AbstractListTag {
	private String code;
	/**
	 * Exact board-name filter; it has a setter but no getter.
	 */
	private String name;

	public String getExtendItemName() {
		return "@{Messageboard.CmsMessageBoardListTagName}";
	}

	public List<TagAttr> getTagAttrs() {
		List<TagAttr> list = super.getTagAttrs();
		list.add(new TagAttr("code", false, 1, "@{Common.Code}"));
		list.add(new TagAttr("name", false, 1, "@{Common.Name}"));
		return list;
	}

	public boolean isEditEnable() {
		return false;
	}

	public String getPrefix() {
		return "cms";
	}

	public String getTagName() {
		return "messageboardlist";
	}

	public String getPluginID() {
		return "com.fenvoza.messageboard";
	}

	public String getDescription() {
		return "@{Messageboard.CmsMessageBoardListTagDesc}";
	}

	@Override
	public void prepareData() throws TemplateRuntimeException, ExpressionException {
		this.item = "messageboard";
		long siteID = context.evalLong("Site.ID");
		if (siteID == 0) {
			LogUtil.info("模板上下文中没有注册当前站点的信息,无法进行标签的解析!请检查模板的注册!");
			return;
		}
		Q qb = new Q("select * from ZCMessageBoard where SiteID=?", siteID);
		// Name and code filters are each applied only when set; with neither, all of the site's
		// boards match.
		if (ObjectUtil.notEmpty(name)) {
			qb.append(" and Name=?", name);
		}
		if (ObjectUtil.notEmpty(code)) {
			qb.append(" and Code=?", code);
		}
		if (ObjectUtil.notEmpty(condition)) {
			qb.append(" and ").append(condition);
		}
		this.pageTotal = DBUtil.getCount(qb);
		if (this.page) {
			// The page size comes from the tag's own pageSize field and the index from the
			// context. The total is kept only in this tag's pageTotal.
			this.data = qb.fetch(this.pageSize, context.getPageIndex());
		} else {
			this.count = (this.count <= 0 ? 20 : this.count);
			// Adds begin to the row count, so begin 2 with no count fetches 22 rows from the
			// start.
			this.count += this.begin;
			this.data = qb.fetch(this.count, 0);
		}

		// Only Link is checked, so _RowNo is added exactly when Link is missing.
		if (!data.containsColumn("Link")) {
			data.insertColumn("Link");
			data.insertColumn("_RowNo");
		}
	}

	public int getPageTotal() {
		return this.pageTotal;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

}
