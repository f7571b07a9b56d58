/*
 * Covers the two public API endpoints and how the plug-in follows site and catalog operations in
 * the host. Setup adds sites 2 to 5 (site 3 with its own posting limit), two catalog trees whose
 * inner codes nest by six-digit prefix, and the member carol. Tests then post through
 * api/messagecommit and call the host's site and catalog endpoints. They check, by direct SQL,
 * that boards and messages are removed, copied or re-coded only in the scope of that operation.
 */
package com.fenvoza.messageboard;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;

import static com.fenvoza.messageboard.HostClient.addBoard;
import static com.fenvoza.messageboard.HostClient.json;
import static org.junit.jupiter.api.Assertions.*;

/** The two API methods, the host's site and catalog maintenance, and the config fragments. */
class MaintenanceTest {
	@BeforeAll
	static void data() throws Exception {
		HostClient.port();
		for (int site = 2; site <= 5; site++) {
			// Site 3 alone has MessageTimesLimit=d|1|2, which allows two messages a day, for the
			// limit test; the other sites get empty config.
			new Q("insert into ZCSite (ID, Name, Language, URL, ConfigProps) values (?, ?, ?, ?, ?)", site, "S" + site, "zh-cn", "/", site == 3 ? "MessageTimesLimit=d|1|2" : "").executeNoQuery();
		}
		// Pairs of catalog ID and inner code: 12 nests under 11 (000011 plus 000001) and 22 under
		// 21, while 13 stands alone, as a sibling that must survive.
		String[] catalogs = { "11", "000011", "12", "000011000001", "13", "000013", "21", "000021", "22", "000021000001" };
		for (int i = 0; i < catalogs.length; i += 2) {
			new Q("insert into ZCCatalog (ID, SiteID, Name, InnerCode) values (?, 1, ?, ?)", catalogs[i], "C" + catalogs[i], catalogs[i + 1]).executeNoQuery();
		}
		// carol is added fresh with no messages yet, so her count against the site-3 limit starts
		// at zero.
		new Q("insert into ZCMember (ID, UserName) values (3, ?)", "carol").executeNoQuery();
	}

	static JSONObject commit(String... fields) throws Exception {
		return json("api/messagecommit", fields);
	}

	static int count(String sql, Object... params) {
		return new Q(sql, params).executeInt();
	}

	@Test
	void apiListsBoardsBySiteAndByCatalogWithTheColumnsAskedFor() throws Exception {
		addBoard("api-list", "CatalogID", "13");
		// The columns parameter trims each row to just ID and Code, which is why each row has
		// exactly two keys.
		JSONArray rows = json("api/messageboard", "CatalogID", "13", "columns", "ID,Code").getJSONArray("DataTable");
		assertEquals(1, rows.length());
		assertEquals("api-list", rows.getJSONObject(0).getString("Code"));
		assertEquals(2, rows.getJSONObject(0).length());
		assertTrue(json("api/messageboard", "SiteID", "1").getJSONArray("DataTable").toString().contains("\"api-list\""));
		assertEquals(0, json("api/messageboard", "SiteID", "5").getJSONArray("DataTable").length());
	}

	@Test
	void apiCommitPostsForAMemberByCodeAndUserName() throws Exception {
		long open = addBoard("api-open", "MessageVerify", "N");
		addBoard("api-verify");
		assertEquals("留言提交成功", commit("code", "api-open", "content", "via api", "username", "bob").getString("Message"));
		// bob is member 2 in the sample data; on a board without verification, the message is
		// stored already approved (Y).
		assertEquals(1, count("select count(*) from ZCLeaveMessage where BoardID=? and UserID=2 and AddUser=? and VerifyFlag=?", open, "bob", "Y"));
		assertEquals("不能重复留言", commit("code", "api-open", "content", "via api", "username", "bob").getString("Message"));
		JSONObject held = commit("code", "api-verify", "content", "held", "username", "bob");
		assertEquals("留言已提交，等待审核", held.getString("Message"));
		// On a board needing verification, the stored flag is "unaudited", not N.
		assertEquals("unaudited", new Q("select VerifyFlag from ZCLeaveMessage where ID=?", held.getLong("MessageID")).executeDataTable().getString(0, "VerifyFlag"));
		// A missing code and an unknown code produce the same not-found message.
		assertEquals("找不到别名：code", commit("content", "x", "username", "bob").getString("Message"));
		assertEquals("缺少必需的参数：content", commit("code", "api-open", "username", "bob").getString("Message"));
		assertEquals("缺少必需的参数：username", commit("code", "api-open", "content", "x").getString("Message"));
		assertEquals("找不到别名：code", commit("code", "no-such", "content", "x", "username", "bob").getString("Message"));
		assertEquals("会员不存在", commit("code", "api-open", "content", "x", "username", "nobody").getString("Message"));
		commit("code", "api-open", "content", "anonymous", "username", "bob", "anonymous", "on");
		// With anonymous set to "on", the message is stored with UserID 0 and a fixed anonymous
		// AddUser instead of bob's.
		assertEquals(1, count("select count(*) from ZCLeaveMessage where BoardID=? and UserID=0 and AddUser=?", open, "_FENVOZA_Anonymous"));
	}

