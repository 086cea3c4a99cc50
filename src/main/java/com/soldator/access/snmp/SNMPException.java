package com.soldator.access.snmp;

import java.io.IOException;

/**
 * An SNMP request failed: the session is not open, the device did not answer in time, or the
 * request could not be sent.
 */
public class SNMPException 
	extends IOException 
{
	private static final long serialVersionUID = 1L;

	public SNMPException(String msg) {
		super(msg);
	}

	public SNMPException(String msg, Throwable t) {
		super(msg,t);
	}
}
