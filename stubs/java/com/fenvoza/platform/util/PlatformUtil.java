// Stand-in for the host: the host's codes; the stand-in knows YesOrNo.
package com.fenvoza.platform.util;

import com.fenvoza.framework.collection.Mapx;

public class PlatformUtil {
	public static Mapx<String, Object> getCodeMap(String codeType) {
		Mapx<String, Object> map = new Mapx<String, Object>();
		if ("YesOrNo".equals(codeType)) {
			map.put("Y", "是");
			map.put("N", "否");
		}
		return map;
	}
}
