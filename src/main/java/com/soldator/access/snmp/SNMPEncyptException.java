package com.soldator.access.snmp;

import java.io.IOException;

/**
 * A class used to represent SNMPv3 errors from onset.
 */
public class SNMPEncyptException 
	extends IOException 
{
	/**
	 * Fixed version so serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public SNMPEncyptException() {
		super();
	}


	/**
	 * Constructor.
	 * @param msg the message
	 */
	public SNMPEncyptException(String msg) {
		super(msg);
	}
	
	public SNMPEncyptException(String msg, Throwable t) {
		super(msg,t);

	}	
}
