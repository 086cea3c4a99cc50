package com.soldator.util.profile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile of a user: named settings of the user's own, for example clientHost, the host the
 * user's desktop integration agent runs on.
 */
public class UserProfile implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Map m_attributes;

	/**
	 * @param attributes the values (Strings) by attribute name
	 */
	public UserProfile(Map attributes)
	{
		m_attributes = new HashMap(attributes);
	}

	/**
	 * Returns the value of the attribute, or null when the profile has none.
	 */
	public String getAttribute(String name)
	{
		return (String) m_attributes.get(name);
	}
}
