package com.soldator.connect;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Automated caching of EJB Home interface stubs.	
 */

	public class  SessionFactory {

	/*
	*  Constant for the object context factory
	*  for session and entity beans
	*/
	private static final String  CONTEXT_FACTORY    = "org.jnp.interfaces.NamingContextFactory";            

	/*  
	* Package Prefixes
	*/
	private static final String  PKG_PREFIXES       = "org.jboss.naming:org.jnp.interfaces";

	/**
	 * Environment keys for the JNP naming provider. Each one is set only when the matching config
	 * value is present.
	 */
	private static final String JNP_TIMEOUT          = "jnp.timeout";
	private static final String JNP_SOTIMEOUT        = "jnp.sotimeout";

	private Context m_context;
	/**
	 * Cache of looked-up home objects, keyed by JNDI name. Only getEJBHome fills it.
	 */
	private Map<String,Object> m_homeMap;
	private String m_serverURL;

	private static SessionFactory s_sessionFactory = null;

	private static final Class[] CLASS_ARRAY_0 = new Class[0];
	private static final Object[] OBJECT_ARRAY_0 = new Object[0];

	private static LogPrinter sLog = Log.getLog("System/Authenticate");

	/**
	 *  Create the object for the given server URL, or the configured server if the URL is null
	 */
	private SessionFactory(String url) { 

		// A null URL means the configured server is used, with localhost:1099 as the default.
		if (url == null) {
			m_serverURL = Config.getConfig().get("connect/AppServerURL", "localhost:1099");
		} else {
			String skip = "://";  
			int index = url.indexOf(skip);
			if (index != -1) {
				m_serverURL = url.substring(index + skip.length()); // skip over "protocol://" prefix		
			} else {
				m_serverURL = url; // "protocol" prefix not specified		
			}
		}
		
		String timeout = Config.getConfig().get("jnp.timeout",null);
		String sotimeout = Config.getConfig().get("jnp.sotimeout",null);

		if (sLog.atDebug()) {
			sLog.debug(this, "Connecting to server(s): " + m_serverURL);
		}

		Hashtable<String,String> ht = new Hashtable();
		ht.put (Context.PROVIDER_URL, m_serverURL);
		ht.put (Context.URL_PKG_PREFIXES, PKG_PREFIXES);
		ht.put(Context.INITIAL_CONTEXT_FACTORY, CONTEXT_FACTORY);
		if (timeout != null) {
			ht.put(this.JNP_TIMEOUT, timeout);
		}
		if (sotimeout != null) {
			ht.put(this.JNP_SOTIMEOUT, sotimeout);
		}

		m_homeMap = new HashMap<String,Object>();
		// If the context cannot be created, the failure is only logged. m_context then stays null
		// and every later lookup throws.
		try {
			m_context = new InitialContext(ht);

		}
		catch (NamingException ne) {
			sLog.fatal(this, "Problem creating InitialContext." , ne);
		}

	}

	/** Return SessionFactory instance for communication with the local application server.
	 * 
	 * @return SessionFactory.
	 */
	public static synchronized SessionFactory getInstance() {
		// The shared instance is created lazily on first call, and reset() replaces it.
		if (s_sessionFactory == null) {
			s_sessionFactory = new SessionFactory(null);
		}
		return(s_sessionFactory);
	}

	/** Return SessionFactory instance for communication with the application server at the given URL.
	 * 
	 * @return SessionFactory.
	 */
	public static SessionFactory getInstance(String url) { 
		// A non-null URL always gets a new, unshared instance with its own context and an empty
		// home cache.
		if (url == null) {
			return (getInstance());
		} else {
			return new SessionFactory(url);
		}
	}

	/**
	 * Returns a home object for the specified binding name
	 */
	synchronized public EJBHome getEJBHome(String jndiLookupName) throws Exception {
		// Check to see if we've cached the home interface
		Object objReturn = m_homeMap.get(jndiLookupName);

		// Only non-null lookups are cached, so a missing binding is looked up again on every call.
		// The cast below throws ClassCastException if the bound object is not an EJBHome.
		if (objReturn == null) {
			// We didn't find anything in the cache so we
			// try to find the object.
			objReturn = m_context.lookup(jndiLookupName);

			// If we find an object make sure we put it
			// into the cache for the future
			if (objReturn != null)
				m_homeMap.put(jndiLookupName, objReturn);
		}
		return (EJBHome)objReturn;
	}

	/**
	 * Returns a new Session Bean
	 */
	public Object getSessionBean(String jndiLookupName) throws Exception {
		// Calls the no-argument create() on the home's runtime class by reflection.
		// getDeclaredMethod sees only methods declared on that class, not inherited ones, and
		// throws NoSuchMethodException otherwise.
		EJBHome home = getEJBHome(jndiLookupName);
		Class homeClass = home.getClass();
		Method create = homeClass.getDeclaredMethod("create", CLASS_ARRAY_0);
		Object returnValue = create.invoke(home, OBJECT_ARRAY_0);
		return returnValue;
	}

	/** Replaces the shared SessionFactory instance with a new one.
	 */
	public static void reset() {
		// The new instance has a fresh context and an empty home cache. Callers that still hold
		// the old instance keep using it.
		synchronized (SessionFactory.class) {
			s_sessionFactory = new SessionFactory(null);
		}
	}

}
