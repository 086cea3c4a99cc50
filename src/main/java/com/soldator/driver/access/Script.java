package com.soldator.driver.access;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A script to run against a device: script fragments in order, with the variables they use.
 */
public class Script {
	private final List m_fragments;
	private Map m_variables = new HashMap();

	public Script(List fragments) {
		m_fragments = fragments;
	}

	/**
	 * Returns the ScriptFragments.
	 */
	public List getFragments() {
		return m_fragments;
	}

	public void setVariables(Map variables) {
		m_variables = variables;
	}

	public Map getVariables() {
		return m_variables;
	}
}
