/*
 * Reads and parses a posting-frequency limit of the form unit|interval|count, where unit is one of
 * the single-character codes in UNITS. When the setting is missing or malformed, it falls back to
 * DEFAULT_LIMIT. The result is an int array whose first element holds the unit character as its
 * int code. getLimitDate turns a unit and an amount into the moment that far before now.
 * getTimeUnitOptions builds a Value/Text table of the units lying between two given codes, for use
 * in selection lists.
 */
package com.fenvoza.messageboard.property;

import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.thirdparty.commons.ArrayUtils;
import com.fenvoza.framework.utility.NumberUtil;
import com.fenvoza.framework.utility.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class MessageTimesLimit {
	public static final String ID = "MessageTimesLimit";

	public static final char YEARS = 'y';
	public static final char MONTHS = 'M';
	public static final char WEEKS = 'W';
	public static final char DAYS = 'd';
	public static final char HOURS = 'H';
	public static final char MINUTES = 'm';
	public static final char SECONDS = 's';
	public static final char MS = 'S';
	/**
	 * Ordered from the largest unit to the smallest. getTimeUnitOptions builds its ranges from
	 * this order, and UNITS_TEXT must stay index-aligned with it.
	 */
	public static final char[] UNITS = { YEARS, MONTHS, WEEKS, DAYS, HOURS, MINUTES, SECONDS, MS };
	public static final String[] UNITS_TEXT = { "@{Common.Years}", "@{Common.Months}", "@{Common.Weeks}", "@{Common.Days}", "@{Common.Hours}", "@{Common.Minutes}", "@{Common.Seconds}",
			"@{Common.MilliSeconds}" };
	/**
	 * Stored as unit, interval, count, meaning one day and at most five times; the char DAYS is
	 * widened to its int code.
	 */
	private static final int[] DEFAULT_LIMIT = { DAYS, 1, 5 };

	/**
	 * 频次限制为[单位]内[单位间隔]间隔个不超过[次数]次（limit=[单位]|[单位间隔]|[次数]）
	 * 
	 * @param props 配置属性
	 * @return 单位|单位间隔|次数
	 */
	public static int[] getValue(String props) {
		String value = PropertyUtil.getValue(props, MessageTimesLimit.ID);
		if (StringUtil.isEmpty(value)) {
			// Returned as a clone so that a caller changing its array cannot alter the shared
			// default.
			return DEFAULT_LIMIT.clone();
		} else {
			int[] result = parseValue(value);
			if (result == null) {
				return DEFAULT_LIMIT.clone();
			} else {
				return result;
			}
		}
	}

	/**
	 * Returns null when there are not exactly three parts, when the unit character is outside
	 * UNITS, or when the interval or count is not an integer or is not positive. Only the first
	 * character of the unit part is checked, so 'days|1|5' is read as 'd'. Example: 'H|2|10' gives
	 * {'H', 2, 10}.
	 */
	private static int[] parseValue(String valueText) {
		if (StringUtil.isEmpty(valueText)) {
			return null;
		}
		String[] values = StringUtil.splitEx(valueText, "|");
		if (values == null || values.length != 3) {
			return null;
		}
		int[] timeLimit = new int[3];
		String unitText = values[0];
		if (unitText == null || unitText.length() == 0) {
			return null;
		}
		char unit = unitText.charAt(0);
		if (ArrayUtils.indexOf(UNITS, unit) == -1) {
			return null;
		}
		timeLimit[0] = unit;
		String intervalText = values[1];
		if (!NumberUtil.isInt(intervalText)) {
			return null;
		}
		int interval = Integer.parseInt(intervalText);
		if (interval <= 0) {
			return null;
		}
		timeLimit[1] = interval;
		String limitText = values[2];
		if (!NumberUtil.isInt(limitText)) {
			return null;
		}
		int limit = Integer.parseInt(limitText);
		if (limit <= 0) {
			return null;
		}
		timeLimit[2] = limit;
		return timeLimit;
	}

	/**
	 * Reverses parseValue by casting the first element back to a char, so {DAYS, 1, 5} becomes
	 * 'd|1|5'. Returns null for a null array or one whose length is not 3.
	 */
	private static String formatValue(int[] limit) {
		if (limit == null || limit.length != 3) {
			return null;
		}
		return (char) limit[0] + "|" + limit[1] + "|" + limit[2];
	}

	public static void main(String[] args) {
		System.out.println(formatValue(DEFAULT_LIMIT));
	}

	/**
	 * Walks UNITS once. The range starts at whichever of lc or rc appears first and ends at the
	 * next occurrence of either. Rows always run from lc toward rc: lc='d', rc='s' yields d, H, m,
	 * s, while lc='s', rc='d' finds 'd' first and emits s, m, H, d in reverse.
	 */
	public static DataTable getTimeUnitOptions(char lc, char rc) {
		int startIndex = -1;
		int endIndex = -1;
		boolean isLToR = true;
		{
			boolean isStarted = false;
			for (int i = 0; i < UNITS.length; i++) {
				char c = UNITS[i];
				if (lc == c) {
					if (isStarted) {
						endIndex = i;
						break;
					} else {
						startIndex = i;
						isStarted = true;
						isLToR = true;
					}
				} else if (rc == c) {
					if (isStarted) {
						endIndex = i;
						break;
					} else {
						startIndex = i;
						isStarted = true;
						isLToR = false;
					}
				}
			}
		}
		DataTable dt = new DataTable();
		dt.insertColumn("Value");
		dt.insertColumn("Text");
		// If either character is absent from UNITS, or lc equals rc, no end index is found. The
		// table then has its two columns but no rows.
		if (endIndex == -1 | startIndex == -1) {
			return dt;
		}
		if (isLToR) {
			for (int i = startIndex; i <= endIndex; i++) {
				dt.insertRow(new Object[] { String.valueOf(UNITS[i]), UNITS_TEXT[i] });
			}
		} else {
			for (int i = endIndex; i >= startIndex; i--) {
				dt.insertRow(new Object[] { String.valueOf(UNITS[i]), UNITS_TEXT[i] });
			}
		}
		return dt;
	}

	/**
	 * Returns the current time moved back by amount units, which marks the start of a limit
	 * window. For example, ('W', 2) gives fourteen days ago, because weeks are added as days times
	 * seven. A unit not in the switch leaves the time at now.
	 */
	public static Date getLimitDate(char unit, int amount) {
		// Negated so that each Calendar.add below moves backwards in time.
		amount = -amount;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		switch (unit) {
		case SECONDS:
			calendar.add(Calendar.SECOND, amount);
			break;
		case MS:
			calendar.add(Calendar.MILLISECOND, amount);
			break;
		case YEARS:
			calendar.add(Calendar.YEAR, amount);
			break;
		case MONTHS:
			calendar.add(Calendar.MONTH, amount);
			break;
		case WEEKS:
			calendar.add(Calendar.DAY_OF_MONTH, amount * 7);
			break;
		case DAYS:
			calendar.add(Calendar.DAY_OF_MONTH, amount);
			break;
		case HOURS:
			calendar.add(Calendar.HOUR, amount);
			break;
		case MINUTES:
			calendar.add(Calendar.MINUTE, amount);
			break;
		}
		return calendar.getTime();
	}
}
