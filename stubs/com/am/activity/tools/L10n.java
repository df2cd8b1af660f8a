package com.am.activity.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Stand-in for the localisation helper: reads the English texts from the UTF-8 resource
 * /text/l10n.txt, one "key=value" a line; a key may hold spaces.
 */
public class L10n {

	private static final String PATH = "/text/l10n.txt";
	private static Hashtable texts = new Hashtable();

	public static void initTextRes() throws UnsupportedEncodingException, IOException {
		InputStream in = L10n.class.getResourceAsStream(PATH);
		if (in == null) {
			throw new IOException(PATH + " not found");
		}
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringBuffer line = new StringBuffer();
		int ch;
		do {
			ch = reader.read();
			if (ch == '\n' || ch == -1) {
				String s = line.toString().trim();
				int eq = s.indexOf('=');
				if (eq > 0) {
					texts.put(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
				}
				line.setLength(0);
			} else {
				line.append((char) ch);
			}
		} while (ch != -1);
		reader.close();
	}

	public static String get(String key) {
		return (String) texts.get(key);
	}
}
