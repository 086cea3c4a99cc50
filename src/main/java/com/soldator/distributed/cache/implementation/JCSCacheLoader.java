/*
 * Configures the JCS composite cache manager from the first cache.ccf found on the configured
 * directory path, through one shared loader. getInstance creates that loader lazily under the
 * class lock. When asked to initialize, it reruns init until a load succeeds, so a missing or
 * unreadable file leaves the loader uninitialized and a later call retries. init marks success
 * only after configure has been given the loaded properties.
 */
package com.soldator.distributed.cache.implementation;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.jcs.engine.control.CompositeCacheManager;

public class JCSCacheLoader
{
	private LogPrinter m_log = Log.getLog("System/Cache");
	
	private boolean m_initialized = false;
	
	private static JCSCacheLoader s_instance = null;
	
	private String m_configFile = null;

	private JCSCacheLoader()
	{
		// A fresh object's flag is still false here, so this constructor always runs init.
		if (!m_initialized)
		{
			init();
		}
	}
	
	private JCSCacheLoader(boolean initialize)
	{
		if (initialize)
		{
			init();
		}
	}
	
	public static synchronized JCSCacheLoader getInstance()
	{
		return getInstance(true);
	}

	public static synchronized JCSCacheLoader getInstance(boolean initialize)
	{
		
		if (s_instance == null)
		{
			s_instance = new JCSCacheLoader(initialize);
		}
		
		// Covers a loader first built with initialize false, or one whose earlier init could not
		// load the file.
		if (initialize && (!s_instance.isInitialized()))
		{
			s_instance.init();
		}
		
		return s_instance;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
	

	public boolean isInitialized()
	{
		return m_initialized;
	}
	
	private void init()
	{
		CompositeCacheManager ccm = CompositeCacheManager.getUnconfiguredInstance();
		Properties props = new Properties(); 
		FileReader fr = null;
		String fileDir = null;
		
		boolean propsLoaded = false;
		
		try
		{
			// If no directory holds cache.ccf, the returned path is empty, opening it fails, and
			// the not-found branch logs an error.
			fileDir = findCacheConfig();
			fr = new FileReader(fileDir);
			props.load(fr);
			propsLoaded = true;
		}
		catch (FileNotFoundException ex)
		{
			if (m_log.atError())
			{
				m_log.error(this, "Could not load the cache.ccf file.");
			}
		}
		catch (java.io.IOException ex)
		{
			if (m_log.atError())
			{
				m_log.error(this, "IO Exception while reading cache.ccf file.", ex);
			}
		}
		finally
		{
			if (fr != null)
			{
				try
				{
					fr.close();
				}
				catch (IOException e)
				{
					if (m_log.atDebug())
					{
						m_log.debug(this, "Unable to close file reader for file: " + fileDir);
					}
				}
			}
		}
		
		if (m_log.atDebug())
		{
			m_log.debug(this, "Propsloaded and m_initialized: " + propsLoaded + "/" + m_initialized);
		}
		// On any load failure the manager is left unconfigured and m_initialized stays false, so
		// isInitialized reports the failure.
		if (propsLoaded)
		{
			ccm.configure(props);
			m_initialized = true;
		}
	}
	
	/**
	 * Returns the first existing cache.ccf in config-path order and records it in m_configFile;
	 * later directories are not checked.
	 */
	private String findCacheConfig()
	{
		Vector<String> configPath = Config.getConfig().getDirectoriesInConfigPath();	
		
		Iterator<String> it = configPath.iterator();
		
		while (it.hasNext())
		{
			String dir = (String) it.next() + File.separator + "cache.ccf";
			if (m_log.atDebug())
			{
				m_log.debug(this, "looking in: " + dir);

			}
			
			File f = new File(dir);
			
			if (f.exists())
			{
				m_configFile = dir;
				return dir;
			}
		}

		return "";
	}

	public String getConfigFile()
	{
		if (m_configFile == null)
		{
			findCacheConfig();
		}
		return m_configFile;
	}

}
