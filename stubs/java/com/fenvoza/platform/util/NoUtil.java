// Stand-in for the host: named counters, kept in the table ZDMaxNo.
package com.fenvoza.platform.util;

import com.fenvoza.framework.data.Q;

public class NoUtil {
	public static long getMaxID(String type) {
		return getMaxID(type, 1);
	}

	/** Takes count numbers from the counter and gives the first; every call gives a new one. */
	public static synchronized long getMaxID(String type, int count) {
		if (new Q("update ZDMaxNo set MaxValue=MaxValue+? where NoType=?", count, type).executeNoQuery() == 0) {
			new Q("insert into ZDMaxNo (NoType, MaxValue) values (?, ?)", type, count).executeNoQuery();
		}
		return new Q("select MaxValue from ZDMaxNo where NoType=?", type).executeLong() - count + 1;
	}
}
