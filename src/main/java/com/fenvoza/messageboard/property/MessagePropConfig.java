/*
 * Holds the property keys and default values for the message board settings. getDefaultProp
 * bundles every default into a single map keyed by those property names.
 */
package com.fenvoza.messageboard.property;

import com.fenvoza.framework.collection.Mapx;

public class MessagePropConfig {
	public static final String Login = "MessageLogin";
	public static String defaultLoginValue = "Y";

	public static final String Verify = "MessageVerify";
	public static String defaultVerifyValue = "Y";

	public static final String RLSWord = "MessageboardRLSWord";
	public static String defaultRLSWordValue = "N";

	public static final String TimesLimit = "MessageTimesLimit";
	/**
	 * MessageTimesLimit parses this string as unit 'd', interval 5 and count 1, because its parts
	 * are read in the order unit|interval|count.
	 */
	public static String defaultTimesLimitValue = "d|5|1";

	public static final String LinkSensitiveWord = "MessageboardLinkSensitiveWord";
	public static String defaultLinkSensitiveWordValue = "****";

	public static final String SenPriority = "MessageboardSenPriority";
	public static String defaultSenPriorityValue = "1";

	/**
	 * Builds a new map on each call from the current default fields. Those fields are public and
	 * non-final, so a change to any of them shows up in every map built afterwards.
	 */
	public static Mapx<String, String> getDefaultProp() {
		Mapx<String, String> map = new Mapx<String, String>();
		map.put(Login, defaultLoginValue);
		map.put(Verify, defaultVerifyValue);
		map.put(RLSWord, defaultRLSWordValue);
		map.put(TimesLimit, defaultTimesLimitValue);
		map.put(LinkSensitiveWord, defaultLinkSensitiveWordValue);
		map.put(SenPriority, defaultSenPriorityValue);
		return map;
	}
}
