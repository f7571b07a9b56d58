/*
 * Renders a public message board page and supplies its message rows. messageList validates the
 * board and counts its visible messages. It then puts the board, the total, the login requirement,
 * the member data and the submit alias into the template context before rendering. getData pages
 * through visible messages newest first, or returns one message when Request.MessageID is set. It
 * then relabels anonymous authors and, if the board enables it, filters titles and content for bad
 * words. On boards that need verification only passed messages are visible; otherwise every
 * message except not-passed ones is.
 */
package com.fenvoza.messageboard.ui;

import com.fenvoza.contentcore.template.Interactive;
import com.fenvoza.contentcore.template.types.InteractiveTemplate;
import com.fenvoza.contentcore.util.TemplateUtil;
import com.fenvoza.framework.Member;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.template.AbstractExecuteContext;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.code.MessageVerifyTypeCode;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMember;
import com.fenvoza.schema.ZCMessageBoard;
import com.fenvoza.wordmanage.bl.BadWordBL;

public class MessageListUI extends UIFacade {
	@Priv(login = false)
	@Alias("message/list")
	@Interactive("messageboard/template/message_list.template.html")
	public void messageList(ZAction za) {
		long boardID = $L("boardId");
		StringBuilder resultString = new StringBuilder(
				"<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + "UTF-8" + "\"></head>");
		// Without a board ID the page alerts a localized message and sends the browser back to the
		// referring page.
		if(boardID == 0) {
			String referer = Request.getHeaders().getString("REFERER");
			// escape the referer for use inside a single-quoted script string
			if(referer != null) {
				referer = referer.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C");
			}
			resultString.append("<script type='text/javascript'>alert('" + Lang.get("Messageboard.MessageListUI.messageList.MessageBoardNotExists")
					+ "');window.location='" + referer + "';</script>");
			za.writeHTML(resultString + "<body></body></html>");
			return;
		}
		ZCMessageBoard dao = new ZCMessageBoard();
		dao.setID(boardID);
		// An unknown board ID ends the request with no output.
		if(!dao.fill()) {
			return;
		}
		// The site comes from the SiteID request value, and the count below filters on both it and
		// the board.
		long siteID = $L("SiteID");
		InteractiveTemplate template = new InteractiveTemplate();
		AbstractExecuteContext context = template.getContext(siteID, User.isLogin());
		// A missing or non-positive PageIndex becomes 1; getData later turns it zero-based, so
		// page 3 fetches index 2.
		if(Request.getInt("PageIndex") <= 0) {
			Request.put("PageIndex", 1);
		}
		boolean needVerify = MessageBoardBL.isNeedVerify(dao);
		Q q = new Q("Select count(1) From ZCLeaveMessage where SiteID=? and BoardID=?", siteID, boardID);
		if(needVerify)
			q.append(" and VerifyFlag=? ", MessageVerifyTypeCode.PASSED);
		else
			q.append(" and VerifyFlag<>? ", MessageVerifyTypeCode.NOTPASSED);
		int messageTotal = q.executeInt();
		Request.put("IsOpen", dao.getIsOpen());
		context.addDataVariable("MessageTotal", messageTotal);
		context.addDataVariable("MessageBoard", dao);
		context.addDataVariable("IsNeedLogin", MessageBoardBL.isNeedLogin(dao));
		// Logged-in visitors get their member record as a case-insensitive map with IsLogin true;
		// others get no Member variable.
		if(Member.isLogin()) {
			ZCMember member = new ZCMember();
			member.setID(Member.getUID());
			member.fill();
			Mapx<String, Object> mapMember = member.toCaseIgnoreMapx();
			mapMember.put("IsLogin", true);
			context.addDataVariable("Member", mapMember);
		}
		// The form posts to the submit alias handled by the commit endpoint.
		context.addDataVariable("SaveMessageAction", "message/submit");
		TemplateUtil.invokeInteractiveTemplate(context, za);
	}

