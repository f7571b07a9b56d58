// Stand-in for the host: member levels; the stand-in changes nothing.
package com.fenvoza.member.bl;

import com.fenvoza.framework.data.Transaction;

public class LevelBL {
	public static void changeLevel(long userID, String levelType, Transaction trans) {
	}
}
