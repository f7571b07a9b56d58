/*
 * Static helpers for message boards: the yes/no checks and config lookups read a board's
 * ConfigProps text as newline-separated key=value lines, falling back to MessagePropConfig
 * defaults when that text or the key name is empty. getConfigProps builds that property text from
 * a request, badwordDeal passes a board's replacement settings to BadWordBL, and isMessageExists
 * detects a user repeating the same content on one board.
 */
package com.fenvoza.messageboard.bl;

import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.messageboard.property.MessagePropConfig;
import com.fenvoza.platform.code.YesOrNo;
import com.fenvoza.schema.ZCMessageBoard;
import com.fenvoza.wordmanage.bl.BadWordBL;

/** 留言板的一些常用的BL */

public class MessageBoardBL {
	public static final String Anonymous = "_FENVOZA_Anonymous";
	/** 判断留言功能 是否需要登录 */
	public static boolean isNeedLogin(ZCMessageBoard messageBoard) {
		// Each yes/no check passes the looked-up value to YesOrNo.isYes, so a key absent from a
		// non-empty ConfigProps arrives as an empty string.
		return YesOrNo.isYes(getConfigPropValue(messageBoard, "MessageLogin"));
	}

	/** 判断是否需要验证：boardID */
	public static boolean isNeedVerify(long boardID) {
		return YesOrNo.isYes(getConfigPropValue(boardID, "MessageVerify"));
	}

	/** 判断是否需要验证：messageBoard */
	public static boolean isNeedVerify(ZCMessageBoard messageBoard) {
		return YesOrNo.isYes(getConfigPropValue(messageBoard, "MessageVerify"));
	}

	/** 判断留言板是否过滤敏感词:boardID */
	public static boolean isMessageboardRLSWord(long boardId) {
		return YesOrNo.isYes(getConfigPropValue(boardId, "MessageboardRLSWord"));
	}

	/** 判断留言板是否过滤敏感词:messageBoard */
	public static boolean isMessageboardRLSWord(ZCMessageBoard messageBoard) {
		return YesOrNo.isYes(getConfigPropValue(messageBoard, "MessageboardRLSWord"));
	}

	/**
	 * 判断留言是否重复
	 * 
	 * @param siteID
	 *            站点ID
	 * @param boardID
	 *            留言板ID
	 * @param content
	 *            内容
	 * @param userID
	 *            用户ID
	 * @param messageID
	 *            留言ID(修改时使用)
	 * @return true:重复，false:不重复
	 */
	public static boolean isMessageExists(long siteID, long boardID, String content, long userID, String messageID) {
		// Loads ID and content of this user's messages on the same site and board, leaving out
		// messageID when editing so a message is not matched against itself; toMapx(0, 1) maps ID
		// to content, and an exact content match means a duplicate.
		Q qb = new Q("select ID,content from ZCLeaveMessage where SiteID=? and BoardID=?", siteID, boardID);
		qb.append(" and UserID=?", userID);
		if (StringUtil.isNotNull(messageID)) {
			qb.append(" and ID<>?", messageID);
		}
		DataTable dt = qb.executeDataTable();
		if (dt.getRowCount() > 0) {
			// 取得内容
			Mapx<String, Object> dtmap = dt.toMapx(0, 1);
			if (dtmap.containsValue(content)) {
				return true;
			}
		}
		return false;
	}

