/*
 * Keeps message board data in step with the content core: on catalog delete or move and on site
 * delete it queues matching ZCMessageBoard and ZCLeaveMessage rows on the caller's transaction,
 * and it exports and imports both tables per site. Boards are matched by site ID or by a catalog
 * inner-code prefix, and leave messages are reached through their BoardID. Import stores
 * old-to-new IDs in the shared mapx, and the message BoardID mapping then reads them.
 */
package com.fenvoza.messageboard;

import com.fenvoza.contentcore.AbstractCoreDataUser;
import com.fenvoza.contentcore.bl.CoreDataUserBL;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.orm.DAOSet;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.util.NoUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMessageBoard;
import com.fenvoza.schema.ZCSite;

import java.io.RandomAccessFile;

/** 留言板扩展项-核心数据关联 */

public class MessageBoardCoreDataUser extends AbstractCoreDataUser {
	public static final String ID = "MessageBoardCoreDataUser";

	/**
	 * The two tables handled here; getTableNames returns this array itself, not a copy.
	 */
	private static final String[] tableNames = { "ZCMessageBoard", "ZCLeaveMessage" };
	
	public String getExtendItemID() {
		return ID;
	}
	
	public String getExtendItemName() {
		return Lang.get("Messageboard.MessageBoardCoreDataUser");
	}

	public String[] getTableNames() {
		return tableNames;
	}

	/**
	 * Catalog create, edit and merge, catalog-level export and import, and site create need no
	 * board change, so their handlers are empty.
	 */
	public void onCatalogCreate(ZCCatalog catalog, Transaction tran) {

	}

	public void onCatalogDataExport(long catalogID, Q wherePart, RandomAccessFile braf) {

	}

	public void onCatalogDataImport(Mapx<String, Mapx<String, String>> mapx, ZCCatalog catalog, String tableName, DataTable dt, Transaction tran) {
	}

	/**
	 * Queues every board whose CatalogInnerCode begins with the catalog's inner code, then the
	 * leave messages of those boards, which are gathered only if some board matched. A null
	 * catalog or transaction, or an empty inner code, just logs and returns.
	 */
	public void onCatalogDelete(ZCCatalog catalog, Transaction tran) {
		if (catalog != null && tran != null) {
			String innerCode = catalog.getInnerCode();
			if(StringUtil.isNull(innerCode)) {
				LogUtil.info("留言板插件进行数据同步时---onCatalogDelete--传入的参数错误,栏目的innerCode不存在");
				return;
			}
			ZCMessageBoard schema = new ZCMessageBoard();
			DAOSet<ZCMessageBoard> set = schema.query(new Q(" where CatalogInnerCode like ?", catalog.getInnerCode() + "%"));
			DAOSet<ZCLeaveMessage> messageSet = new DAOSet<ZCLeaveMessage>();
			if (set != null && set.size() > 0) {
				tran.add(set, 5);
				// The join repeats the board prefix filter, so the messages found belong to the
				// boards queued above.
				Q qb = new Q("select LM.* from ZCLeaveMessage LM,ZCMessageBoard MB where LM.BoardID=MB.ID and MB.CatalogInnerCode like ?", catalog.getInnerCode()+'%');
				DataTable dt = qb.fetch();
				if(dt != null && dt.getRowCount() > 0) {
					for(int i=0;i<dt.getRowCount();i++) {
						ZCLeaveMessage messageDAO = new ZCLeaveMessage();
						messageDAO.setValue(dt.get(i));
						messageSet.add(messageDAO);
					}
				}
				if(messageSet.size() > 0) {
					tran.add(messageSet, 3);
				}
			}
		}else
			LogUtil.info("留言板插件进行数据同步时---onCatalogDelete---传入的参数错误");
	}

	public void onCatalogEdit(ZCCatalog catalog, Transaction tran) {

	}

	public void onCatalogMerge(ZCCatalog catalog, ZCCatalog target, Transaction tran) {

	}

	/**
	 * Rewrites the inner code of each board under oldInnerCode: the board of the moved catalog
	 * itself gets the new code outright, and others have the old prefix swapped, so with old 0001
	 * and new 0005 a board at 00010003 becomes 00050003.
	 */
	public void onCatalogMove(ZCCatalog catalog, String oldInnerCode, Transaction tran) {
		if(catalog != null && tran != null && !StringUtil.isNull(oldInnerCode)) {
			ZCMessageBoard schema = new ZCMessageBoard();
			DAOSet<ZCMessageBoard> set = schema.query(new Q(" where CatalogInnerCode like ?", oldInnerCode + "%"));
			if (set != null && set.size() > 0) {
				for(int i=0;i<set.size();i++) {
					if(set.get(i).getCatalogID() == catalog.getID()) {
						set.get(i).setCatalogInnerCode(catalog.getInnerCode());
					} else if(set.get(i).getCatalogInnerCode().startsWith(oldInnerCode)) {
						set.get(i).setCatalogInnerCode(set.get(i).getCatalogInnerCode().replaceFirst(oldInnerCode, catalog.getInnerCode()));
					}
				}
				tran.add(set, 2);
			}
		}else
			LogUtil.info("留言板插件进行数据同步时---onCatalogMove---传入的参数错误");
	}

