/*
 * Template list tag that lists the approved messages of one board, newest ID first, under the item
 * name Message. The board is looked up by code within the current site. When the request carries a
 * MessageID, it instead selects just that message, which must still belong to the board and be
 * approved. After fetching, rows whose AddUser equals the anonymous marker from MessageBoardBL get
 * a localized placeholder name.
 */
package com.fenvoza.messageboard.tag;

import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.code.MessageVerifyTypeCode;
import com.fenvoza.staticize.tag.AbstractListTag;

import java.util.List;

/**
 * 留言列表标签,用于在模板中列出留言板指定的留言列表
 * <p>
 * <b>Example#<b><br>
 * <p>
 * cms:messagelist
 * </p>
 */
public class CmsMessageListTag extends AbstractListTag {
	/**
	 * Board code from the tag attribute; it is matched together with the current site ID.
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
		if (siteID == 0) {
			LogUtil.info("模板上下文中没有注册当前站点的信息,无法进行标签的解析!请检查模板的注册!");
			return;
		}
		Q qb = null;
		// A MessageID of 0 selects the whole-board listing below.
		long messageID = context.evalLong("Request.MessageID");
		long boardID = new Q("select id from ZCMessageBoard where SiteID=? and Code=?", siteID, this.code).executeLong();
		// This branch runs even when boardID is 0 and then filters on BoardID 0.
		if (messageID != 0) {
			// The single message is shown only if it is approved and on this site's board of the code.
			qb = new Q().select("*").from("ZCLeaveMessage").where("ID", messageID).and()
					.eq("BoardID", boardID).and().eq("VerifyFlag", MessageVerifyTypeCode.getPassedCode());
		} else {
			// Without a matching board, nothing is listed and data stays unset.
			if (boardID == 0) {
				LogUtil.info("标签中没有填写需要留言的留言板别名!");
				return;
			}
			qb = new Q().select("*").from("ZCLeaveMessage").where("BoardID", boardID).and()
					.eq("VerifyFlag", MessageVerifyTypeCode.getPassedCode());
		}

		// The condition must be appended before the order clause so that it stays inside the WHERE
		// part.
		if (ObjectUtil.notEmpty(this.condition)) {
			qb.append(" and ").append(this.condition);
		}
		qb.append(" order by ID desc");
		// Counts over the full filtered query, not just the fetched rows.
		this.pageTotal = DBUtil.getCount(qb);
		if (this.page) {
			context.setPageTotal(this.pageTotal);

			this.data = qb.fetch(context.getPageSize(), context.getPageIndex());
		} else {
			this.count = (this.count <= 0 ? 20 : this.count);
			// Adds begin to the row count, e.g. begin 3 with count 10 fetches 13 rows from the
			// start.
			this.count += this.begin;
			this.data = qb.fetch(this.count, 0);
		}

		// Swaps the anonymous marker for the localized no-user-name text in the fetched rows used
		// for display.
		for (DataRow dr : data) {
			if (MessageBoardBL.Anonymous.equals(dr.getString("AddUser"))) {
				dr.set("AddUser", Lang.get("Messageboard.MessageCommitUI.NoUserName"));
			}
		}
	}

	public String getPrefix() {
		return "cms";
	}

	public String getTagName() {
		return "messagelist";
	}

	public String getDescription() {
		return "@{Messageboard.CmsMessageListTag.Description}";
	}

	public int getPageTotal() {
		return this.pageTotal;
	}

	public String getExtendItemName() {
		return "@{Messageboard.CmsMessageListTagName}";
	}

	public String getPluginID() {
		return "com.fenvoza.messageboard";
	}

	public String getEditURL() {
		return "messageboard/cmsMessageListTag.zhtml";
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
