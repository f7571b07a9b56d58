/*
 * Registers a fixed code list of three message verification states, each with a localized label
 * key, and offers static helpers to get and test the pass and fail values.
 */
package com.fenvoza.messageboard.code;

import com.fenvoza.platform.FixedCodeType;

@SuppressWarnings("serial")
public class MessageVerifyTypeCode extends FixedCodeType {
	public static final String ID = "MessageVerify";

	public static final String PASSED = "Y";
	public static final String NOTPASSED = "N";
	public static final String UNAUDITED = "unaudited";

	public MessageVerifyTypeCode() {
		super(ID, "@{Messageboard.MessageVerifyTypeCodeaName}", false, false);
		addFixedItem(PASSED, "@{Messageboard.MessageVerifyTypeCodePassed}", null);
		addFixedItem(NOTPASSED, "@{Messageboard.MessageVerifyTypeCodeNotApproved}", null);
		addFixedItem(UNAUDITED, "@{Messageboard.Unaudited}", null);
	}

	public static String getPassedCode() {
		return PASSED;
	}

	public static String getNotPassedCode() {
		return NOTPASSED;
	}

	/**
	 * Compares by exact string, so code must not be null. The value "unaudited" yields false here
	 * and in isNotPassed.
	 */
	public static boolean isPassed(String code) {
		return code.equals(PASSED);
	}

	public static boolean isNotPassed(String code) {
		return code.equals(NOTPASSED);
	}
}