	public void onSiteCreate(ZCSite site, Transaction trans) {

	}

	/**
	 * Deletes a site's boards in pages of 500, from getStartIndex's result down to page 0,
	 * deleting each board's leave messages page by page before deleting the board page with
	 * backup.
	 */
	public void onSiteDelete(ZCSite site, Transaction trans) {
		int total = new Q("select count(1) from ZCMessageBoard where SiteID=?", site.getID()).executeInt();
		for (int i = getStartIndex(total, 500); i >= 0; i--) {
			DAOSet<ZCMessageBoard> set = new ZCMessageBoard().query(new Q("where SiteID=?", site.getID()), 500, i);
			for (ZCMessageBoard messageBoard : set) {
				// Reusing total leaves the outer loop alone, because its start index was computed
				// once before the loop began.
				total = new Q("select count(1) from ZCLeaveMessage where BoardID=?", messageBoard.getID()).executeInt();
				for (int j = getStartIndex(total, 500); j >= 0; j--) {
					DAOSet<ZCLeaveMessage> messageSet = new ZCLeaveMessage().query(new Q("where BoardID=?", messageBoard.getID()), 500, j);
					trans.delete(messageSet);
				}
			}
			trans.deleteAndBackup(set);
		}
	}

	public void onDataExport(long siteID, RandomAccessFile braf) {
		Q qbBoard = new Q("select * from ZCMessageBoard where SiteID=?", siteID);
		int boardTotal = new Q("select count(1) from ZCMessageBoard where SiteID=?", siteID).executeInt();
		// A page is read while i*500 is below the count, so 1200 boards give pages 0, 1 and 2.
		for (int i = 0; i * 500 < boardTotal; i++) {
			DataTable dt = qbBoard.fetch(500, i);
			CoreDataUserBL.writeToBraf(dt, ZCMessageBoard.class, braf);
		}
		Q qbMessage = new Q("select M.* from ZCMessageBoard B inner join ZCLeaveMessage M on M.BoardID=B.ID where b.SiteID=?", siteID);
		// Same join and filter as qbMessage, so the page count covers exactly the rows fetched.
		int messageTotal = new Q("select count(1) from ZCMessageBoard B inner join ZCLeaveMessage M on M.BoardID=B.ID where b.SiteID=?", siteID).executeInt();
		for (int i = 0; i * 500 < messageTotal; i++) {
			DataTable dt = qbMessage.fetch(500, i);
			CoreDataUserBL.writeToBraf(dt, ZCLeaveMessage.class, braf);
		}
	}

	/**
	 * Assigns each row a new ID from NoUtil.getMaxID, keeps old-to-new IDs in mapx under the
	 * table's ID key, remaps foreign keys via setChangeData, then inserts the rows on the
	 * transaction; other table names are ignored.
	 */
	public void onDataImport(Mapx<String, Mapx<String, String>> mapx, String tableName, DataTable dt, Transaction trans) {
		int total = dt.getRowCount();
		if (tableName.equalsIgnoreCase("ZCMessageBoard")) {
			Mapx<String, String> messageBoardIDs = new Mapx<String, String>();
			mapx.put("ZCMessageBoard.ID", messageBoardIDs);
			for (DataRow dr : dt) {
				String oldID = dr.getString("ID");
				dr.set("ID", NoUtil.getMaxID("MessageBoardID", total));
				messageBoardIDs.put(oldID, dr.getString("ID"));
			}
			Mapx<String, VerifyMapping> mapping = new Mapx<String, VerifyMapping>();
			mapping.put("SiteID", new VerifyMapping(this, "ZCSite.ID", true));
			mapping.put("CatalogID", new VerifyMapping(this, "ZCCatalog.ID", false));
			mapping.put("CatalogInnerCode", new VerifyMapping(this, "ZCCatalog.InnerCode", false));
			setChangeData(mapx, dt, mapping);
			CoreDataUserBL.importDataTable(ZCMessageBoard.class, dt, trans);
		} else if (tableName.equalsIgnoreCase("ZCLeaveMessage")) {
			Mapx<String, String> leaveMessageIDs = new Mapx<String, String>();
			mapx.put("ZCLeaveMessage.ID", leaveMessageIDs);
			for (DataRow dr : dt) {
				String oldID = dr.getString("ID");
				dr.set("ID", NoUtil.getMaxID("MessageID", total));
				leaveMessageIDs.put(oldID, dr.getString("ID"));
			}
			Mapx<String, VerifyMapping> mapping = new Mapx<String, VerifyMapping>();
			mapping.put("SiteID", new VerifyMapping(this, "ZCSite.ID", true));
			// BoardID is translated through the ZCMessageBoard.ID map filled when the board rows
			// were imported.
			mapping.put("BoardID", new VerifyMapping(this, "ZCMessageBoard.ID", true));
			setChangeData(mapx, dt, mapping);
			CoreDataUserBL.importDataTable(ZCLeaveMessage.class, dt, trans);
		}
	}
}
