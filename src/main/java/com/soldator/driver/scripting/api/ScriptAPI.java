package com.soldator.driver.scripting.api;

import com.soldator.driver.scripting.IScriptInvoker;
import com.soldator.driver.scripting.ScriptAPIException;
import com.soldator.service.DriverInfo;
import com.soldator.util.Message;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Collection;

/**
 * Base of the APIs that driver scripts call, bound to the invoker that runs the script.
 */
public abstract class ScriptAPI {
	protected IScriptInvoker invoker;

	protected LogPrinter log = Log.getLog("Device/Driver/JavaScript");

	/**
	 * Called before the script first uses the API.
	 */
	public void initAPI(IScriptInvoker in) {
		invoker = in;
	}

	/**
	 * Returns the name the script knows the API by.
	 */
	public abstract String getAPIName();

	/**
	 * Returns the driver of the script, or null when the invoker names none.
	 */
	public DriverInfo getDriverInfo() {
		return invoker == null ? null : (DriverInfo) invoker.get(IScriptInvoker.DRIVER_INFO);
	}

	/**
	 * Refuses an API that the script did not ask for; a script that names none may use all.
	 */
	protected void checkAPISupport(String api) {
		Object required = invoker == null ? null : invoker.get(IScriptInvoker.REQUIRED_APIS);
		if (required instanceof Collection) {
			for (Object name : (Collection) required) {
				if (api.equalsIgnoreCase(String.valueOf(name))) {
					return;
				}
			}
			throw new ScriptAPIException("APINotEnabled", Message.get("msg/jscli/api_not_enabled", api));
		}
	}

	/**
	 * Returns a variable of the script as text, or null.
	 */
	protected String getScriptVariable(String name) {
		Object value = invoker == null ? null : invoker.get(name);
		return value == null ? null : value.toString();
	}
}
