/*
 * Handles an API request that posts a message to a board, identified by its code, on behalf of a
 * named member. The steps run in a fixed order: required parameters are checked, the board and
 * member are looked up, and the per-site posting limit is applied. The message is then built with
 * bad words filtered and optionally made anonymous, duplicates are rejected, and it is stored as
 * passed or unaudited. Only a stored, immediately passed, non-anonymous message earns score and a
 * level check, committed in one transaction. Each early failure returns status 0 with a localized
 * message.
 */
package com.fenvoza.messageboard.item;

import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.framework.Member;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.member.bl.LevelBL;
import com.fenvoza.member.bl.MemberScoreBL;
import com.fenvoza.member.bl.ScoreExecutor;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.code.MessageVerifyTypeCode;
import com.fenvoza.messageboard.property.MessageTimesLimit;
import com.fenvoza.platform.AbstractAPIMethod;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMember;
import com.fenvoza.schema.ZCMessageBoard;
import com.fenvoza.schema.ZCSite;
import com.fenvoza.wordmanage.bl.BadWordBL;

import java.util.Date;

public class MessageCommitAPIMethod extends AbstractAPIMethod {
	public static final String ID = "messagecommit";

	public MessageCommitAPIMethod() {
		addParam("code", "@{Messageboard.MessageBoardJSP.Code}", 1, false);
		addParam("content", "@{Messageboard.Content}", 1, false);
		addParam("username", "@{Common.UserName}", 1, false);
		addParam("anonymous", "@{Messageboard.AnonymousMessage}", 1, true);
	}

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Messageboard.SubmmitAPI}";
	}

	@Override
	public void execute(APIRequest request, APIResponse response) {
		Mapx<String, Object> params = request.getParameters();
		String code = params.getString("code");
		if (StringUtil.isNull(code)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.AliasNotFound") + "：code");
			return;
		}
		String content = params.getString("content");
		if (StringUtil.isNull(content)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.Catalog.LoseRequiredParams") + "：content");
			return;
		}
		String membername = params.getString("username");
		if (StringUtil.isNull(membername)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.Catalog.LoseRequiredParams") + "：username");
			return;
		}
		// Board codes are matched exactly; if several boards share a code, the first one fetched
		// is used.
		DAOSet<ZCMessageBoard> mbSet = new ZCMessageBoard().fetch(new Q("where Code=?", code));
		if (mbSet.size() <= 0) {
			response.setStatus(0);
			response.setMessage(Lang.get("Contentcore.AliasNotFound") + "：code");
			return;
		}
		ZCMessageBoard mb = mbSet.get(0);

		DAOSet<ZCMember> memberSet = new ZCMember().fetch(new Q("where UserName=?", membername));
		if (memberSet == null || memberSet.size() <= 0) {
			response.setStatus(0);
			response.setMessage(Lang.get("Messageboard.MessageCommitProvider.ErrorMsg"));
			return;
		}
		ZCMember member = memberSet.get(0);

		long siteID = mb.getSiteID();
		String language = SiteUtil.getDAO(mb.getSiteID()).getLanguage();
		ZCSite site = SiteUtil.getDAO(siteID);
		if (site != null) {
			// The config array holds the time unit as a char code at index 0, the interval at
			// index 1 and the maximum message count at index 2.
			int[] msgConfig = MessageTimesLimit.getValue(site.getConfigProps());
			char unit = (char) msgConfig[0];
			int interval = msgConfig[1];
			int limit = msgConfig[2];
			Date date = MessageTimesLimit.getLimitDate(unit, interval);
			// Counts this member's messages on the site since the limit date. With a limit of 5
			// and 5 already posted, the sixth is rejected because 5 >= 5. When no site record is
			// found, this check is skipped.
			int size = new Q("select count(ID) from ZCLeaveMessage where SITEID=? and USERID=? and AddTime>=?", siteID, member.getID(), date)
					.executeInt();
			if (size >= limit) {
				response.setStatus(0);
				response.setMessage(Lang.get("Messageboard.MessageCommitUI.saveMessage.TimesLimit"));
				return;
			}
		}

		ZCLeaveMessage m = new ZCLeaveMessage();
		m.setID(NoUtil.getMaxID("MessageID"));
		m.setBoardID(mb.getID());
		m.setSiteID(mb.getSiteID());
		m.setIP(request.getClientIP());
		// Content is filtered with the board's site word list before storage, so the duplicate
		// check below compares the filtered text.
		m.setContent(BadWordBL.badwordDeal(content, mb.getSiteID()));
		m.setAddTime(new Date());
		String anonymous = params.getString("anonymous");
		// Only the exact value "on" posts anonymously; any other value, including a missing one,
		// records the member as author.
		if (!"on".equals(anonymous)) {
			m.setUserID(member.getID());
			m.setAddUser(member.getUserName());
		} else {
			m.setUserID("0");
			m.setAddUser(MessageBoardBL.Anonymous);
		}

		// Runs after filtering and anonymizing, so duplicates are judged on the stored form.
		// Anonymous posts are compared under user ID "0".
		if (MessageBoardBL.isMessageExists(m.getSiteID(), m.getBoardID(), m.getContent(), m.getUserID(), null)) {
			response.setStatus(0);
			response.setMessage(Lang.get("Messageboard.MessageCheck"));
			return;
		}
		if (MessageBoardBL.isNeedVerify(mb)) {
			m.setVerifyFlag(MessageVerifyTypeCode.UNAUDITED);
		} else {
			m.setVerifyFlag(MessageVerifyTypeCode.PASSED);
		}
		m.setReplyFlag("N");
		// A default title in the site's language is filled in when none was set, since this API
		// takes no title parameter.
		if (StringUtil.isNull(m.getTitle())) {
			m.setTitle(Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.TitleNull"));
		}
		if (m.insert()) {
			// Messages awaiting review return success with the new ID but skip scoring, which
			// happens only for messages passed at once.
			if (MessageBoardBL.isNeedVerify(mb)) {
				response.setStatus(1);
				response.setMessage(Lang.get(language, "Messageboard.MessageCommitUI.CommitWaitCheck"));
				response.put("MessageID", m.getID());
				return;
			}
			ScoreExecutor se = MemberScoreBL.getScoreExecutor();
			// The score log and level change share one transaction, committed after the score
			// executor adds its work, so both apply together.
			if (m.getUserID() != 0) {// 匿名留言不计积分
				Transaction trans = new Transaction();
				se.addScoreLog(m.getUserID(), "AddMessage", m.getSiteID(), m.getID());
				LevelBL.changeLevel(m.getUserID(), "Default", trans);
				se.commit(trans);
				trans.commit();
			}
			response.setStatus(1);
			response.setMessage(Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.SaveSuccess"));// 留言提交成功
			response.put("MessageID", m.getID());
		} else {
			response.setStatus(0);
			response.setMessage(Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.SaveFailure"));// 留言提交失败
		}

	}

}
