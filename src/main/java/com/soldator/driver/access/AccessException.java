package com.soldator.driver.access;

import com.soldator.util.RenditionCheckedException;

/**
 * The device could not be reached or refused the login, or a script failed on it.
 */
public class AccessException extends RenditionCheckedException {
	public AccessException(String message) {
		super(message);
	}
}
