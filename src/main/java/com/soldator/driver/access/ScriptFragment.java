package com.soldator.driver.access;

/**
 * A fragment as one step of a script.
 */
public class ScriptFragment {
	private final Fragment m_fragment;

	public ScriptFragment(Fragment fragment) {
		m_fragment = fragment;
	}

	public Fragment getFragment() {
		return m_fragment;
	}

	public String getAccessProtocol() {
		return m_fragment.getAccessProtocol();
	}
}
