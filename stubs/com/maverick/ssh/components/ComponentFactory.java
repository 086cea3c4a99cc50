package com.maverick.ssh.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Maverick SSH library's (commercial, not served) list of the algorithms of one
 * kind (ciphers, MACs) that a connection may negotiate, in order of preference.
 */
public class ComponentFactory {
	private final List<String> m_names;

	public ComponentFactory(String... names) {
		m_names = new ArrayList<String>(Arrays.asList(names));
	}

	/**
	 * The names, separated by commas, the preferred one first (when it is in the list).
	 */
	public synchronized String list(String preferred) {
		List<String> names = new ArrayList<String>(m_names);
		if (names.remove(preferred)) {
			names.add(0, preferred);
		}
		return String.join(",", names);
	}

	public synchronized void remove(String name) {
		m_names.remove(name);
	}
}
