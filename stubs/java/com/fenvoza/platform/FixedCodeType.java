// Stand-in for the host: a code type with fixed items.
package com.fenvoza.platform;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.extend.IExtendItem;

public class FixedCodeType implements IExtendItem, java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String codeType;
	private final String codeName;
	private final Mapx<String, String> items = new Mapx<String, String>();

	public FixedCodeType(String codeType, String codeName, boolean allowAddItem, boolean multiLevel) {
		this.codeType = codeType;
		this.codeName = codeName;
	}

	protected void addFixedItem(String value, String name, String icon) {
		items.put(value, name);
	}

	/** Item values and names. */
	public Mapx<String, String> getItems() {
		return items;
	}

	public String getExtendItemID() {
		return codeType;
	}

	public String getExtendItemName() {
		return codeName;
	}
}
