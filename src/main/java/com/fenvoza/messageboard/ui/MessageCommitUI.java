/*
 * Accepts public message submissions and answers every outcome as a JSON string through za.end.
 * Failures return "error"; successes return "status" 1 with a "message". The board is checked
 * first, then login and a per-period quota on boards that need login, then the content length.
 * Next come optional bad-word filtering and a duplicate check, after which the message is inserted
 * unaudited or passed according to the board's verify setting. Only a message published at once
 * under a nonzero user ID also records a score log and a level change in one transaction.
 */
package com.fenvoza.messageboard.ui;

import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.framework.Member;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.json.JSONObject;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.member.bl.LevelBL;
import com.fenvoza.member.bl.MemberScoreBL;
import com.fenvoza.member.bl.ScoreExecutor;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.code.MessageVerifyTypeCode;
import com.fenvoza.messageboard.property.MessageTimesLimit;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMessageBoard;

import java.util.Date;

/**
 * 留言板提交留言
 */
public class MessageCommitUI extends UIFacade {
	/**
	 * 保存留言到数据库
	 */
	@Priv(login = false)
	@Alias("message/submit")
	public void submitMessage(ZAction za) {
		long boardID = $L("BoardID");
		JSONObject json = new JSONObject();
		if(boardID == 0) {
			json.put("error", Lang.get("Common.InvalidID"));
			za.end(json.toString());
			return;
		}
		ZCMessageBoard mb = new ZCMessageBoard();
		mb.setID(boardID);
		// An ID that matches no board gets the same invalid-ID error as a zero ID.
		if(!mb.fill()) {
			json.put("error", Lang.get("Common.InvalidID"));
			za.end(json.toString());
			return;
		}
		// The site's language is applied to the later success, failure and default-title texts;
		// the earlier errors use Lang.get without it.
		String language = SiteUtil.getDAO(mb.getSiteID()).getLanguage();
		if(MessageBoardBL.isNeedLogin(mb)) {
			if(!Member.isLogin()) {
				// Only this error carries ErrorNo 2, letting a caller tell a missing login apart
				// from other errors.
				json.put("ErrorNo", 2);
				json.put("error", Lang.get("Messageboard.MessageCommitUI.saveMessage.NotLogin"));
				za.end(json.toString());
				return;
			} else if(boardID != 0 && Member.getUID() != 0) {
				// The config yields a unit character code, an interval and a limit. The count
				// covers this member's messages on the whole site since the derived date, across
				// all boards. For example, with a limit of 5 and 5 messages since that date, size
				// >= limit rejects the post.
				int[] msgConfig = MessageTimesLimit.getValue(mb.getConfigProps());
				char unit = (char) msgConfig[0];
				int interval = msgConfig[1];
				int limit = msgConfig[2];
				Date date = MessageTimesLimit.getLimitDate(unit, interval);
				int size = new Q("select count(ID) from ZCLeaveMessage where SITEID=? and USERID=? and AddTime>=?", mb.getSiteID(), Member.getUID(), date)
						.executeInt();
				if(size >= limit) {
					json.put("error", Lang.get("Messageboard.MessageCommitUI.saveMessage.TimesLimit"));
					za.end(json.toString());
					return;
				}
			}
		}
		ZCLeaveMessage m = new ZCLeaveMessage();
		m.setID(NoUtil.getMaxID("MessageID"));
		m.setBoardID(boardID);
		m.setSiteID(mb.getSiteID());

		m.setIP(Request.getClientIP());
		String content = $V("Content");
		// Oversized content is rejected before bad-word filtering runs.
		if(StringUtil.lengthEx(content, false) > 4000) {
			json.put("error", Lang.get("Messageboard.ContentTooLarge"));
			za.end(json.toString());
			return;
		}
		if(MessageBoardBL.isMessageboardRLSWord(mb)) {
			content = MessageBoardBL.badwordDeal(mb, content);
		}
		m.setContent(content);
		m.setTitle($V("Title"));
		m.setAddTime(new Date());
		String anonymous = $V("Anonymous");
		// Defaults to user ID "0" and the shared anonymous name. The member's identity replaces
		// these only when logged in and Anonymous is not exactly "true".
		m.setUserID("0");
		String userName = MessageBoardBL.Anonymous;
		if(Member.isLogin() && !"true".equals(anonymous)) {
			userName = Member.getUserName();
			m.setUserID(Member.getUID());
		}
		m.setAddUser(userName);
		// The duplicate check uses the filtered content and final user ID, so the same text from
		// the same user on the same board is refused.
		if(MessageBoardBL.isMessageExists(m.getSiteID(), m.getBoardID(), m.getContent(), m.getUserID(), null)) {
			json.put("error", Lang.get("Messageboard.MessageCheck"));
			za.end(json.toString());
			return;
		}
		if(MessageBoardBL.isNeedVerify(mb))
			m.setVerifyFlag(MessageVerifyTypeCode.UNAUDITED);
		else
			m.setVerifyFlag(MessageVerifyTypeCode.PASSED);
		m.setReplyFlag("N");
		// A null title is replaced by the localized default in the site's language.
		if(StringUtil.isNull(m.getTitle())) {
			m.setTitle(Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.TitleNull"));
		}
		if(m.insert()) {
			// Messages awaiting verification earn no score at submission.
			if(MessageBoardBL.isNeedVerify(mb)) {
				json.put("status", 1);
				json.put("message", Lang.get(language, "Messageboard.MessageCommitUI.CommitWaitCheck"));
			} else {
				ScoreExecutor se = MemberScoreBL.getScoreExecutor();
				if(m.getUserID() != 0) {
					// The score log and the level change are both tied to trans, which is
					// committed last so they are written together.
					Transaction trans = new Transaction();
					se.addScoreLog(m.getUserID(), "AddMessage", m.getSiteID(), m.getID());
					LevelBL.changeLevel(m.getUserID(), "Default", trans);
					se.commit(trans);
					trans.commit();
				}

				json.put("status", 1);
				json.put("message", Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.SaveSuccess"));
			}
			za.end(json.toString());
		} else {
			json.put("error", Lang.get(language, "Messageboard.MessageCommitUI.saveMessage.SaveFailure"));
			za.end(json.toString());
		}
	}
}
