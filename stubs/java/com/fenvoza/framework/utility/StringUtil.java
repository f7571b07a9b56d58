// Stand-in for the host: text checks.
package com.fenvoza.framework.utility;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** null, blank or the text "null". */
	public static boolean isNull(String s) {
		return s == null || s.isBlank() || "null".equals(s);
	}

	public static boolean isNotNull(String s) {
		return !isNull(s);
	}

	/** Splits at each occurrence of the separator, taken as plain text. */
	public static String[] splitEx(String s, String separator) {
		return s == null ? null : s.split(java.util.regex.Pattern.quote(separator), -1);
	}

	/** The length; with wide true, a character beyond ASCII counts two. */
	public static int lengthEx(String s, boolean wide) {
		if (s == null) {
			return 0;
		}
		int length = 0;
		for (char c : s.toCharArray()) {
			length += wide && c > 127 ? 2 : 1;
		}
		return length;
	}

	public static boolean isDigit(String s) {
		return s != null && s.matches("\\d+");
	}

	/** IDs joined by commas: "1,2,3". */
	public static boolean checkID(String s) {
		return s != null && s.matches("\\d+(,\\d+)*");
	}
}
