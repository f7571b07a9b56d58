// Stand-in for the host: a list of DAOs of one table.
package com.fenvoza.framework.orm;

import com.fenvoza.framework.data.Transaction;

import java.util.ArrayList;

public class DAOSet<T extends DAO<T>> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	/** Updates each, in one transaction. */
	public boolean update() {
		Transaction trans = new Transaction();
		trans.add(this, 2);
		return trans.commit();
	}
}
