package com.soldator.util.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The configuration of a program: the settings of every <code>.rcx</code> key file found in the
 * directories of the config path.
 * <p>
 * The config path is the list of directories in the system property <code>config.path</code>
 * (separated by the platform path separator); without it, the directory that holds the shipped
 * resource <code>appserver.rcx</code>. The directories are searched in order and the first one
 * that holds a key wins.
 * <p>
 * Keys are slash paths and are compared case-insensitively. The file syntax:<pre>
 * # comment
 * key: value
 * section:                     (or a bare "section" line)
 *   child: value               (key "section/child")
 * key &lt;&lt; [:END_OF_TEXT:]    (multi-line text up to the marker line)
 * key@                         (a list: one item a line up to the line "@")
 * </pre>
 * In values, [:LF:] stands for a line feed and [:TAB:] for a tab.
 * <p>
 * The configuration must not log through Log while loading, since Log reads it on its own start.
 */
public class Config {
	/**
	 * System property naming the directories of the config path.
	 */
	public static final String CONFIG_PATH_PROPERTY = "config.path";

	private static final String SHIPPED_CONFIG = "appserver.rcx";
	private static final String FILE_SUFFIX = ".rcx";

	private static Config s_config;

	/** Settings made at run time; they win over the files. */
	private final Map<String,Object> m_overrides = Collections.synchronizedMap(new HashMap<String,Object>());

	/** One map of key to value (String or List of String) per directory, in search order. */
	private final List<Map<String,Object>> m_layers = new ArrayList<Map<String,Object>>();

	private final Vector<String> m_directories = new Vector<String>();

	/**
	 * Returns the configuration, loading it on first use.
	 */
	public static synchronized Config getConfig() {
		if (s_config == null) {
			s_config = new Config();
		}
		return s_config;
	}

