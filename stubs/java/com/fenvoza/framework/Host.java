// Stand-in for the host: its start class. It runs the host's SQL, each plug-in's SQL and each --init file,
// reads every plug-in descriptor on the class path (plugins/*.plugin, lines kind=value), starts each plug-in,
// keeps the items it contributes by kind, and serves HTTP on 127.0.0.1 at the --port setting.
package com.fenvoza.framework;

import com.fenvoza.contentcore.AbstractCoreDataUser;
import com.fenvoza.contentcore.AbstractModulePrivItem;
import com.fenvoza.contentcore.ITemplateEditorTool;
import com.fenvoza.contentcore.bl.CoreDataUserBL;
import com.fenvoza.contentcore.template.types.InteractiveTemplate;
import com.fenvoza.contentcore.util.ContentCoreCache;
import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.contentcore.util.TemplateUtil;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.core.handler.ZAction;
import com.fenvoza.framework.data.DBUtil;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.IExtendItem;
import com.fenvoza.framework.extend.action.ZhtmlContext;
import com.fenvoza.framework.extend.action.ZhtmlExtendAction;
import com.fenvoza.framework.extend.plugin.AbstractPlugin;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.i18n.LangUtil;
import com.fenvoza.framework.security.PrivCheck;
import com.fenvoza.framework.template.AbstractTag;
import com.fenvoza.framework.template.TagAttr;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.DataListAction;
import com.fenvoza.member.menu.AbstractMenu;
import com.fenvoza.platform.AbstractAPIMethod;
import com.fenvoza.platform.FixedCodeType;
import com.fenvoza.platform.api.APIRequest;
import com.fenvoza.platform.api.APIResponse;
import com.fenvoza.platform.privilege.AbstractMenuPriv;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCSite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Host {
	private static final Map<String, List<Object>> ITEMS = new LinkedHashMap<String, List<Object>>();
	private static final Map<String, Method> METHODS = new HashMap<String, Method>();
	private static final Map<String, AbstractPlugin> PLUGINS = new LinkedHashMap<String, AbstractPlugin>();
	private static final Map<String, String> STATES = new LinkedHashMap<String, String>();
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		int port = 8080;
		List<String> initFiles = new ArrayList<String>();
		for (String arg : args) {
			if (arg.startsWith("--port=")) {
				port = Integer.parseInt(arg.substring(7));
			} else if (arg.startsWith("--init=")) {
				initFiles.add(arg.substring(7));
			}
		}
		port = start(port, initFiles);
		Runtime.getRuntime().addShutdownHook(new Thread(Host::stop));
		System.out.println("Host serving http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}

	/** Starts once; gives the port served (port 0: any free one). */
	public static synchronized int start(int port, List<String> initFiles) throws Exception {
		if (server != null) {
			return server.getAddress().getPort();
		}
		DBUtil.runScript(resource("host.sql"));
		Lang.load(Lang.DEFAULT, "lang/host.zh-cn.properties");
		List<Map<String, List<String>>> descriptors = new ArrayList<Map<String, List<String>>>();
		for (URL dir : Collections.list(Host.class.getClassLoader().getResources("plugins"))) {
			for (File file : new File(dir.toURI()).listFiles((d, name) -> name.endsWith(".plugin"))) {
				descriptors.add(readDescriptor(Files.readAllLines(file.toPath())));
			}
		}
		for (Map<String, List<String>> d : descriptors) {
			DBUtil.runScript(resource(d.get("sql").get(0)));
		}
		for (String file : initFiles) {
			DBUtil.runScript(Files.readString(Path.of(file)));
		}
		for (Map<String, List<String>> d : descriptors) {
			register(d);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Host::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		for (Map.Entry<String, AbstractPlugin> p : PLUGINS.entrySet()) {
			try {
				p.getValue().stop();
				STATES.put(p.getKey(), "stopped");
			} catch (Exception e) {
				com.fenvoza.framework.utility.LogUtil.info("Plug-in " + p.getKey() + " failed to stop: " + e.getMessage());
			}
		}
		if (server != null) {
			server.stop(0);
		}
	}

	private static Map<String, List<String>> readDescriptor(List<String> lines) {
		Map<String, List<String>> d = new LinkedHashMap<String, List<String>>();
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (eq > 0 && !line.startsWith("#")) {
				d.computeIfAbsent(line.substring(0, eq).trim(), k -> new ArrayList<String>()).add(line.substring(eq + 1).trim());
			}
		}
		return d;
	}

	private static void register(Map<String, List<String>> d) throws Exception {
		String id = d.get("id").get(0);
		for (Map.Entry<String, List<String>> e : d.entrySet()) {
			if (e.getKey().startsWith("lang.")) {
				Lang.load(e.getKey().substring(5), e.getValue().get(0));
			}
		}
		AbstractPlugin plugin = (AbstractPlugin) Class.forName(d.get("class").get(0)).getDeclaredConstructor().newInstance();
		plugin.start();
		PLUGINS.put(id, plugin);
		STATES.put(id, "started");
		for (Map.Entry<String, List<String>> e : d.entrySet()) {
			if (e.getKey().matches("id|class|sql|lang\\..*")) {
				continue;
			}
			for (String className : e.getValue()) {
				Class<?> c = Class.forName(className);
				if (e.getKey().equals("ui")) {
					Alias classAlias = c.getAnnotation(Alias.class);
					for (Method m : c.getDeclaredMethods()) {
						if (m.isAnnotationPresent(Alias.class)) {
							METHODS.put(m.getAnnotation(Alias.class).value(), m);
						} else if (classAlias != null) {
							METHODS.put(classAlias.value() + "." + m.getName(), m);
						}
					}
				} else {
					ITEMS.computeIfAbsent(e.getKey(), k -> new ArrayList<Object>()).add(c.getDeclaredConstructor().newInstance());
				}
			}
		}
	}

	/** The items of a kind, as the descriptors name them (ui, tag, api, coreDataUser, modulePriv, menuPriv, memberMenu, codeType, templateEditorTool, action.{point}). */
	public static List<Object> getItems(String kind) {
		return ITEMS.getOrDefault(kind, Collections.emptyList());
	}

	/** A UI method by its alias, or by its class's alias and its name. */
	public static Method getMethod(String alias) {
		return METHODS.get(alias);
	}

	/** A new instance of the registered tag prefix:name, or null. */
	public static AbstractTag newTag(String name) throws ReflectiveOperationException {
		for (Object tag : getItems("tag")) {
			if (((AbstractTag) tag).getExtendItemID().equals(name)) {
				return (AbstractTag) tag.getClass().getDeclaredConstructor().newInstance();
			}
		}
		return null;
	}

	/** A text file on the class path. */
	public static String resource(String name) throws IOException {
		try (InputStream in = Host.class.getClassLoader().getResourceAsStream(name)) {
			if (in == null) {
				throw new IOException("No resource " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		synchronized (Host.class) {
			int status = 200;
			String type = "application/json; charset=UTF-8";
			String out;
			try {
				String path = ex.getRequestURI().getPath().substring(1);
				String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				RequestData request = new RequestData();
				readFields(ex.getRequestURI().getRawQuery(), request);
				if (!path.equals("template")) {
					readFields(text, request);
				}
				for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
					request.getHeaders().put(h.getKey(), h.getValue().get(0));
				}
				request.setClientIP(ex.getRemoteAddress().getAddress().getHostAddress());
				Method method = METHODS.get(path.startsWith("ajax/") ? path.substring(5) : path);
				Current.begin(request, method);
				Object reply;
				if (path.startsWith("ui/")) {
					try (InputStream in = Host.class.getClassLoader().getResourceAsStream(path)) {
						if (in == null) {
							reply(ex, 404, "text/plain", "Not found".getBytes());
							return;
						}
						reply(ex, 200, path.endsWith(".gif") ? "image/gif" : "text/html; charset=UTF-8", in.readAllBytes());
					}
					return;
				} else if (path.equals("extend")) {
					reply = extend();
				} else if (path.startsWith("api/")) {
					reply = api(path.substring(4), request);
				} else if (path.equals("template")) {
					type = "text/html; charset=UTF-8";
					reply = TemplateUtil.render(text, new InteractiveTemplate().getContext(request.getLong("SiteID"), false));
				} else if (path.startsWith("config/")) {
					type = "text/html; charset=UTF-8";
					reply = config(path.equals("config/site") ? "SiteConfig" : "CatalogConfig");
				} else if (path.matches("(site|catalog)/\\w+")) {
					reply = maintain(path, request);
				} else if (method != null && method.isAnnotationPresent(Priv.class)) {
					boolean page = !path.startsWith("ajax/");
					if (!allowed(method.getAnnotation(Priv.class))) {
						status = page ? 403 : 200;
						reply = page ? "Forbidden" : Map.of("Status", 0, "Message", "No privilege");
					} else {
						ZAction za = new ZAction();
						Object[] result = invoke(method, request, za);
						if (page && za.getRedirectURL() != null) {
							ex.getResponseHeaders().set("Location", za.getRedirectURL());
							reply(ex, 302, "text/plain", new byte[0]);
							return;
						}
						type = page ? "text/html; charset=UTF-8" : type;
						reply = page ? za.getContent() : result[1] != null ? result[1] : result[0] instanceof DataTable ? result[0] : Current.getResponse();
					}
				} else {
					status = 404;
					reply = Map.of("Status", 0, "Message", "Not found: " + path);
				}
				out = reply == null ? "" : reply instanceof String ? (String) reply : toJSON(reply).toString();
			} catch (Exception e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				com.fenvoza.framework.utility.LogUtil.info("Request failed: " + cause);
				status = 500;
				out = new JSONObject().put("Status", 0).put("Message", String.valueOf(cause)).toString();
			}
			reply(ex, status, type, LangUtil.get(out).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void readFields(String text, RequestData request) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			request.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** login = false is open; loginType Member needs a member; otherwise a user, who must hold a non-empty value. */
	private static boolean allowed(Priv priv) {
		if (!priv.login()) {
			return true;
		}
		if (priv.loginType() == Priv.LoginType.Member) {
			return Member.isLogin();
		}
		return User.isLogin() && (priv.value().isEmpty() || PrivCheck.check(priv.value()));
	}

	/** Gives the method's result and, where it took a grid or list, {Total, Data}. */
	private static Object[] invoke(Method method, RequestData request, ZAction za) throws Exception {
		Object[] args = new Object[method.getParameterCount()];
		DataGridAction action = null;
		for (int i = 0; i < args.length; i++) {
			Class<?> type = method.getParameterTypes()[i];
			if (type == ZAction.class) {
				args[i] = za;
			} else if (DataGridAction.class.isAssignableFrom(type)) {
				args[i] = action = type == DataListAction.class ? new DataListAction(request) : new DataGridAction(request);
			}
		}
		Object result = method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
		return new Object[] { result, action == null ? null : Map.of("Total", action.getTotal(), "Data", action.getData()) };
	}

	private static Object api(String id, RequestData request) {
		for (Object item : getItems("api")) {
			AbstractAPIMethod api = (AbstractAPIMethod) item;
			if (api.getExtendItemID().equals(id)) {
				APIResponse response = new APIResponse();
				api.execute(new APIRequest(request), response);
				return response;
			}
		}
		return Map.of("Status", 0, "Message", "No API method " + id);
	}

	private static String config(String point) throws Exception {
		ZhtmlContext context = new ZhtmlContext();
		for (Object item : getItems("action." + point)) {
			ZhtmlExtendAction action = (ZhtmlExtendAction) item;
			if (action.isUsable()) {
				action.execute(context);
			}
		}
		return "<html><body>" + context.getOut() + "</body></html>";
	}

	/** The host's site and catalog maintenance: every core data user's hook, then one commit. */
	private static Object maintain(String path, RequestData request) throws Exception {
		Transaction trans = new Transaction();
		long siteID = request.getLong("SiteID");
		ZCSite site = SiteUtil.getDAO(siteID);
		ZCCatalog catalog = ContentCoreCache.getCatalog(request.getLong("CatalogID"));
		if (path.startsWith("site/") && site == null || path.startsWith("catalog/") && catalog == null) {
			return Map.of("Status", 0, "Message", "No such site or catalog");
		}
		List<Object[]> tables = new ArrayList<Object[]>();
		Mapx<String, Mapx<String, String>> ids = new Mapx<String, Mapx<String, String>>();
		try (RandomAccessFile braf = path.matches("site/(export|import)") ? new RandomAccessFile(request.getString("File"), "rw") : null) {
			if (path.equals("site/export")) {
				braf.setLength(0);
				braf.writeLong(siteID);
			} else if (path.equals("site/import")) {
				ids.put("ZCSite.ID", new Mapx<String, String>());
				ids.get("ZCSite.ID").put(String.valueOf(braf.readLong()), String.valueOf(siteID));
				try {
					while (true) {
						tables.add(CoreDataUserBL.readFromBraf(braf));
					}
				} catch (EOFException e) {
					// the end of the file
				}
			}
			String oldInnerCode = catalog == null ? null : catalog.getInnerCode();
			if (path.equals("catalog/move")) {
				catalog.set("InnerCode", request.getString("InnerCode"));
				trans.add(catalog, Transaction.UPDATE);
			}
			for (Object item : getItems("coreDataUser")) {
				AbstractCoreDataUser user = (AbstractCoreDataUser) item;
				switch (path) {
				case "site/delete" -> user.onSiteDelete(site, trans);
				case "site/export" -> user.onDataExport(siteID, braf);
				case "site/import" -> {
					for (String tableName : user.getTableNames()) {
						for (Object[] table : tables) {
							if (tableName.equalsIgnoreCase((String) table[0])) {
								user.onDataImport(ids, tableName, (DataTable) table[1], trans);
							}
						}
					}
				}
				case "catalog/delete" -> user.onCatalogDelete(catalog, trans);
				case "catalog/move" -> user.onCatalogMove(catalog, oldInnerCode, trans);
				default -> throw new IllegalArgumentException("No such maintenance: " + path);
				}
			}
		}
		return Map.of("Status", trans.commit() ? 1 : 0);
	}

	/** What was registered; handle resolves its names through the language files as it sends it. */
	private static Object extend() {
		Mapx<String, Object> reply = new Mapx<String, Object>();
		List<Object> plugins = new ArrayList<Object>();
		for (Map.Entry<String, String> p : STATES.entrySet()) {
			plugins.add(Map.of("ID", p.getKey(), "State", p.getValue()));
		}
		reply.put("plugins", plugins);
		for (Map.Entry<String, List<Object>> kind : ITEMS.entrySet()) {
			List<Object> described = new ArrayList<Object>();
			for (Object item : kind.getValue()) {
				described.add(describe(item));
			}
			reply.put(kind.getKey(), described);
		}
		return reply;
	}

	private static Mapx<String, Object> describe(Object item) {
		Mapx<String, Object> d = new Mapx<String, Object>();
		d.put("Class", item.getClass().getName());
		if (item instanceof IExtendItem) {
			d.put("ID", ((IExtendItem) item).getExtendItemID());
			d.put("Name", ((IExtendItem) item).getExtendItemName());
		}
		if (item instanceof AbstractMenuPriv) {
			d.put("Items", ((AbstractMenuPriv) item).getItems());
		} else if (item instanceof AbstractModulePrivItem) {
			d.put("Prefix", ((AbstractModulePrivItem) item).getPrefix());
			d.put("Table", ((AbstractModulePrivItem) item).getListTableName());
			d.put("SubPrivs", ((AbstractModulePrivItem) item).getSubPrivs());
		} else if (item instanceof AbstractMenu) {
			d.put("ParentID", ((AbstractMenu) item).getParentID());
			d.put("URL", ((AbstractMenu) item).getURL());
		} else if (item instanceof FixedCodeType) {
			d.put("Items", ((FixedCodeType) item).getItems());
		} else if (item instanceof ITemplateEditorTool) {
			d.put("Icon", ((ITemplateEditorTool) item).getIcon());
			d.put("ConfigURL", ((ITemplateEditorTool) item).getConfigURL());
		} else if (item instanceof AbstractTag) {
			AbstractTag tag = (AbstractTag) item;
			d.put("Description", tag.getDescription());
			d.put("EditURL", tag.getEditURL());
			Mapx<String, String> attrs = new Mapx<String, String>();
			for (TagAttr attr : tag.getTagAttrs()) {
				attrs.put(attr.getName(), attr.getDescription());
			}
			d.put("Attributes", attrs);
		} else if (item instanceof AbstractAPIMethod) {
			d.put("Params", ((AbstractAPIMethod) item).getParams());
			d.put("Outputs", ((AbstractAPIMethod) item).getOutputs());
		} else if (item instanceof AbstractCoreDataUser) {
			d.put("Tables", List.of(((AbstractCoreDataUser) item).getTableNames()));
		}
		return d;
	}

	/** DataTables as arrays of rows, maps as objects; values other than numbers and booleans as text. */
	public static Object toJSON(Object value) {
		if (value instanceof DataTable) {
			JSONArray rows = new JSONArray();
			for (com.fenvoza.framework.data.DataRow row : (DataTable) value) {
				rows.put(toJSON(row.toMapx()));
			}
			return rows;
		} else if (value instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				o.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
			}
			return o;
		} else if (value instanceof Collection) {
			JSONArray a = new JSONArray();
			for (Object v : (Collection<?>) value) {
				a.put(toJSON(v));
			}
			return a;
		}
		return value == null ? JSONObject.NULL : value instanceof Number || value instanceof Boolean ? value : String.valueOf(value);
	}
}
