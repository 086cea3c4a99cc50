package com.soldator.distributed;

import com.soldator.util.Message;

/**
 * The state of a core (a server of a multi-core install). The stored text of a state is its name.
 */
public enum CoreStatus {
	/** Running and running tasks. */
	ActiveRunning,
	/** Running, but runs no tasks. */
	ActiveRunningNotasks;

	/**
	 * Returns the state stored as this text, or null for a text that names none.
	 */
	public static CoreStatus toCoreStatus(String status) {
		for (CoreStatus s : values()) {
			if (s.name().equals(status)) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Returns the name of the state in the user's language.
	 */
	public String toLocalizedString() {
		return Message.get("core/status/" + name());
	}
}
