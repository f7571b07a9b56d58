// Stand-in for the host: queues member score log rows, and adds them to a transaction.
package com.fenvoza.member.bl;

import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZCMemberScoreLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreExecutor {
	private final List<ZCMemberScoreLog> logs = new ArrayList<ZCMemberScoreLog>();

	public void addScoreLog(long userID, String type, long siteID, long typeID) {
		ZCMemberScoreLog log = new ZCMemberScoreLog();
		log.set("UserID", userID);
		log.set("Type", type);
		log.set("SiteID", siteID);
		log.set("TypeID", typeID);
		log.set("AddTime", new Date());
		logs.add(log);
	}

	public void commit(Transaction trans) {
		for (ZCMemberScoreLog log : logs) {
			trans.insert(log);
		}
		logs.clear();
	}
}
