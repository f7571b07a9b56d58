/*
 * Serves a site's member-area message page and the data lists bound to it. init renders the member
 * template for the site given by the SiteID request value. Before rendering, it checks the
 * member's menu privilege and redirects to the site's URL when the check fails. getList returns
 * the current member's own messages on the context's site, newest first and paged through the
 * context. getMessageBoardList returns the ID and name of each board on the requested site.
 */
package com.fenvoza.messageboard.ui;

import com.fenvoza.contentcore.template.Interactive;
import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.contentcore.util.TemplateUtil;
import com.fenvoza.framework.Member;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.annotation.Priv.LoginType;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.template.AbstractExecuteContext;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.member.bl.MenuBL;
import com.fenvoza.member.template.MemberTemplate;

public class MemberMessageUI extends UIFacade {
	@Priv(loginType = LoginType.Member)
	@Alias("member/message")
	@Interactive("messageboard/template/member_message.template.html")
	public void init(ZAction za) {
		long siteID = $L("SiteID");
		// A SiteID of zero ends the request with no rendering and no redirect.
		if(siteID == 0)
			return;
		// The privilege check combines the site with the Current request value; on failure the
		// member is sent to the site's URL instead of the template.
		if(!MenuBL.checkPriv(siteID, $V("Current"))) {
			za.redirect(SiteUtil.getDAO(siteID).getURL());
			return;
		}
		MemberTemplate template = new MemberTemplate();
		AbstractExecuteContext context = template.getContext(siteID, User.isLogin());
		TemplateUtil.invokeInteractiveTemplate(context, za);
	}

	/**
	 * 获取当前会员在该站点下的留言
	 */
	@Priv(loginType = LoginType.Member)
	@Alias("MemberMessage.ListBind")
	public DataTable getList(AbstractExecuteContext context) {
		// The site comes from the template context, not the request, so a context without Site.ID
		// yields an empty table.
		String siteID = context.eval("Site.ID");
		if(StringUtil.isEmpty(siteID)) {
			return new DataTable();
		}
		long MessageBoardID = $L("MessageBoard");
		String startTime = $V("StartTime");
		String endTime = $V("EndTime");
		// Because mb.siteID is tested in the where clause, messages whose board row is missing
		// drop out as with an inner join. Matching adduser to the member's name also excludes
		// posts that were stored under the shared anonymous name.
		Q q = new Q("select m.* from ZCLeaveMessage m left join ZCMessageboard mb on m.BoardID=mb.ID where mb.siteID=? and m.adduser=?",
				siteID, Member.getUserName());
		if(MessageBoardID != 0)
			q.append(" and m.BoardID =?", MessageBoardID);
		// Both time bounds must use the yyyy-MM-dd HH:mm:ss pattern and are exclusive, so a
		// message added exactly at a bound is left out.
		if(StringUtil.isNotEmpty(startTime)) {
			q.append(" and m.addtime>?", DateUtil.parse(startTime, "yyyy-MM-dd HH:mm:ss"));
		}
		if(StringUtil.isNotEmpty(endTime)) {
			q.append(" and m.addtime<?", DateUtil.parse(endTime, "yyyy-MM-dd HH:mm:ss"));
		}
		q.append(" order by m.addtime DESC");
		// The total is counted on the filtered query before fetching, so the page count matches
		// the filters.
		context.setPageTotal(DBUtil.getCount(q));
		return q.fetch(context.getPageSize(), context.getPageIndex());
	}

	/**
	 * 获取该站点下的留言板列表
	 */
	@Priv(loginType = LoginType.Member)
	@Alias("MemberMessage.getMessageBoardList")
	public DataTable getMessageBoardList() {
		// Unlike getList, this reads the site from the SiteID request value.
		long siteID = $L("SiteID");
		if(siteID == 0) {
			return new DataTable();
		}
		return new Q("select ID,Name from ZCMessageboard where siteid=?", siteID).executeDataTable();
	}
}
