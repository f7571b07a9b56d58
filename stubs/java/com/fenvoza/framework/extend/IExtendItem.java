// Stand-in for the host: an item that a plug-in contributes at an extend point.
package com.fenvoza.framework.extend;

public interface IExtendItem {
	String getExtendItemID();

	String getExtendItemName();
}
