/*
 * Drives the back-end board endpoints over HTTP as the admin user or as a limited "editor", then
 * checks the JSON replies and the rows left in the database. Setup grants the editor the menu
 * privileges only, so tests can contrast what an admin sees with what a non-admin sees. Board
 * creation goes through HostClient.addBoard, and posting goes through the visitor submit path as
 * alice. Each test uses its own board codes, so the tests don't depend on each other's rows, even
 * though they share one host and one database.
 */
package com.fenvoza.messageboard;

import com.fenvoza.framework.data.Q;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.fenvoza.messageboard.HostClient.addBoard;
import static com.fenvoza.messageboard.HostClient.json;
import static org.junit.jupiter.api.Assertions.*;

/** A back-end user manages boards and moderates their messages, through POST /ajax/MessageBoard.{method}. */
class BoardAdminTest {
	@BeforeAll
	static void editor() throws Exception {
		// Starts the shared host before the privilege rows are inserted, since the Q queries need
		// its database.
		HostClient.port();
		// Only the menu privilege and the Add privilege are granted, with no per-board Edit
		// privilege, so the editor can edit just the boards it creates itself.
		new Q("insert into ZDPrivilege (UserName, Priv) values (?, ?), (?, ?)", "editor", "MessageBoardManage", "editor", "MessageBoardManage.Add").executeNoQuery();
	}

	/**
	 * Every call carries _User and SiteID 1 first; fields passed by the caller come after them
	 * and, by the join rule, override them when the names match.
	 */
	static JSONObject call(String user, String method, String... fields) throws Exception {
		return json("ajax/MessageBoard." + method, HostClient.join(new String[] { "_User", user, "SiteID", "1" }, fields));
	}

	static JSONObject admin(String method, String... fields) throws Exception {
		return call("admin", method, fields);
	}

	/** Posts a message as alice; gives its ID. */
	static long post(long board, String content) throws Exception {
		HostClient.post("message/submit", "BoardID", "" + board, "SiteID", "1", "Content", content, "_Member", "alice");
		// Takes the largest ID on the board as the new message, which relies on each new message
		// getting a higher ID than the ones before it.
		return new Q("select max(ID) from ZCLeaveMessage where BoardID=?", board).executeLong();
	}