	/** 前端页面操作完成留言属性拼接 */
	public static String getConfigProps(RequestData request) {
		Mapx<String, String> mapResult = new Mapx<String, String>();
		// containsKey decides, not a non-empty test: a key sent with an empty value is stored
		// empty rather than replaced by the default, and all six keys are written.
		if (request.containsKey("MessageLogin")) {
			mapResult.put("MessageLogin", request.getString("MessageLogin"));
		} else {
			mapResult.put("MessageLogin", MessagePropConfig.defaultLoginValue);
		}
		if (request.containsKey("MessageVerify")) {
			mapResult.put("MessageVerify", request.getString("MessageVerify"));
		} else {
			mapResult.put("MessageVerify", MessagePropConfig.defaultVerifyValue);
		}
		if (request.containsKey("MessageboardRLSWord")) {
			mapResult.put("MessageboardRLSWord", request.getString("MessageboardRLSWord"));
		} else {
			mapResult.put("MessageboardRLSWord", MessagePropConfig.defaultRLSWordValue);
		}
		if (request.containsKey("MessageTimesLimit")) {
			mapResult.put("MessageTimesLimit", request.getString("MessageTimesLimit"));
		} else {
			mapResult.put("MessageTimesLimit", MessagePropConfig.defaultTimesLimitValue);
		}
		if (request.containsKey("MessageboardLinkSensitiveWord")) {
			mapResult.put("MessageboardLinkSensitiveWord", request.getString("MessageboardLinkSensitiveWord"));
		} else {
			mapResult.put("MessageboardLinkSensitiveWord", MessagePropConfig.defaultLinkSensitiveWordValue);
		}
		if (request.containsKey("MessageboardSenPriority")) {
			mapResult.put("MessageboardSenPriority", request.getString("MessageboardSenPriority"));
		} else {
			mapResult.put("MessageboardSenPriority", MessagePropConfig.defaultSenPriorityValue);
		}
		return PropertyUtil.toString(mapResult);
	}

	/** 读取配置属性 */
	public static String getConfigPropValue(long messageBoardID, String propertyType) {
		// Looks the board up by ID, then reads the property the same way as the ZCMessageBoard
		// overload below.
		ZCMessageBoard dao = new ZCMessageBoard();
		dao.setID(messageBoardID);
		dao.fill();
		if (StringUtil.isEmpty(propertyType) || StringUtil.isEmpty(dao.getConfigProps())) {
			return MessagePropConfig.getDefaultProp().get(propertyType);
		} else {// 返回配置信息
			String propValue = "";
			if (ObjectUtil.notEmpty(dao.getConfigProps())) {
				// Lines are scanned without stopping, so the last line whose key matches wins; a
				// key that no line has yields an empty string rather than its default.
				String[] propArray = dao.getConfigProps().split("\\n");
				for (int i = 0; i < propArray.length; i++) {
					if (propertyType.equals(propArray[i].split("=")[0])) {
						// The value is the text between the first and second equals sign, so
						// MessageTimesLimit=5 gives 5 and MessageLogin= gives an empty string.
						propValue = propArray[i].split("=", -1)[1];
					}
				}
				return propValue;
			} else {
				return propValue;
			}
		}
	}

	/** 读取配置属性 */
	public static String getConfigPropValue(ZCMessageBoard dao, String propertyType) {
		// A null board is treated like one without ConfigProps and returns the default for the
		// key.
		if (StringUtil.isEmpty(propertyType) || ObjectUtil.empty(dao) || StringUtil.isEmpty(dao.getConfigProps())) {
			return MessagePropConfig.getDefaultProp().get(propertyType);
		} else {// 返回配置信息
			String propValue = "";
			if (ObjectUtil.notEmpty(dao.getConfigProps())) {
				String[] propArray = dao.getConfigProps().split("\\n");
				for (int i = 0; i < propArray.length; i++) {
					if (propertyType.equals(propArray[i].split("=")[0])) {
						propValue = propArray[i].split("=", -1)[1];
					}
				}
				return propValue;
			} else {
				return propValue;
			}
		}

	}

	/** 敏感词的处理方式 */
	public static String badwordDeal(ZCMessageBoard dao, String content) {
		// 替换词
		String replaceWord = getConfigPropValue(dao, "MessageboardLinkSensitiveWord");
		// 替换方式
		String senPriority = getConfigPropValue(dao, "MessageboardSenPriority");
		// Both settings come from the board's config, so an empty ConfigProps supplies
		// MessagePropConfig defaults; the current site goes along to BadWordBL.dealContent.
		return BadWordBL.dealContent(content, SiteBL.getCurrentSite(), senPriority, replaceWord);
	}
}
