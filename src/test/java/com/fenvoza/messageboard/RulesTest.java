/*
 * Tests the parsing and lookup rules in MessageTimesLimit and MessageBoardBL directly, instead of
 * through HTTP; the host is started first only because some rules read stored boards and messages.
 * The limit is stored as unit|count|period, with a fixed fallback of d|1|5 for anything malformed.
 * Board config is newline-separated name=value text with defaults when a key is absent. A message
 * counts as a duplicate only if it matches on site, board, user and text.
 */
package com.fenvoza.messageboard;

import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.messageboard.bl.MessageBoardBL;
import com.fenvoza.messageboard.property.MessageTimesLimit;
import com.fenvoza.schema.ZCLeaveMessage;
import com.fenvoza.schema.ZCMessageBoard;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Date;

import static org.junit.jupiter.api.Assertions.*;

/** The rules the jobs rest on, through the plug-in's own classes, on the host's real tables. */
class RulesTest {
	@BeforeAll
	static void start() throws Exception {
		HostClient.port();
	}

	@Test
	void timesLimitParsesWellFormedValuesAndFallsBackOnAnyOther() {
		// The value is found among other lines: "H|2|3" becomes { 'H', 2, 3 }, with the unit kept
		// as its character code.
		assertArrayEquals(new int[] { 'H', 2, 3 }, MessageTimesLimit.getValue("A=1\nMessageTimesLimit=H|2|3"));
		// Only the first character of the unit part counts, so "dx" parses as d.
		assertArrayEquals(new int[] { 'd', 5, 1 }, MessageTimesLimit.getValue("MessageTimesLimit=dx|5|1"));
		int[] fallback = { 'd', 1, 5 };
		// Rejected: empty text, two or four parts, an unknown unit, a zero count, a negative
		// period and a non-numeric count, all giving the fallback.
		for (String bad : new String[] { "", "MessageTimesLimit=d|5", "MessageTimesLimit=d|5|1|2", "MessageTimesLimit=x|5|1", "MessageTimesLimit=d|0|1",
				"MessageTimesLimit=d|5|-1", "MessageTimesLimit=d|a|1" }) {
			assertArrayEquals(fallback, MessageTimesLimit.getValue(bad), bad);
		}
		// Changing a returned array must not affect the next call, so each call hands back its own
		// copy of the fallback.
		MessageTimesLimit.getValue(null)[1] = 99;
		assertArrayEquals(fallback, MessageTimesLimit.getValue(null));
	}

	@Test
	void timeUnitOptionsRunBetweenTheTwoUnitsInTheOrderGiven() {
		assertEquals("d,H", units(MessageTimesLimit.getTimeUnitOptions('d', 'H')));
		// The options run in a fixed order of units from the first bound to the second: H, d, W,
		// M, y.
		assertEquals("H,d,W,M,y", units(MessageTimesLimit.getTimeUnitOptions('H', 'y')));
		// Equal bounds give no rows, but the table still has its Value and Text columns.
		DataTable none = MessageTimesLimit.getTimeUnitOptions('d', 'd');
		assertEquals(0, none.getRowCount());
		assertTrue(none.containsColumn("Value") && none.containsColumn("Text"));
	}

	@Test
	void limitDateMovesBackByTheUnit() {
		long now = System.currentTimeMillis();
		assertEquals(7 * 86400000L, now - MessageTimesLimit.getLimitDate('W', 1).getTime(), 2000);
		assertEquals(2 * 3600000L, now - MessageTimesLimit.getLimitDate('H', 2).getTime(), 2000);
		// A negative amount moves forward: 's' with -30 gives a date 30 seconds after now, and the
		// 2-second tolerance covers the time the call takes.
		assertEquals(-30000L, now - MessageTimesLimit.getLimitDate('s', -30).getTime(), 2000);
		// An unknown unit leaves the date at the current time.
		assertEquals(0L, now - MessageTimesLimit.getLimitDate('q', 5).getTime(), 2000);
	}

	@Test
	void configValuesComeFromTheBoardWithDefaultsOnlyForAnEmptyConfig() {
		ZCMessageBoard board = new ZCMessageBoard();
		// An empty board falls back to defaults: verification on, and login required.
		assertEquals("Y", MessageBoardBL.getConfigPropValue(board, "MessageVerify"));
		assertTrue(MessageBoardBL.isNeedLogin(board));
		board.setConfigProps("MessageVerify=N\nMessageVerify=Y\nMessageLogin=N");
		// The config repeats MessageVerify, and the later line, Y, is the one read.
		assertEquals("Y", MessageBoardBL.getConfigPropValue(board, "MessageVerify"));
		assertFalse(MessageBoardBL.isNeedLogin(board));
		// Once a config is present, a key it lacks reads as an empty string, not as its default.
		assertEquals("", MessageBoardBL.getConfigPropValue(board, "MessageboardRLSWord"));

		RequestData request = new RequestData();
		request.put("MessageLogin", "");
		request.put("MessageVerify", "N");
		String props = MessageBoardBL.getConfigProps(request);
		// Absent request fields are written with their defaults, MessageboardRLSWord=N and
		// MessageTimesLimit=d|5|1, while the empty MessageLogin is kept as given.
		assertTrue(props.startsWith("MessageLogin=\nMessageVerify=N\nMessageboardRLSWord=N\nMessageTimesLimit=d|5|1\n"), props);
		board.setConfigProps(props);
		// An empty MessageLogin means no login is needed.
		assertFalse(MessageBoardBL.isNeedLogin(board));
	}

	@Test
	void configValuesByBoardIDReadTheStoredBoard() throws Exception {
		long id = HostClient.addBoard("rules-config", "MessageVerify", "N", "MessageboardRLSWord", "Y", "MessageLogin", "");
		assertEquals("", MessageBoardBL.getConfigPropValue(id, "MessageLogin"));
		assertFalse(MessageBoardBL.isNeedVerify(id));
		assertTrue(MessageBoardBL.isMessageboardRLSWord(id));
		// Board ID 0 matches no stored board, so the default Y is returned.
		assertEquals("Y", MessageBoardBL.getConfigPropValue(0, "MessageVerify"));
	}

	@Test
	void aDuplicateIsTheSameTextOfTheSameUserOnTheSameBoard() {
		ZCLeaveMessage m = new ZCLeaveMessage();
		// The board and message IDs are chosen well away from the IDs other tests create, so the
		// duplicate checks below see only this row.
		m.setID(900001);
		m.setBoardID(9001);
		m.setSiteID(1);
		m.setUserID(7);
		m.setContent("same text");
		m.setAddTime(new Date());
		assertTrue(m.insert());
		assertTrue(MessageBoardBL.isMessageExists(1, 9001, "same text", 7, null));
		assertFalse(MessageBoardBL.isMessageExists(1, 9001, "same text", 8, null));
		assertFalse(MessageBoardBL.isMessageExists(1, 9002, "same text", 7, null));
		assertFalse(MessageBoardBL.isMessageExists(1, 9001, "other text", 7, null));
		// Passing the row's own ID as the one to exclude stops a message being counted as its own
		// duplicate, as when an existing message is edited.
		assertFalse(MessageBoardBL.isMessageExists(1, 9001, "same text", 7, "900001"));
	}

	private static String units(DataTable dt) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dt.getRowCount(); i++) {
			sb.append(i == 0 ? "" : ",").append(dt.getString(i, "Value"));
		}
		return sb.toString();
	}
}
