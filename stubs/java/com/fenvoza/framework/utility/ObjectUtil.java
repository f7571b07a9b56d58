// Stand-in for the host: emptiness of any value.
package com.fenvoza.framework.utility;

import java.util.Collection;
import java.util.Map;

public class ObjectUtil {
	/** null, an empty text, an empty map or an empty collection. */
	public static boolean empty(Object o) {
		return o == null || o instanceof String && ((String) o).isEmpty() || o instanceof Map && ((Map<?, ?>) o).isEmpty()
				|| o instanceof Collection && ((Collection<?>) o).isEmpty();
	}

	public static boolean notEmpty(Object o) {
		return !empty(o);
	}
}
