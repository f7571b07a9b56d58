// Stand-in for the host: the host's member score log table.
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

public class ZCMemberScoreLog extends DAO<ZCMemberScoreLog> {
	private static final long serialVersionUID = 1L;
}
