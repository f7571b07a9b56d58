// Stand-in for the host: the variables of a page being rendered, and its paging.
package com.fenvoza.framework.template;

import com.fenvoza.framework.RequestData;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.orm.DAO;

import java.util.Map;

public abstract class AbstractExecuteContext {
	private final Mapx<String, Object> variables = new Mapx<String, Object>(true);
	private int pageSize = 20;
	private int pageTotal;

	protected AbstractExecuteContext(DAO<?> site, RequestData request) {
		variables.put("Site", site);
		variables.put("Request", request);
		variables.put("FrontAppContext", "/");
	}

	public void addDataVariable(String name, Object value) {
		variables.put(name, value);
	}

	/** "A" is a variable, "A.B" the field B of the variable A (a DAO, a map or a row); null when there is none. */
	public String eval(String expression) {
		int dot = expression.indexOf('.');
		Object value = variables.get(dot < 0 ? expression : expression.substring(0, dot));
		if (dot >= 0) {
			Mapx<String, Object> map = toMapx(value);
			value = map == null ? null : map.get(expression.substring(dot + 1));
		}
		return value == null ? null : String.valueOf(value);
	}

	public long evalLong(String expression) {
		return Mapx.toLong(eval(expression));
	}

	public int evalInt(String expression) {
		return (int) evalLong(expression);
	}

	public Mapx<String, Object> evalMap(String name) {
		return toMapx(variables.get(name));
	}

	@SuppressWarnings("unchecked")
	private static Mapx<String, Object> toMapx(Object value) {
		if (value instanceof DAO) {
			return ((DAO<?>) value).toCaseIgnoreMapx();
		} else if (value instanceof DataRow) {
			return ((DataRow) value).toMapx();
		} else if (value instanceof Map) {
			return Mapx.of((Map<String, Object>) value, true);
		}
		return null;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Request.PageIndex counts from 1; this counts from 0. */
	public int getPageIndex() {
		return Math.max(evalInt("Request.PageIndex") - 1, 0);
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
}
