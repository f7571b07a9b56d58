/*
 * Acts as a visitor, a member and a template author against the public side of the plug-in. submit
 * loads a board's page, lifts the form's action out of the HTML and posts the form fields there,
 * so tests follow whatever save path the page advertises. Member identity comes from the _Member
 * field, and admin approval and hot-marking are borrowed from BoardAdminTest. The template tests
 * post raw tag markup to the host's template endpoint and compare the rendered text.
 */
package com.fenvoza.messageboard;

import com.fenvoza.framework.data.Q;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.http.HttpResponse;

import static com.fenvoza.messageboard.HostClient.addBoard;
import static com.fenvoza.messageboard.HostClient.post;
import static org.junit.jupiter.api.Assertions.*;

/** Visitors read and post on a board's page, members read their own messages, templates use the tags. */
class VisitorTest {
	@BeforeAll
	static void start() throws Exception {
		HostClient.port();
		// dave (member 4) has no other messages, so his one-per-day login-board limit starts
		// fresh.
		new Q("insert into ZCMember (ID, UserName) values (4, ?)", "dave").executeNoQuery();
	}

	/** Posts the page form's fields (BoardID, SiteID 1, Title, Content, then the rest) to the page's save action. */
	static JSONObject submit(long board, String content, String... more) throws Exception {
		String page = post("message/list", "boardId", "" + board, "SiteID", "1");
		// The (?s) flag lets .* cross newlines, so the whole page is replaced by the action path
		// without its leading slash.
		String action = page.replaceAll("(?s).*<form method=\"post\" action=\"/([^\"]+)\".*", "$1");
		// Title is derived from the content, and extra fields are appended last, so they can
		// override BoardID, SiteID, Title or Content.
		return HostClient.json(action, HostClient.join(new String[] { "BoardID", "" + board, "SiteID", "1", "Title", "T " + content, "Content", content }, more));
	}

	static String page(long board, String... more) throws Exception {
		return post("message/list", HostClient.join(new String[] { "boardId", "" + board, "SiteID", "1" }, more));
	}

	@Test
	void pageShowsTheBoardAndOnlyItsApprovedMessages() throws Exception {
		long board = addBoard("page-board");
		submit(board, "approved one");
		submit(board, "waiting one");
		long approved = new Q("select ID from ZCLeaveMessage where Content=?", "approved one").executeLong();
		// Only the first message is approved; the second stays waiting and must not show on the
		// page.
		BoardAdminTest.admin("doCheck", "BoardID", "" + board, "IDs", "" + approved, "VerifyFlag", "Y");
		String page = page(board);
		assertTrue(page.contains("<h1>page-board</h1>") && page.contains("<span id=\"MessageTotal\">1</span>"), page);
		assertTrue(page.contains("approved one") && !page.contains("waiting one"));
		// A second page index skips the one approved message.
		assertFalse(page(board, "PageIndex", "2").contains("approved one"));
		// A MessageID parameter shows that message, even though it is already on the first page.
		assertTrue(page(board, "MessageID", "" + approved).contains("approved one"));
		HttpResponse<String> none = HostClient.send("message/list", "SiteID", "1");
		// Without boardId, the page answers with a script alert instead of a board.
		assertTrue(none.body().contains("alert('留言板不存在')"), none.body());
	}

	@Test
	void visitorPostsThroughThePageForm() throws Exception {
		long board = addBoard("post-open", "MessageVerify", "N", "MessageboardRLSWord", "Y");
		// The form path reports in lowercase keys (message, error, status), unlike the admin
		// JSON's Message and Status.
		assertEquals("留言提交成功", submit(board, "a badword").getString("message"));
		assertTrue(page(board).contains("a ****"));
		// The form's Anonymous flag stores the message as user 0 with the anonymous AddUser, even
		// when a member is posting.
		submit(board, "hidden name", "_Member", "alice", "Anonymous", "true");
		assertEquals(1, new Q("select count(*) from ZCLeaveMessage where Content=? and UserID=0 and AddUser=?", "hidden name", "_FENVOZA_Anonymous").executeInt());
	}

	@Test
	void postingRulesLoginApprovalLimitLengthAndDuplicates() throws Exception {
		// d|1|1 allows one message a day per member on this login-only board.
		long login = addBoard("rule-login", "MessageLogin", "Y", "MessageVerify", "N", "MessageTimesLimit", "d|1|1");
		// Without a member, the login board rejects the post with ErrorNo 2.
		assertEquals(2, submit(login, "nobody").getInt("ErrorNo"));
		assertEquals(1, submit(login, "dave's first", "_Member", "dave").getInt("status"));
		// The later empty SiteID overrides the 1, and dave's second message is still refused by
		// the limit.
		assertEquals("留言过于频繁，请稍后再试", submit(login, "dave's second", "_Member", "dave", "SiteID", "").getString("error"));
		long verify = addBoard("rule-verify");
		assertEquals("留言已提交，等待审核", submit(verify, "held").getString("message"));
		assertFalse(page(verify).contains("held"));
		long open = addBoard("rule-open", "MessageVerify", "N");
		// 4001 characters are over the content limit.
		assertEquals("内容过长", submit(open, "x".repeat(4001)).getString("error"));
		assertEquals(1, submit(open, "twice", "_Member", "alice").getInt("status"));
		assertEquals("不能重复留言", submit(open, "twice", "_Member", "alice").getString("error"));
		// The duplicate check is per user, so bob can post the same text.
		assertEquals(1, submit(open, "twice", "_Member", "bob").getInt("status"));
	}

