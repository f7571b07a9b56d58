// Stand-in for the host: config text, key=value lines joined by \n.
package com.fenvoza.contentcore.property;

import com.fenvoza.framework.collection.Mapx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyUtil {
	public static Mapx<String, String> parse(String props) {
		Mapx<String, String> map = new Mapx<String, String>();
		if (props != null) {
			for (String line : props.split("\n")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					map.put(line.substring(0, eq), line.substring(eq + 1));
				}
			}
		}
		return map;
	}

	public static String getValue(String props, String key) {
		return parse(props).get(key);
	}

	public static String toString(Mapx<String, String> map) {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			lines.add(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
		}
		return String.join("\n", lines);
	}
}
