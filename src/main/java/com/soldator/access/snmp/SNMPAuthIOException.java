package com.soldator.access.snmp;

import java.io.IOException;

/**
 * A class used to represent SNMPv3 auth failed errors from onset.
 */
public class SNMPAuthIOException 
	extends IOException 
{
	/**
	 * Fixed version so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SNMPAuthIOException() {
		super();
	}


	/**
	 * Constructor.
	 * @param msg the message
	 */
	public SNMPAuthIOException(String msg) {
		super(msg);
	}
	
	public SNMPAuthIOException(String msg, Throwable t) {
		super(msg,t);

	}
	
}
