// Stand-in for the host: grants a module's privileges on one of its rows.
package com.fenvoza.contentcore.bl;

import com.fenvoza.contentcore.AbstractModulePrivItem;
import com.fenvoza.framework.Host;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZDPrivilege;

public class ModulesPrivBL {
	/** Queues, for the user, the module's prefix + id and each of its sub-privileges + "." + id. */
	public static void setPriv(String module, String id, String userName, Transaction trans) {
		for (Object item : Host.getItems("modulePriv")) {
			AbstractModulePrivItem priv = (AbstractModulePrivItem) item;
			if (priv.getExtendItemID().equals(module)) {
				grant(userName, priv.getPrefix() + id, trans);
				for (String sub : priv.getSubPrivs().keySet()) {
					grant(userName, sub + "." + id, trans);
				}
			}
		}
	}

	private static void grant(String userName, String priv, Transaction trans) {
		ZDPrivilege p = new ZDPrivilege();
		p.set("UserName", userName);
		p.set("Priv", priv);
		trans.insert(p);
	}
}