	@Test
	void apiCommitCountsEachMembersOwnMessagesAgainstTheSiteLimit() throws Exception {
		addBoard("api-limit", "SiteID", "3", "MessageVerify", "N");
		assertEquals(1, commit("code", "api-limit", "content", "one", "username", "carol").getInt("Status"));
		assertEquals(1, commit("code", "api-limit", "content", "two", "username", "carol").getInt("Status"));
		// Site 3 allows two messages a day, so carol's third is refused even though its content
		// differs.
		assertEquals("留言过于频繁，请稍后再试", commit("code", "api-limit", "content", "three", "username", "carol").getString("Message"));
		// The limit counts each member's own messages, so alice can still post on the same board.
		assertEquals(1, commit("code", "api-limit", "content", "three", "username", "alice").getInt("Status"));
	}

	@Test
	void deletingASiteRemovesItsBoardsAndMessagesAndNoOtherSites() throws Exception {
		addBoard("site2-board", "SiteID", "2", "MessageVerify", "N");
		commit("code", "site2-board", "content", "in site 2", "username", "bob");
		long kept = addBoard("site1-kept");
		assertEquals(1, json("site/delete", "SiteID", "2").getInt("Status"));
		// The two counts are summed, so a leftover board or a leftover message on site 2 would
		// both fail the check.
		assertEquals(0, count("select count(*) from ZCMessageBoard where SiteID=2") + count("select count(*) from ZCLeaveMessage where SiteID=2"));
		assertEquals(1, count("select count(*) from ZCMessageBoard where ID=?", kept));
	}

	@Test
	void exportThenImportGivesNewBoardsAndMessagesInTheNewSite() throws Exception {
		long board = addBoard("export-board", "SiteID", "4", "MessageVerify", "N");
		long message = commit("code", "export-board", "content", "exported", "username", "bob").getLong("MessageID");
		File file = File.createTempFile("site4", ".bin");
		file.deleteOnExit();
		assertEquals(1, json("site/export", "SiteID", "4", "File", file.getPath()).getInt("Status"));
		assertEquals(1, json("site/import", "SiteID", "5", "File", file.getPath()).getInt("Status"));
		long newBoard = new Q("select ID from ZCMessageBoard where SiteID=5 and Code=?", "export-board").executeLong();
		// The import creates a new board row in site 5 rather than reusing site 4's ID.
		assertTrue(newBoard > 0 && newBoard != board);
		DataRow imported = new Q("select * from ZCLeaveMessage where SiteID=5").fetch().get(0);
		// The imported message points at the new board's ID, so board IDs are remapped during
		// import.
		assertEquals(newBoard, imported.getLong("BoardID"));
		assertNotEquals(message, imported.getLong("ID"));
		assertEquals("exported", imported.getString("Content"));
		// Site 4 keeps its message, so export copies data and leaves the source site intact.
		assertEquals(1, count("select count(*) from ZCLeaveMessage where SiteID=4"));
	}

	@Test
	void deletingACatalogRemovesTheBoardsOfItAndItsDescendants() throws Exception {
		addBoard("cat-parent", "CatalogID", "11");
		long child = addBoard("cat-child", "CatalogID", "12", "MessageVerify", "N");
		long other = addBoard("cat-other", "CatalogID", "13");
		commit("code", "cat-child", "content", "in a child catalog", "username", "bob");
		// Deleting catalog 11 also takes the boards of 12, whose inner code begins with 000011,
		// along with the messages on them.
		assertEquals(1, json("catalog/delete", "CatalogID", "11").getInt("Status"));
		assertEquals(0, count("select count(*) from ZCMessageBoard where Code in (?, ?)", "cat-parent", "cat-child"));
		assertEquals(0, count("select count(*) from ZCLeaveMessage where BoardID=?", child));
		assertEquals(1, count("select count(*) from ZCMessageBoard where ID=?", other));
	}

	@Test
	void movingACatalogRewritesTheInnerCodesOfItsBoardsAndItsDescendants() throws Exception {
		long parent = addBoard("move-parent", "CatalogID", "21"), child = addBoard("move-child", "CatalogID", "22");
		// Moving catalog 21 to inner code 000031 replaces the prefix: the child's 000021000001
		// becomes 000031000001.
		assertEquals(1, json("catalog/move", "CatalogID", "21", "InnerCode", "000031").getInt("Status"));
		assertEquals(1, count("select count(*) from ZCMessageBoard where ID=? and CatalogInnerCode=?", parent, "000031"));
		assertEquals(1, count("select count(*) from ZCMessageBoard where ID=? and CatalogInnerCode=?", child, "000031000001"));
	}

	@Test
	void configPagesIncludeThePluginsFragments() throws Exception {
		// The site config page must include the plug-in's MessageTimesLimit field, and the catalog
		// page its catalog fragment.
		assertTrue(HostClient.post("config/site", "SiteID", "1").contains("name=\"MessageTimesLimit\""));
		assertTrue(HostClient.post("config/catalog", "SiteID", "1", "CatalogID", "1").contains("MessageBoardCatalogConfig"));
	}
}
