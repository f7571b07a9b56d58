// Stand-in for the host: the host's YesOrNo code, Y and N.
package com.fenvoza.platform.code;

public class YesOrNo {
	public static final String Yes = "Y";

	public static boolean isYes(String value) {
		return Yes.equals(value);
	}
}
