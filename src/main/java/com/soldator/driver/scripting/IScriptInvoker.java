package com.soldator.driver.scripting;

import javax.script.Bindings;
import javax.script.ScriptException;

/**
 * What runs a driver script, as the script APIs see it: its variables and a way to call back into
 * the script.
 */
public interface IScriptInvoker {
	/** The variable holding the DriverInfo of the script's driver. */
	String DRIVER_INFO = "driverInfo";

	/** The variable holding the names of the APIs the script asked for (a Collection). */
	String REQUIRED_APIS = "required_apis";

	Object get(String name);

	void put(String name, Object value);

	/**
	 * Evaluates code in the script's context and returns its value.
	 */
	Object eval(String code) throws ScriptException;

	/**
	 * Returns the variables of a scope (javax.script.ScriptContext).
	 */
	Bindings getBindings(int scope);
}
