// Stand-in for the host: texts by language and key, from the language files that descriptors name.
package com.fenvoza.framework.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Lang {
	public static final String DEFAULT = "zh-cn";
	private static final Map<String, Properties> TEXTS = new HashMap<String, Properties>();

	/** Loads a UTF-8 properties file from the class path into a language. */
	public static void load(String lang, String resource) throws IOException {
		try (InputStream in = Lang.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				throw new IOException("No language file " + resource);
			}
			TEXTS.computeIfAbsent(lang, k -> new Properties()).load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
	}

	public static String get(String key) {
		return get(DEFAULT, key);
	}

	/** A missing key gives the key itself. */
	public static String get(String lang, String key) {
		Properties texts = TEXTS.get(lang == null ? DEFAULT : lang);
		return texts == null ? key : texts.getProperty(key, key);
	}
}
