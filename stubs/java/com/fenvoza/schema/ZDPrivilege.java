// Stand-in for the host: the host's table of privilege strings held by back-end users.
package com.fenvoza.schema;

import com.fenvoza.framework.orm.DAO;

public class ZDPrivilege extends DAO<ZDPrivilege> {
	private static final long serialVersionUID = 1L;
}
