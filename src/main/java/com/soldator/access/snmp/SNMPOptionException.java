package com.soldator.access.snmp;

import java.io.IOException;

/**
 * A class used to represent SNMPv3 minor errors from onset.
 */
public class SNMPOptionException 
	extends IOException 
{
	/**
	 * Fixed version so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SNMPOptionException() {
		super();
	}


	/**
	 * Constructor.
	 * @param msg the message
	 */
	public SNMPOptionException(String msg) {
		super(msg);
	}
	
	public SNMPOptionException(String msg, Throwable t) {
		super(msg,t);

	}
	
}
