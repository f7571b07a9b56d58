// Stand-in for the host: catalogs by ID, read from the table each time.
package com.fenvoza.contentcore.util;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.schema.ZCCatalog;

public class ContentCoreCache {
	/** The catalog, or null. */
	public static ZCCatalog getCatalog(long id) {
		ZCCatalog catalog = new ZCCatalog();
		catalog.set("ID", id);
		return catalog.fill() ? catalog : null;
	}

	public static ZCCatalog getCatalog(String id) {
		return getCatalog(Mapx.toLong(id));
	}
}
