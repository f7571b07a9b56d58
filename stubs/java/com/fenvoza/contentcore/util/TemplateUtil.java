// Stand-in for the host: a plain template renderer. ${A.B} is context.eval("A.B"); an element
// <p:name attr="v">body</p:name> (or self-closed) is a registered tag, or <z:list method="Alias.method" item="X">,
// which calls that UI method with the context. Tags are not nested.
package com.fenvoza.contentcore.util;

import com.fenvoza.contentcore.template.Interactive;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.Host;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.template.AbstractExecuteContext;
import com.fenvoza.framework.template.AbstractTag;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtil {
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+):(\\w+)((?:\\s+\\w+=\"[^\"]*\")*)\\s*(?:/>|>(.*?)</\\1:\\2>)", Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final Pattern VAR = Pattern.compile("\\$\\{([\\w.]+)\\}");

	/** Renders the @Interactive template of the UI method being served and writes it through za. */
	public static void invokeInteractiveTemplate(AbstractExecuteContext context, ZAction za) {
		String path = "ui/" + Current.getMethod().getAnnotation(Interactive.class).value();
		try {
			za.writeHTML(render(Host.resource(path), context));
		} catch (Exception e) {
			throw new RuntimeException("Template " + path + ": " + e, e);
		}
	}

	public static String render(String text, AbstractExecuteContext context) throws Exception {
		StringBuilder out = new StringBuilder();
		Matcher m = ELEMENT.matcher(text);
		int last = 0;
		while (m.find()) {
			out.append(fill(text.substring(last, m.start()), context));
			last = m.end();
			String name = m.group(1) + ":" + m.group(2), body = m.group(4) == null ? "" : m.group(4);
			Map<String, String> attrs = new java.util.LinkedHashMap<String, String>();
			for (Matcher a = ATTR.matcher(m.group(3)); a.find();) {
				attrs.put(a.group(1), fill(a.group(2), context));
			}
			if (name.equals("z:list")) {
				Method method = Host.getMethod(attrs.get("method"));
				Object ui = method.getDeclaringClass().getDeclaredConstructor().newInstance();
				Object data = method.getParameterCount() == 0 ? method.invoke(ui) : method.invoke(ui, context);
				renderRows((DataTable) data, attrs.get("item"), 0, body, context, out);
				continue;
			}
			AbstractTag tag = Host.newTag(name);
			if (tag == null) {
				out.append(m.group());
				continue;
			}
			tag.setContext(context);
			for (Map.Entry<String, String> a : attrs.entrySet()) {
				setAttribute(tag, a.getKey(), a.getValue());
			}
			tag.render(body, out);
		}
		return out.append(fill(text.substring(last), context)).toString();
	}

	/** The body once a row, from the row begin on, the row under the name item. */
	public static void renderRows(DataTable data, String item, int begin, String body, AbstractExecuteContext context, StringBuilder out) {
		for (int i = begin; data != null && i < data.getRowCount(); i++) {
			DataRow row = data.get(i);
			context.addDataVariable(item, row);
			out.append(fill(body, context));
		}
	}

	private static String fill(String text, AbstractExecuteContext context) {
		Matcher m = VAR.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String value = context.eval(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
		}
		return m.appendTail(sb).toString();
	}

	private static void setAttribute(AbstractTag tag, String name, String value) throws Exception {
		for (Method setter : tag.getClass().getMethods()) {
			if (setter.getName().equalsIgnoreCase("set" + name) && setter.getParameterCount() == 1) {
				Class<?> type = setter.getParameterTypes()[0];
				setter.invoke(tag, type == int.class ? Integer.parseInt(value) : type == boolean.class ? Boolean.parseBoolean(value) : value);
				return;
			}
		}
	}
}
