/*
 * Wraps one row of the ZCMessageBoard table as a DAO record, with one accessor per column, keyed
 * by its literal column name through the inherited getLong, getString and set. ConfigProps holds
 * the board's settings as newline-separated name=value lines, which the business rules parse.
 * Name, Code and IsOpen can only be read here, and MessageCount and the time stamps can only be
 * written.
 */
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

import java.util.Date;

/** 留言板表 ZCMessageBoard; its columns come from the table itself. */
public class ZCMessageBoard extends DAO<ZCMessageBoard> {
	private static final long serialVersionUID = 1L;

	public long getID() {
		return getLong("ID");
	}

	public void setID(long id) {
		set("ID", id);
	}

	public void setID(String id) {
		set("ID", id);
	}

	public long getSiteID() {
		return getLong("SiteID");
	}

	public void setSiteID(long siteID) {
		set("SiteID", siteID);
	}

	public String getName() {
		return getString("Name");
	}

	public String getCode() {
		return getString("Code");
	}

	public String getIsOpen() {
		return getString("IsOpen");
	}

	/**
	 * MessageCount is set from a String, not from a number.
	 */
	public void setMessageCount(String messageCount) {
		set("MessageCount", messageCount);
	}

	public long getCatalogID() {
		return getLong("CatalogID");
	}

	public void setCatalogID(long catalogID) {
		set("CatalogID", catalogID);
	}

	/**
	 * CatalogInnerCode is kept next to CatalogID so that catalog moves and deletes can match
	 * boards by inner-code prefix.
	 */
	public String getCatalogInnerCode() {
		return getString("CatalogInnerCode");
	}

	public void setCatalogInnerCode(String catalogInnerCode) {
		set("CatalogInnerCode", catalogInnerCode);
	}

	public String getConfigProps() {
		return getString("ConfigProps");
	}

	public void setConfigProps(String configProps) {
		set("ConfigProps", configProps);
	}

	public String getAddUser() {
		return getString("AddUser");
	}

	public void setAddUser(String addUser) {
		set("AddUser", addUser);
	}

	public void setAddTime(Date addTime) {
		set("AddTime", addTime);
	}

	public void setModifyUser(String modifyUser) {
		set("ModifyUser", modifyUser);
	}

	public void setModifyTime(Date modifyTime) {
		set("ModifyTime", modifyTime);
	}
}
