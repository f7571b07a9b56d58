// Stand-in for the host: a tag that prepares rows in data, then renders its body once a row, the row under the name item.
package com.fenvoza.staticize.tag;

import com.fenvoza.contentcore.util.TemplateUtil;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.expression.ExpressionException;
import com.fenvoza.framework.template.AbstractTag;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.template.exception.TemplateRuntimeException;

import java.util.List;

public abstract class AbstractListTag extends AbstractTag {
	protected String item;
	protected String condition;
	protected boolean page;
	protected int pageSize = 20;
	protected int pageTotal;
	protected int count;
	protected int begin;
	protected DataTable data;

	public abstract void prepareData() throws TemplateRuntimeException, ExpressionException;

	@Override
	public List<TagAttr> getTagAttrs() {
		List<TagAttr> list = super.getTagAttrs();
		list.add(new TagAttr("count", false, 8, "@{Staticize.Tag.Count}"));
		list.add(new TagAttr("begin", false, 8, "@{Staticize.Tag.Begin}"));
		list.add(new TagAttr("condition", false, 1, "@{Staticize.Tag.Condition}"));
		list.add(new TagAttr("page", false, 8, "@{Staticize.Tag.Page}"));
		list.add(new TagAttr("pagesize", false, 8, "@{Staticize.Tag.PageSize}"));
		return list;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setPage(boolean page) {
		this.page = page;
	}

	/** Also the context's page size. */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		context.setPageSize(pageSize);
	}

	public int getPageTotal() {
		return pageTotal;
	}

	/** The rows from begin on. */
	@Override
	public void render(String body, StringBuilder out) throws Exception {
		prepareData();
		TemplateUtil.renderRows(data, item, begin, body, context, out);
	}
}
