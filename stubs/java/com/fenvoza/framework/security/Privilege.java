// Stand-in for the host: the privilege strings that a user holds.
package com.fenvoza.framework.security;

import java.util.LinkedHashSet;
import java.util.Set;

public class Privilege {
	private final Set<String> privs = new LinkedHashSet<String>();

	public void add(String priv) {
		privs.add(priv);
	}

	/** Exact. */
	public boolean hasPriv(String priv) {
		return privs.contains(priv);
	}

	/** The IDs (the last segment) that the privilege strings carry. */
	public Set<String> idSet() {
		Set<String> ids = new LinkedHashSet<String>();
		for (String priv : privs) {
			ids.add(priv.substring(priv.lastIndexOf('.') + 1));
		}
		return ids;
	}

	@Override
	public String toString() {
		return String.join(",", privs);
	}
}