	/**
	 * Joins the Code of each grid row with single spaces, in row order, so one string comparison
	 * checks both membership and ordering.
	 */
	static String codes(JSONObject list) {
		StringBuilder sb = new StringBuilder();
		for (Object row : list.getJSONArray("Data")) {
			sb.append(((JSONObject) row).getString("Code")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void listsNewestFirstPagedSearchedAndFilteredByCatalog() throws Exception {
		for (String code : new String[] { "list-a", "list-b", "list-c" }) {
			// Only list-a is tied to catalog 1; the others get an empty CatalogID, which is why
			// the catalog filter below leaves just list-a.
			addBoard(code, "CatalogID", code.equals("list-a") ? "1" : "");
			// The short pause gives each board a distinct add time, so the newest-first order
			// asserted next is deterministic.
			Thread.sleep(5);
		}
		assertEquals("list-c list-b list-a", codes(admin("getMessageBoardGrid", "SearchContent", "list-")));
		// PageIndex counts from zero: with 3 matches and PageSize 2, index 0 holds list-c and
		// list-b, and index 1 holds only list-a, while Total still reports all 3.
		JSONObject page = admin("bindMessageBoardList", "SearchContent", "list-", "PageSize", "2", "PageIndex", "1");
		assertEquals(3, page.getInt("Total"));
		assertEquals("list-a", codes(page));
		assertEquals("list-a", codes(admin("getMessageBoardGrid", "SearchContent", "list-", "RelaCatalogID", "1")));
	}

	@Test
	void addChecksNameAndCodeAndGrantsANonAdminTheNewBoard() throws Exception {
		addBoard("add-x");
		// A name of a single space counts as empty, so the name is trimmed before the emptiness
		// check.
		assertEquals("名称和代码不能为空", admin("addMessageBoard", "Name", " ", "Code", "c").getString("Message"));
		assertEquals("留言板名称已存在", admin("addMessageBoard", "Name", "add-x", "Code", "new").getString("Message"));
		assertEquals("留言板代码已存在", admin("addMessageBoard", "Name", "new", "Code", "add-x").getString("Message"));
		JSONObject added = call("editor", "addMessageBoard", "Name", "ed-board", "Code", "ed-board");
		long id = new Q("select ID from ZCMessageBoard where Code=?", "ed-board").executeLong();
		// The reply's Privs must include the Edit privilege for the new board's ID, so the creator
		// can manage the board right away.
		assertTrue(added.getString("Privs").contains("com.fenvoza.cms.MessageBoard.Edit." + id), added.toString());
		// The editor's grid lists only boards it holds Edit on, so of all the boards in the shared
		// database it shows just ed-board.
		assertEquals("ed-board", codes(call("editor", "getMessageBoardGrid")));
		assertEquals(1, call("editor", "editMessageBoard", "ID", "" + id, "Name", "ed-board2", "Code", "ed-board").getInt("Status"));
		// Editing a board created by the admin fails with status 0, because the editor has no Edit
		// privilege for that ID.
		assertEquals(0, call("editor", "editMessageBoard", "ID", "" + addBoard("not-editors"), "Name", "n", "Code", "n").getInt("Status"));
	}

	@Test
	void dialogShowsANewBoardClosedAndAnExistingOneWithConfigAndCatalog() throws Exception {
		// With no ID, the dialog describes a new board, and a new board starts closed.
		assertEquals("N", admin("initAddMBDialog").getString("IsOpen"));
		long id = addBoard("dialog", "CatalogID", "1", "MessageVerify", "N");
		JSONObject dialog = admin("initAddMBDialog", "ID", "" + id);
		assertEquals("dialog", dialog.getString("Name"));
		assertEquals("N", dialog.getString("MessageVerify"));
		// The catalog name is looked up from CatalogID 1 in the sample data loaded at host start.
		assertEquals("新闻", dialog.getString("MyRelaCatalogName"));
	}

	@Test
	void editKeepsNamesAndCodesUniqueAndDescriptionsShort() throws Exception {
		long id = addBoard("edit-a");
		addBoard("edit-b");
		String ID = "" + id;
		assertEquals("留言板名称已存在", admin("editMessageBoard", "ID", ID, "Name", "edit-b", "Code", "edit-a").getString("Message"));
		assertEquals("留言板代码已存在", admin("editMessageBoard", "ID", ID, "Name", "edit-a", "Code", "edit-b").getString("Message"));
		// When both the name and the code collide, both messages are returned, concatenated in
		// name-then-code order.
		assertEquals("留言板名称已存在留言板代码已存在", admin("editMessageBoard", "ID", ID, "Name", "edit-b", "Code", "edit-b").getString("Message"));
		// 251 characters are rejected under a 500 limit, so each of these characters counts as
		// more than one unit toward the limit.
		assertEquals("描述不能超过500个字符", admin("editMessageBoard", "ID", ID, "Name", "edit-a", "Code", "edit-a", "Description", "长".repeat(251)).getString("Message"));
		// Keeping the board's own name is not a collision; only other boards are checked, so
		// renaming the code alone succeeds.
		assertEquals(1, admin("editMessageBoard", "ID", ID, "Name", "edit-a", "Code", "edit-c", "Description", "ok").getInt("Status"));
		assertEquals("ok", new Q("select Description from ZCMessageBoard where Code=?", "edit-c").executeDataTable().getString(0, "Description"));
	}

	@Test
	void deleteRemovesBoardsWithTheirMessages() throws Exception {
		// Board a skips verification, so the message posted to it is stored directly; deleting the
		// boards must then remove that message as well.
		long a = addBoard("del-a", "MessageVerify", "N"), b = addBoard("del-b");
		post(a, "to be deleted");
		assertEquals(1, admin("del", "IDs", a + "," + b).getInt("Status"));
		assertEquals(0, new Q("select count(*) from ZCMessageBoard where ID in (?,?)", a, b).executeInt());
		assertEquals(0, new Q("select count(*) from ZCLeaveMessage where BoardID=?", a).executeInt());
	}

	@Test
	void messageListShowsRepliesButtonsLabelsAndReplacedBadWords() throws Exception {
		// MessageboardRLSWord Y turns on masking of listed words in both the content and the reply
		// of this board's messages.
		long board = addBoard("mod-list", "MessageboardRLSWord", "Y");
		long replied = post(board, "a badword here");
		post(board, "no reply");
		admin("saveReply", "BoardID", "" + board, "MsgID", "" + replied, "ReplyContent", "thanks badword");
		JSONArray rows = admin("messageDataBind", "BoardID", "" + board).getJSONArray("Data");
		// Rows come newest first, so the unreplied second post is row 0 and the replied post is
		// row 1.
		JSONObject noReply = rows.getJSONObject(0), reply = rows.getJSONObject(1);
		// An empty ReplyAreaDisplay leaves the reply box visible on unreplied messages; "none"
		// hides it once a reply exists.
		assertEquals("", noReply.getString("ReplyAreaDisplay"));
		assertEquals("none", reply.getString("ReplyAreaDisplay"));
		assertTrue(reply.getString("DO").contains("editReply(" + replied + ")") && reply.getString("DO").contains("delReply(" + replied + ")"));
		assertEquals("a **** here", reply.getString("Content"));
		assertEquals("thanks *******", reply.getString("ReplyContent"));
		assertTrue(reply.getString("VerifyFlagName").contains("未审核"));
		assertEquals("否", reply.getString("IsRecommendedName"));
		// A board with no messages still yields one placeholder row, with its reply area hidden.
		JSONArray empty = admin("messageDataBind", "BoardID", "" + addBoard("mod-empty")).getJSONArray("Data");
		assertEquals("暂无留言", empty.getJSONObject(0).getString("Content"));
		assertEquals("none", empty.getJSONObject(0).getString("ReplyAreaDisplay"));
		// Without Edit on this board, the editor's DO cell is an empty div carrying only the
		// message ID, with no reply buttons.
		assertTrue(call("editor", "messageDataBind", "BoardID", "" + board).getJSONArray("Data").getJSONObject(1).getString("DO").equals("<div id='DO_" + replied + "'></div>"));
	}

	@Test
	void moderationChangesOnlyMessagesOfTheBoardNamed() throws Exception {
		long board = addBoard("mod-act"), other = addBoard("mod-other");
		long m = post(board, "moderate me");
		String B = "" + board, M = "" + m, O = "" + other;
		// Each moderation action names the other board while the message belongs to this one;
		// ReplyContent and VerifyFlag are always supplied, so the board mismatch is the only
		// reason for the status 0.
		for (String[] call : new String[][] { { "saveReply", "MsgID" }, { "delReply", "MsgID" }, { "doCheck", "IDs" }, { "delMessage", "IDs" }, { "addHotMessage", "IDs" },
				{ "cancelHotMessage", "IDs" } }) {
			assertEquals(0, admin(call[0], "BoardID", O, call[1], M, "ReplyContent", "r", "VerifyFlag", "Y").getInt("Status"), call[0]);
		}
		assertEquals(1, admin("saveReply", "BoardID", B, "MsgID", M, "ReplyContent", "r").getInt("Status"));
		assertEquals(1, admin("delReply", "BoardID", B, "MsgID", M).getInt("Status"));
		assertEquals("N", row(m, "ReplyFlag"));
		// Unapproving a message that was never approved awards no member score.
		admin("doCheck", "BoardID", B, "IDs", M, "VerifyFlag", "N");
		assertEquals(0, scoreLogs(m));
		assertEquals(1, admin("doCheck", "BoardID", B, "IDs", M, "VerifyFlag", "Y").getInt("Status"));
		assertEquals(1, admin("doCheck", "BoardID", B, "IDs", M, "VerifyFlag", "N").getInt("Status"));
		assertEquals("N", row(m, "VerifyFlag"));
		// One score log remains after approve then unapprove: approval adds the log, and
		// withdrawing approval doesn't remove it.
		assertEquals(1, scoreLogs(m));
		admin("addHotMessage", "BoardID", B, "IDs", M);
		assertEquals("Y", row(m, "IsRecommended"));
		admin("cancelHotMessage", "BoardID", B, "IDs", M);
		assertEquals("N", row(m, "IsRecommended"));
		assertEquals(1, admin("delMessage", "BoardID", B, "IDs", M).getInt("Status"));
		assertEquals(0, new Q("select count(*) from ZCLeaveMessage where ID=?", m).executeInt());
	}

	@Test
	void dialogDataListsBoardsAndTimeUnits() throws Exception {
		addBoard("dialog-data");
		// getMessageBoards answers with a bare JSON array, so the raw text is searched for the
		// quoted code.
		assertTrue(HostClient.post("ajax/MessageBoard.getMessageBoards", "_User", "admin", "SiteID", "1").contains("\"dialog-data\""));
		// L and R bound the range of units: from d to H gives d first, then H, whose Text is its
		// display name.
		JSONArray units = new JSONArray(HostClient.post("ajax/MessageBoard.getTimeUnitOptions", "_User", "editor", "L", "d", "R", "H"));
		assertEquals("d", units.getJSONObject(0).getString("Value"));
		assertEquals("小时", units.getJSONObject(1).getString("Text"));
	}

	/**
	 * Counts the AddMessage score entries that name this message ID, which the moderation test
	 * reads to see when approval awards points.
	 */
	static int scoreLogs(long message) {
		return new Q("select count(*) from ZCMemberScoreLog where Type=? and TypeID=?", "AddMessage", message).executeInt();
	}

	/**
	 * Reads one column of a message row; the column name is placed into the SQL text, so only the
	 * literal names written in these tests are passed.
	 */
	static String row(long id, String column) {
		return new Q("select " + column + " from ZCLeaveMessage where ID=?", id).executeDataTable().getString(0, column);
	}
}
