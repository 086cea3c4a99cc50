package com.soldator.service.permits;

import com.soldator.util.RenditionCheckedException;

/**
 * The licence of this install can't tell what it allows.
 */
public class PermitException extends RenditionCheckedException {

	public PermitException(String message) {
		super(message);
	}

	public PermitException(String message, Throwable cause) {
		super(message, cause);
	}
}
