// Stand-in for the host: the host keeps no cache, so there is nothing to clear.
package com.fenvoza.framework.cache;

public class CacheManager {
	public static void removeType(String provider, String type) {
	}
}
