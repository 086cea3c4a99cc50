package com.soldator.util.config;

import com.soldator.util.RenditionCheckedException;

/**
 * A required configuration option is not set.
 */
public class OptionNotFoundException extends RenditionCheckedException {
	public OptionNotFoundException(String key) {
		super("Required configuration option not found: " + key);
	}
}
