package com.fenvoza.messageboard;

import com.fenvoza.framework.Host;
import org.json.JSONObject;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Starts the stand-in host in-process, as its start class does, once, and sends it requests. */
public class HostClient {
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static int port;

	public static synchronized int port() throws Exception {
		if (port == 0) {
			port = Host.start(0, List.of("stubs/sample.sql"));
		}
		return port;
	}

	/** POSTs the fields (name, value, name, value...) as a form. */
	public static HttpResponse<String> send(String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		}
		return sendBody(path, form.toString());
	}

	public static HttpResponse<String> sendBody(String path, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port() + "/" + path)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
	}

	public static String post(String path, String... fields) throws Exception {
		return send(path, fields).body();
	}

	public static JSONObject json(String path, String... fields) throws Exception {
		return new JSONObject(post(path, fields));
	}

	/** The fields first, then more; a later field of the same name wins. */
	public static String[] join(String[] first, String... more) {
		String[] fields = java.util.Arrays.copyOf(first, first.length + more.length);
		System.arraycopy(more, 0, fields, first.length, more.length);
		return fields;
	}

	/** Adds a board of site 1 as the admin, open to all unless the config fields given say otherwise; gives its ID. */
	public static long addBoard(String code, String... config) throws Exception {
		JSONObject added = json("ajax/MessageBoard.addMessageBoard", join(new String[] { "_User", "admin", "SiteID", "1", "Name", code, "Code", code, "MessageLogin", "N" }, config));
		if (added.getInt("Status") != 1) {
			throw new AssertionError(added.toString());
		}
		return new com.fenvoza.framework.data.Q("select ID from ZCMessageBoard where Code=?", code).executeLong();
	}
}
