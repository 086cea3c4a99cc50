package com.soldator.util;

import com.soldator.util.ip.IPUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public class StringUtils {
	/**
	 * Escapes the characters that are markup in HTML (&amp; &lt; &gt; &quot; ').
	 */
	public static String htmlEncode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a value for a URL query string (UTF-8).
	 */
	public static String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RenditionUncheckedException(e);
		}
	}

	/**
	 * Joins the items of the collection with the separator.
	 */
	public static String implode(Collection c, String separator) {
		StringBuilder sb = new StringBuilder();
		for (Iterator it = c.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Joins the items of the collection with the separator.
	 */
	public static String unite(Collection c, String separator) {
		return implode(c, separator);
	}

	/**
	 * Joins the items of the collection with the separator.
	 */
	public static String unite(Collection c, char separator) {
		return implode(c, String.valueOf(separator));
	}

	/**
	 * Splits the string at any of the delimiter characters; empty tokens are dropped.
	 */
	public static String[] tokenize(String s, String delimiters) {
		List<String> tokens = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(s, delimiters);
		while (st.hasMoreTokens()) {
			tokens.add(st.nextToken());
		}
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Replaces each variable of the map (e.g. "$1$") in the text by the value at the index of its
	 * list of values; a variable with no value at that index is left as it is.
	 * @param htmlEncode whether the values are HTML encoded
	 */
	public static String replaceVars(String text, Map vars, int index, boolean htmlEncode) {
		if (text == null) {
			return null;
		}
		for (Iterator it = vars.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			List values = (List) entry.getValue();
			if (values == null || values.size() <= index) {
				continue;
			}
			String value = String.valueOf(values.get(index));
			text = text.replace((String) entry.getKey(), htmlEncode ? htmlEncode(value) : value);
		}
		return text;
	}

	/**
	 * Returns the address of a "realm:address" string without the realm.
	 */
	public static String stripRealm(String s) {
		return IPUtils.split(s)[1];
	}

	/**
	 * What a log shows of a password: never the password itself.
	 */
	public static String logPassword(String password) {
		return password == null ? "null" : "********";
	}

	/**
	 * What a log shows of a user name.
	 */
	public static String logUsername(String userName) {
		return userName;
	}

	private StringUtils() {
	}
}
