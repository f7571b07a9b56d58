// Stand-in for the host: a map with typed reads; a case-ignoring one looks keys up without case.
package com.fenvoza.framework.collection;

import java.util.LinkedHashMap;
import java.util.Map;

public class Mapx<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private final boolean caseIgnore;

	public Mapx() {
		this(false);
	}

	public Mapx(boolean caseIgnore) {
		this.caseIgnore = caseIgnore;
	}

	private Object realKey(Object key) {
		if (caseIgnore && key instanceof String && !super.containsKey(key)) {
			for (K k : keySet()) {
				if (((String) key).equalsIgnoreCase(String.valueOf(k))) {
					return k;
				}
			}
		}
		return key;
	}

	@Override
	public V get(Object key) {
		return super.get(realKey(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(realKey(key));
	}

	public String getString(Object key) {
		V v = get(key);
		return v == null ? null : String.valueOf(v);
	}

	public long getLong(Object key) {
		return toLong(get(key));
	}

	public static long toLong(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return v == null ? 0 : Long.parseLong(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getInt(Object key) {
		return (int) getLong(key);
	}

	public static <K, V> Mapx<K, V> of(Map<? extends K, ? extends V> map, boolean caseIgnore) {
		Mapx<K, V> m = new Mapx<K, V>(caseIgnore);
		m.putAll(map);
		return m;
	}
}