	@Priv(login = false)
	@Alias("MessageList.getData")
	public DataTable getData(AbstractExecuteContext context) {
		// A missing site is only logged; the query then runs with SiteID 0.
		long siteID = context.evalLong("Site.ID");
		if(siteID == 0L)
			LogUtil.info("模板上下文中没有注册当前站点的信息,无法进行标签的解析!请检查模板的注册!");
		DataTable dt = new DataTable();
		Q qb = new Q();
		long messageID = context.evalLong("Request.MessageID");
		long boardID = 0L;
		if(messageID == 0L) {
			boolean needVerify = true;
			// The board comes from the MessageBoard variable set by messageList, or else from
			// Request.boardId when that variable is empty.
			Mapx<String, Object> messageBoard = context.evalMap("MessageBoard");
			if(ObjectUtil.empty(messageBoard)) {
				boardID = context.evalLong("Request.boardId");
				if(boardID > 0L) {
					ZCMessageBoard dao = new ZCMessageBoard();
					dao.setID(boardID);
					if(dao.fill())
						messageBoard = dao.toCaseIgnoreMapx();
				}
			}
			if(!ObjectUtil.notEmpty(messageBoard)) {
				LogUtil.info("留言板上下文中没有留言板ID,无法获取数据!");
				return dt;
			}
			boardID = messageBoard.getLong("ID");
			// Verification is looked up again by board ID rather than taken from the map.
			needVerify = MessageBoardBL.isNeedVerify(boardID);
			qb = new Q("select * from ZCLeaveMessage where SiteID=? and BoardID=?", siteID, boardID);
			if(needVerify)
				qb.append(" and VerifyFlag=?", MessageVerifyTypeCode.PASSED);
			else
				qb.append(" and VerifyFlag<>?", MessageVerifyTypeCode.NOTPASSED);
			// The total is counted before the order clause is appended.
			int total = DBUtil.getCount(qb);
			int count = context.getPageSize();
			// Converts the 1-based request page to zero-based; for example 1 becomes 0, while 0 or
			// a negative value stays as it is.
			int pageIndex = context.evalInt("Request.PageIndex");
			if(pageIndex > 0)
				pageIndex--;
			qb.append(" order by ID desc");
			dt = qb.fetch(count, pageIndex);
			context.setPageTotal(total);
		} else {
			ZCLeaveMessage leMsg = new ZCLeaveMessage();
			leMsg.setID(messageID);
			if(leMsg.fill()) {
				boardID = leMsg.getBoardID();
				boolean needVerify = MessageBoardBL.isNeedVerify(boardID);
				// A single message is hidden when not passed. On verify boards it must also be
				// passed; otherwise any other flag shows it.
				if(MessageVerifyTypeCode.isNotPassed(leMsg.getVerifyFlag())) {
					return dt;
				}
				if(needVerify) {
					if(MessageVerifyTypeCode.isPassed(leMsg.getVerifyFlag()))
						dt.insertRow(leMsg.toDataRow());
				} else {
					dt.insertRow(leMsg.toDataRow());
				}
			}
		}
		// The anonymous marker stored on submission is replaced by a localized label only in the
		// returned rows.
		for(DataRow dr : dt) {
			if(MessageBoardBL.Anonymous.equals(dr.getString("AddUser"))) {
				dr.set("AddUser", Lang.get("Messageboard.MessageCommitUI.NoUserName"));
			}
		}
		// boardID stays 0 when the requested single message does not exist, so the board's
		// settings are looked up for board 0.
		if(MessageBoardBL.isMessageboardRLSWord(boardID)) {
			String messageboardLinkSensitiveWord = MessageBoardBL.getConfigPropValue(boardID, "MessageboardLinkSensitiveWord");
			String priority = MessageBoardBL.getConfigPropValue(boardID, "MessageboardSenPriority");
			for(DataRow dr : dt) {
				// Filtering happens at display time using the board's priority and
				// link-sensitive-word settings, independent of any filtering done on submission.
				dr.set("Content", BadWordBL.dealContent(dr.getString("Content"), siteID, priority, messageboardLinkSensitiveWord));
				dr.set("Title", BadWordBL.dealContent(dr.getString("Title"), siteID, priority, messageboardLinkSensitiveWord));
			}
		}
		return dt;
	}
}
