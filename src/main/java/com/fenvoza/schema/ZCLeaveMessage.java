/*
 * Wraps one row of the ZCLeaveMessage table as a DAO record, so a message can be filled in and
 * saved through the inherited calls such as insert. Each accessor reads or writes one column under
 * its literal column name, through the inherited getLong, getString and set. Some columns, such as
 * IP, AddUser, AddTime, ReplyFlag, IsRecommended and the modify fields, have only setters here and
 * are read back by SQL elsewhere.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/** 留言表 ZCLeaveMessage; its columns come from the table itself. */
public class ZCLeaveMessage extends DAO<ZCLeaveMessage> {
	private static final long serialVersionUID = 1L;

	public long getID() {
		return getLong("ID");
	}

	/**
	 * The long and String overloads both store under the same "ID" key, so a caller holding the ID
	 * as text can set it without parsing it first.
	 */
	public void setID(long id) {
		set("ID", id);
	}

	public void setID(String id) {
		set("ID", id);
	}

	public long getBoardID() {
		return getLong("BoardID");
	}

	public void setBoardID(long boardID) {
		set("BoardID", boardID);
	}

	public long getSiteID() {
		return getLong("SiteID");
	}

	public void setSiteID(long siteID) {
		set("SiteID", siteID);
	}

	public String getTitle() {
		return getString("Title");
	}

	public void setTitle(String title) {
		set("Title", title);
	}

	public String getContent() {
		return getString("Content");
	}

	public void setContent(String content) {
		set("Content", content);
	}

	public void setIP(String ip) {
		set("IP", ip);
	}

	public long getUserID() {
		return getLong("UserID");
	}

	public void setUserID(long userID) {
		set("UserID", userID);
	}

	/**
	 * Same pattern as setID: a String overload of UserID for callers that hold the user ID as form
	 * text.
	 */
	public void setUserID(String userID) {
		set("UserID", userID);
	}

	public void setAddUser(String addUser) {
		set("AddUser", addUser);
	}

	public void setAddTime(Date addTime) {
		set("AddTime", addTime);
	}

	public String getVerifyFlag() {
		return getString("VerifyFlag");
	}

	public void setVerifyFlag(String verifyFlag) {
		set("VerifyFlag", verifyFlag);
	}

	public void setReplyFlag(String replyFlag) {
		set("ReplyFlag", replyFlag);
	}

	public String getReplyContent() {
		return getString("ReplyContent");
	}

	public void setReplyContent(String replyContent) {
		set("ReplyContent", replyContent);
	}

	public void setIsRecommended(String isRecommended) {
		set("IsRecommended", isRecommended);
	}

	public void setModifyUser(String modifyUser) {
		set("ModifyUser", modifyUser);
	}

	public void setModifyTime(Date modifyTime) {
		set("ModifyTime", modifyTime);
	}
}
