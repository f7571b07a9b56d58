/*
 * Checks what the plug-in registers with the host once it has started: the "extend" endpoint
 * reports plugins, privileges, menus, code types, tools, tags, APIs and data tables as JSON, and
 * every relative URL it lists must be served under ui/. It also checks that back-end calls are
 * refused without a user or a member, and that the limit property's main prints its default value.
 */
package com.fenvoza.messageboard;

import com.fenvoza.messageboard.property.MessageTimesLimit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static com.fenvoza.messageboard.HostClient.json;
import static com.fenvoza.messageboard.HostClient.send;
import static org.junit.jupiter.api.Assertions.*;

/** The plug-in started in the host, and what it registers. */
class ExtendTest {
	@Test
	void extendShowsThePluginStartedAndEveryItemWithResolvedNames() throws Exception {
		String text = HostClient.post("extend");
		// A leftover "@{" would be a name placeholder that was never resolved into its display
		// text.
		assertFalse(text.contains("@{"), text);
		JSONObject extend = new JSONObject(text);
		assertEquals("started", extend.getJSONArray("plugins").getJSONObject(0).getString("State"));
		JSONObject menuPriv = extend.getJSONArray("menuPriv").getJSONObject(0);
		assertEquals("MessageBoardManage", menuPriv.getString("ID"));
		assertEquals("添加", menuPriv.getJSONObject("Items").getString("MessageBoardManage.Add"));
		JSONObject modulePriv = extend.getJSONArray("modulePriv").getJSONObject(0);
		assertEquals(7, modulePriv.getJSONObject("SubPrivs").length());
		assertEquals("审核", modulePriv.getJSONObject("SubPrivs").getString("com.fenvoza.cms.MessageBoard.Check"));
		assertEquals("member/message?Current=MemberMessage", extend.getJSONArray("memberMenu").getJSONObject(0).getString("URL"));
		assertEquals(3, extend.getJSONArray("codeType").getJSONObject(0).getJSONObject("Items").length());
		JSONObject tool = extend.getJSONArray("templateEditorTool").getJSONObject(0);
		// Both the tool's icon and its config page must be servable, so the registered paths match
		// real resources.
		assertEquals(200, send("ui/" + tool.getString("Icon")).statusCode());
		assertEquals(200, send("ui/" + tool.getString("ConfigURL")).statusCode());
		JSONArray tags = extend.getJSONArray("tag");
		assertEquals(4, tags.length());
		for (int i = 0; i < tags.length(); i++) {
			assertTrue(tags.getJSONObject(i).getJSONObject("Attributes").has("code"));
			// EditURL is optional on a tag; when it is present, it must resolve like the tool URLs
			// above.
			String edit = tags.getJSONObject(i).optString("EditURL", null);
			assertTrue(edit == null || send("ui/" + edit).statusCode() == 200, edit);
		}
		JSONArray apis = extend.getJSONArray("api");
		assertEquals(2, apis.length());
		assertTrue(apis.getJSONObject(0).getJSONArray("Outputs").length() > 0 && apis.getJSONObject(1).getJSONArray("Params").length() == 4);
		assertEquals("[\"ZCMessageBoard\",\"ZCLeaveMessage\"]", extend.getJSONArray("coreDataUser").getJSONObject(0).getJSONArray("Tables").toString());
	}

	@Test
	void backEndMethodsNeedAUser() throws Exception {
		// Without _User, the back-end method refuses with status 0 instead of returning boards.
		assertEquals(0, json("ajax/MessageBoard.getMessageBoards", "SiteID", "1").getInt("Status"));
		assertEquals(403, send("member/message", "SiteID", "1", "Current", "MemberMessage").statusCode());
		// A site with no boards gives an empty array rather than an error.
		assertEquals("[]", HostClient.post("ajax/MessageBoard.getMessageBoards", "_User", "admin", "SiteID", "99"));
	}

	@Test
	void mainPrintsTheDefaultLimit() {
		PrintStream out = System.out;
		// Standard output is redirected into a buffer and restored in finally, so a throwing main
		// can't leave later tests writing into the buffer.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			MessageTimesLimit.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// d|1|5 is the same fallback that getValue returns for malformed input in RulesTest.
		assertEquals("d|1|5", bytes.toString().trim());
	}
}