	private Config() {
		String path = System.getProperty(CONFIG_PATH_PROPERTY);
		if (path != null && path.trim().length() > 0) {
			m_directories.addAll(Arrays.asList(path.trim().split(File.pathSeparator)));
		} else {
			URL shipped = Config.class.getClassLoader().getResource(SHIPPED_CONFIG);
			if (shipped != null && "file".equals(shipped.getProtocol())) {
				try {
					m_directories.add(new File(shipped.toURI()).getParent());
				} catch (URISyntaxException | IllegalArgumentException e) {
					m_directories.add(new File(shipped.getPath()).getParent());
				}
			}
		}
		for (String dir : m_directories) {
			Map<String,Object> layer = new HashMap<String,Object>();
			File[] files = new File(dir).listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File f : files) {
					if (f.isFile() && f.getName().toLowerCase().endsWith(FILE_SUFFIX)) {
						read(f, layer);
					}
				}
			}
			m_layers.add(layer);
		}
	}

	/**
	 * Reads one key file into the map; a file that can't be read is reported on System.err.
	 */
	private static void read(File file, Map<String,Object> into) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			// each entry: the indentation of a section line and the key prefix it opens
			List<Integer> indents = new ArrayList<Integer>();
			List<String> prefixes = new ArrayList<String>();
			String line;
			while ((line = in.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("#")) {
					continue;
				}
				int indent = line.indexOf(trimmed.charAt(0));
				while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
					indents.remove(indents.size() - 1);
					prefixes.remove(prefixes.size() - 1);
				}
				String prefix = prefixes.isEmpty() ? "" : prefixes.get(prefixes.size() - 1);

				int here = trimmed.indexOf(" << ");
				if (here > 0 && keyEnd(trimmed.substring(0, here)) < 0) {
					String marker = trimmed.substring(here + 4).trim();
					StringBuilder text = new StringBuilder();
					String textLine;
					while ((textLine = in.readLine()) != null && !textLine.trim().equals(marker)) {
						if (text.length() > 0) {
							text.append('\n');
						}
						text.append(textLine);
					}
					into.put(normalize(prefix + trimmed.substring(0, here)), unescape(text.toString()));
					continue;
				}
				String listName = trimmed.endsWith("@") ? trimmed.substring(0, trimmed.length() - 1).trim() : "";
				if (listName.endsWith(":")) {
					listName = listName.substring(0, listName.length() - 1);
				}
				if (listName.length() > 0 && keyEnd(listName) < 0) {
					List<String> list = new ArrayList<String>();
					String item;
					while ((item = in.readLine()) != null && !item.trim().equals("@")) {
						if (item.trim().length() > 0) {
							list.add(unescape(item.trim()));
						}
					}
					into.put(normalize(prefix + listName), list);
					continue;
				}
				int colon = keyEnd(trimmed);
				if (colon < 0 || colon == trimmed.length() - 1) {
					// a section: the lines indented below it are its children
					String name = colon < 0 ? trimmed : trimmed.substring(0, colon);
					indents.add(indent);
					prefixes.add(prefix + name.trim() + "/");
					continue;
				}
				into.put(normalize(prefix + trimmed.substring(0, colon)), unescape(trimmed.substring(colon + 1).trim()));
			}
		} catch (IOException e) {
			System.err.println("Config: can't read " + file + ": " + e.getMessage());
		}
	}

	/**
	 * The position of the colon that ends the key: the first one followed by a blank or the end.
	 */
	private static int keyEnd(String line) {
		for (int i = line.indexOf(':'); i >= 0; i = line.indexOf(':', i + 1)) {
			if (i == line.length() - 1 || Character.isWhitespace(line.charAt(i + 1))) {
				return i;
			}
		}
		return -1;
	}

	private static String unescape(String value) {
		return value.replace("[:LF:]", "\n").replace("[:TAB:]", "\t");
	}

	private static String normalize(String key) {
		return key.trim().toLowerCase();
	}

	/**
	 * The stored value of a key (a String or a List of String), or null.
	 */
	private Object lookup(String key) {
		key = normalize(key);
		Object value = m_overrides.get(key);
		for (int i = 0; value == null && i < m_layers.size(); i++) {
			value = m_layers.get(i).get(key);
		}
		return value;
	}

	private String lookupString(String key) {
		Object value = lookup(key);
		if (value instanceof List) {
			List<?> list = (List<?>) value;
			return list.isEmpty() ? "" : String.valueOf(list.get(0));
		}
		return (String) value;
	}

	/**
	 * Returns the value of a key, or the default when the key is not set.
	 */
	public String get(String key, String defaultValue) {
		String value = lookupString(key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Returns the value of a key as a boolean (true, yes, on or 1), or the default when the key is
	 * not set.
	 */
	public boolean get(String key, boolean defaultValue) {
		String value = lookupString(key);
		return value == null ? defaultValue : toBoolean(value);
	}

	/**
	 * Returns the value of a key as an int, or the default when the key is not set or not a number.
	 */
	public int get(String key, int defaultValue) {
		String value = lookupString(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static boolean toBoolean(String value) {
		value = value.trim().toLowerCase();
		return value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1");
	}

	/**
	 * Returns the items of a list key; a plain value gives a list of one, an unset key an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getList(String key) {
		Object value = lookup(key);
		if (value instanceof List) {
			return new ArrayList<String>((List<String>) value);
		}
		List<String> list = new ArrayList<String>();
		if (value != null) {
			list.add((String) value);
		}
		return list;
	}

	/**
	 * Returns the value of a key that must be set.
	 * @throws OptionNotFoundException when it is not set
	 */
	public String getRequiredString(String key) throws OptionNotFoundException {
		String value = lookupString(key);
		if (value == null) {
			throw new OptionNotFoundException(key);
		}
		return value;
	}

	/**
	 * Returns the int value of a key that must be set.
	 * @throws OptionNotFoundException when it is not set or not a number
	 */
	public int getRequiredInt(String key) throws OptionNotFoundException {
		String value = getRequiredString(key);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new OptionNotFoundException(key + " (not a number: " + value + ")");
		}
	}

	/**
	 * Returns the boolean value of a key that must be set.
	 * @throws OptionNotFoundException when it is not set
	 */
	public boolean getRequiredBoolean(String key) throws OptionNotFoundException {
		return toBoolean(getRequiredString(key));
	}

	/**
	 * Sets a key for the rest of the run and tells the config listeners.
	 */
	public void set(String key, String value) {
		set(key, value, true);
	}

	/**
	 * Sets a key for the rest of the run; a null value unsets it.
	 * @param notify whether the config listeners are told of the change
	 */
	public void set(String key, String value, boolean notify) {
		if (value == null) {
			m_overrides.remove(normalize(key));
		} else {
			m_overrides.put(normalize(key), value);
		}
		if (notify) {
			ConfigUtil.configChanged();
		}
	}

	/**
	 * Returns every set key (lower case) that starts with the prefix.
	 */
	public Set<String> getKeySet(String prefix) {
		prefix = normalize(prefix);
		Set<String> keys = new TreeSet<String>();
		synchronized (m_overrides) {
			collect(m_overrides, prefix, keys);
		}
		for (Map<String,Object> layer : m_layers) {
			collect(layer, prefix, keys);
		}
		return keys;
	}

	private static void collect(Map<String,Object> map, String prefix, Set<String> keys) {
		for (String key : map.keySet()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
	}

	/**
	 * Returns the directories of the config path in search order.
	 */
	public Vector<String> getDirectoriesInConfigPath() {
		return new Vector<String>(m_directories);
	}
}
