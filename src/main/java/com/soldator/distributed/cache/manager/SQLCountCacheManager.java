package com.soldator.distributed.cache.manager;

import com.soldator.distributed.cache.implementation.ICacheObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This cache caches the results of SQL count strings.
 */
public class SQLCountCacheManager<K extends String, T extends Integer> extends DefaultCacheManager<K,T>
								implements IManageCache<K,T>
{
	/**
	 * Keep track of keys so that we can remove entries by table name.
	 */
	private static Set<String> mKeys = 
		Collections.synchronizedSet(new HashSet<String>(64));
	
	/**
	 * Constructor
	 * 
	 * @param cache cache instance; can't be null. 
	 */
	public SQLCountCacheManager(ICacheObjects cache)
	{
		super(cache);
	}

	/**
	 * Gets the cached count for a SQL statement.
	 * 
	 * @param sql statement
	 * 
	 * @return table count
	 */
	public T getFromCache(K sql)
	{
		return (T) m_cache.get(sql);
	}

	/** 
	 * Unsupported operation!
	*/
	public void removeFromCache(T id)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Remove all entries for the supplied table from
	 * the cache.
	 * 
	 * @param tableName SQL table name
	 */
	public void removeFromCacheByKey(K tableName)
	{
		// Locks the synchronized set so iteration cannot overlap with adds from storeInCache.
		synchronized (mKeys)
		{
			List<String> keysToRemove = 
				new ArrayList<String>(mKeys.size());
			
			// Prefix match: the name "dev" also clears SQL keys that start with "device".
			for (String sql : mKeys)
			{
				if (sql.startsWith(tableName))
				{
					m_cache.remove(sql);
					keysToRemove.add(sql);
				}
			}
			
			// Done after the loop, since removing from the set while iterating it would throw
			// ConcurrentModificationException.
			mKeys.removeAll(keysToRemove);
		}
	}

	/**
	 * Store the count for a SQL string in cache so that it is easily accessible by other threads.
	 */
	public void storeInCache(K sql, T count)
	{
		// The key is stored in this shared static set too, so every instance sees it for removal
		// by table name.
		synchronized (mKeys)
		{
			mKeys.add(sql);
			m_cache.put(sql, count);
		}
	}

	/**
	 * Unsupported operation!
	 */
	public void storeInCache(T s)
	{
		throw new UnsupportedOperationException();
	}
}