	@Test
	void memberSeesOwnMessagesFilteredByBoardAndTime() throws Exception {
		long one = addBoard("member-one"), two = addBoard("member-two");
		submit(one, "alice on one", "_Member", "alice");
		submit(two, "alice on two", "_Member", "alice");
		submit(one, "bob on one", "_Member", "bob");
		String all = post("member/message", "SiteID", "1", "Current", "MemberMessage", "_Member", "alice");
		assertTrue(all.contains("alice on one") && all.contains("alice on two") && !all.contains("bob on one"), all);
		// The member page offers a board filter whose options are the board IDs and their names.
		assertTrue(all.contains("<option value=\"" + one + "\">member-one</option>"));
		String filtered = post("member/message", "SiteID", "1", "Current", "MemberMessage", "_Member", "alice", "MessageBoard", "" + one);
		assertTrue(filtered.contains("alice on one") && !filtered.contains("alice on two"));
		// A StartTime far in the future filters out every message posted so far.
		assertFalse(post("member/message", "SiteID", "1", "Current", "MemberMessage", "_Member", "alice", "StartTime", "2999-01-01 00:00:00").contains("alice on one"));
		HttpResponse<String> other = HostClient.send("member/message", "SiteID", "1", "Current", "Other", "_Member", "alice");
		// Any Current other than MemberMessage redirects to the site root.
		assertEquals(302, other.statusCode());
		assertEquals("/", other.headers().firstValue("Location").orElse(null));
	}

	@Test
	void tagsListBoardsMessagesAndHotMessagesAndLinkToABoard() throws Exception {
		long a = addBoard("tag-a", "MessageVerify", "N");
		long b = addBoard("tag-b");
		HostClient.json("api/messagecommit", "code", "tag-a", "content", "anonymous in a", "username", "bob", "anonymous", "on");
		submit(a, "hot in a", "_Member", "bob");
		long hot = new Q("select ID from ZCLeaveMessage where Content=?", "hot in a").executeLong();
		BoardAdminTest.admin("addHotMessage", "BoardID", "" + a, "IDs", "" + hot);
		assertEquals("[tag-a]", render("<cms:messageboardlist name=\"tag-a\">[${messageboard.Code}]</cms:messageboardlist>"));
		assertEquals("[tag-b]", render("<cms:messageboardlist code=\"tag-b\">[${messageboard.Code}]</cms:messageboardlist>"));
		// begin 1 skips the first board matching the condition, and count 1 keeps one, which
		// leaves tag-b.
		assertEquals("[tag-b]", render("<cms:messageboardlist condition=\"Code like 'tag-%'\" count=\"1\" begin=\"1\">[${messageboard.Code}]</cms:messageboardlist>"));
		String list = render("<cms:messagelist code=\"tag-a\">(${Message.Content}/${Message.AddUser})</cms:messagelist>");
		// An anonymous message renders its AddUser as the display label, not as the stored
		// anonymous marker.
		assertTrue(list.contains("(anonymous in a/匿名)") && list.contains("(hot in a/bob)"), list);
		String one = "<cms:messagelist code=\"tag-a\">(${Message.Content})</cms:messagelist>";
		// With MessageID in the query, messagelist shows just that message, and only if it belongs
		// to the named board.
		assertEquals("(hot in a)", HostClient.sendBody("template?SiteID=1&MessageID=" + hot, one).body());
		assertEquals("", HostClient.sendBody("template?SiteID=1&MessageID=" + hot, one.replace("tag-a", "tag-b")).body());
		// A message that is still unapproved is not shown, even when asked for by ID on its own
		// board.
		assertEquals("", HostClient.sendBody("template?SiteID=1&MessageID=" + BoardAdminTest.post(b, "held in b"), one.replace("tag-a", "tag-b")).body());
		assertEquals("(hot in a)", render("<cms:hotmessage code=\"tag-a\">(${Message.Content})</cms:hotmessage>"));
		// With an unknown code, hotmessage is not limited to one board, so the hot message of
		// tag-a still appears.
		assertTrue(render("<cms:hotmessage code=\"no-board\">(${Message.Content})</cms:hotmessage>").contains("(hot in a)"));
		// The link text is followed by a space inside the anchor, and the URL carries the board ID
		// and site 1.
		assertEquals("<a target='_blank' href='/message/list?boardId=" + a + "&SiteID=1'>Go </a>", render("<cms:message code=\"tag-a\" linkText=\"Go\"/>"));
		assertTrue(render("<cms:message code=\"tag-a\"/>").contains(">我要留言 </a>"));
		// An unknown board code renders nothing.
		assertEquals("", render("<cms:message code=\"no-board\"/>"));
	}

	/**
	 * Posts the template markup as the raw body, with SiteID 1 in the query string, and returns
	 * the rendered text.
	 */
	static String render(String template) throws Exception {
		return HostClient.sendBody("template?SiteID=1", template).body();
	}
}
