// Stand-in for the host: a plug-in's hooks into the host's site and catalog maintenance.
package com.fenvoza.contentcore;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.IExtendItem;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCSite;

import java.io.RandomAccessFile;
import java.util.Map;

public abstract class AbstractCoreDataUser implements IExtendItem {
	public abstract String[] getTableNames();

	public abstract void onSiteDelete(ZCSite site, Transaction trans);

	public abstract void onDataExport(long siteID, RandomAccessFile braf);

	public abstract void onDataImport(Mapx<String, Mapx<String, String>> mapx, String tableName, DataTable dt, Transaction trans);

	public abstract void onCatalogDelete(ZCCatalog catalog, Transaction tran);

	public abstract void onCatalogMove(ZCCatalog catalog, String oldInnerCode, Transaction tran);

	/** The last page's index, for total rows in pages of size. */
	protected int getStartIndex(int total, int size) {
		return Math.max(total - 1, 0) / size;
	}

	/** Rewrites each mapped column through the map named by its mapping; a value not in the map stays. */
	protected void setChangeData(Mapx<String, Mapx<String, String>> mapx, DataTable dt, Mapx<String, VerifyMapping> mapping) {
		for (Map.Entry<String, VerifyMapping> e : mapping.entrySet()) {
			Mapx<String, String> ids = mapx.get(e.getValue().key);
			for (DataRow row : dt) {
				if (ids != null && ids.containsKey(row.getString(e.getKey()))) {
					row.set(e.getKey(), ids.get(row.getString(e.getKey())));
				}
			}
		}
	}

	/** A column's map: the key of mapx that holds it. The stand-in checks nothing more. */
	public static class VerifyMapping {
		final String key;

		public VerifyMapping(AbstractCoreDataUser user, String key, boolean required) {
			this.key = key;
		}
	}
}
