package com.soldator.distributed.cache.implementation;

/**
 * Storage contract shared by the JCS-backed, distributing and disabled caches. Managers depend
 * only on this interface, so the backing mechanism can be swapped through setCacheMechanism.
 */
public interface ICacheObjects {
	/**
	 * Returns whether or not the cache is operational.
	 */
	 boolean isInitialized();

	/**
	 * Returns the desired value for the key if it exists. Null if it does not
	 * exist.
	 * 
	 * @param key 
	 *        The unique identifier for the desired object in the cache.
	 * @return The object associated with the key or null if it does not exist. 
	 */
	 Object get( Object key );
	
	/**
	 * Puts the object in the cache under the key.
	 * 
	 * @param key   
	 *        The unique identifer representing the object to be put in 
	 *        the cache.
	 * @param value 
	 *        The object to store in the cache.
	 */
	 void put( Object key, Object value );

	/**
	 * Attempts to remove all items from the cache.
	 */
    void remove();
    
	/**
	 * Attempts to remove the object associated with the key from the cache.
	 * 
	 * @param key The unique identifier representing the object to be removed 
	 *            from the cache.
	 */
	 void remove( Object key );
	
	/**
	 * Attempts to remove the object associated with the key from the cache. 
	 * The object may also be tagged for removal from peers.
	 * 
	 * @param key         The unique identifier representing the object to be
	 *                    removed from the cache.
	 * @param remoteFlag  This flag indicates whether the removal of the 
	 *                    object from remotes peers is desired.
	 */
	 void remove( Object key, boolean remoteFlag );
	
	/**
	 * Causes this cache to shutdown and release all resources.
	 */
	 boolean shutdown();

	/**
	 * Writes debug information about the cache.
	 */
	 void debug();
	
	/**
	 * Interface method intended to show cache properties.
	 *             
	 * @param extended Indicates whether or not to show extended statistics.
	 * @return Statistics for the cache.
	 */
	 String stats(boolean extended);
	
	/**
	 * Interface method indicating the total number of elements held by the cache.
	 * @return The total number of elements in the cache. 
	 */
	 int size();
	
	/**
	 * Returns the region name of this cache.
	 * 
	 * @return The region name associated with this cache.
	 */
	 String getRegion();
	
	/**
	 * Returns the cache manager associated with this cache.
	 * 
	 * @return The cache manager associated with this cache.
	 */
	 Class getManager();
}
