package com.soldator.security;

import com.soldator.distributed.ReloadPermissionUpdater;
import com.soldator.distributed.RemoteUpdateThread;
import com.soldator.distributed.cache.DistributedCacheFactory;
import com.soldator.distributed.cache.manager.IManageCache;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

/**
 * Local front for the clustered user and group permission caches. A local reset broadcasts a
 * reload to the other nodes. Calls made with fromRemote true do not rebroadcast, which stops the
 * nodes from echoing resets back and forth.
 */
public class PermissionCache
{
    
    private static IManageCache<Integer, UserPermissions>	u_cache;
    private static IManageCache<Integer, UserGroupPermissions>	g_cache;
    private static LogPrinter sLog;
    
    static
    {
    	u_cache = DistributedCacheFactory.getUserPermissionCache();
    	g_cache = DistributedCacheFactory.getUserGroupPermissionCache();
    	sLog = Log.getLog("System/Permissions");
    }
	
	public static UserPermissions getUserPermissions (Integer userID)
	{
		// On a miss, the entry is built from the database and stored, so it is loaded only once
		// until the next eviction.
		UserPermissions u = u_cache.getFromCache(userID);
		
		if (u == null)
		{
			if (sLog.atTrace())
				sLog.trace(PermissionCache.class, "Loaded user permissions from database.");
			u = new UserPermissions(userID);
			// The cache key comes from the value itself; only the user ID is available here.
			u_cache.storeInCache(u);
		}
		else
		{
			if (sLog.atTrace())
				sLog.trace(PermissionCache.class, "Loaded user permissions from cache.");
		}
		return u;
	}

	public static UserGroupPermissions getUserGroupPermissions (Integer userGroupID)
	{
		UserGroupPermissions u = g_cache.getFromCache(userGroupID);
		
		if (u == null)
		{
			if (sLog.atTrace())
				sLog.trace(PermissionCache.class, "Loaded usergroup permissions from database.");
			u = new UserGroupPermissions(userGroupID);
			g_cache.storeInCache(u);
		}
		else
		{
			if (sLog.atTrace())
				sLog.trace(PermissionCache.class, "Loaded usergroup permissions from cache.");
		}
		return u;
	}
    
    /**
     * Removes the view permission(s) from all the objects in the cache.
     * TODO: Optimize it so that only the necessary resources and users are evicted from the cache.
     * @param viewID
     * @param deviceGroupID
     */
    public static void removeViewPermission(Integer viewID, Integer deviceGroupID)
    {
		u_cache.removeAllKeysFromCache();
		g_cache.removeAllKeysFromCache();
		resetRemote();
    }
        
    /**
     * To reset the whole cache.
     */
    public static void reset()
    {
    	reset(false);
    }
    
    /**
     * To reset whole cache. 
     * @param fromRemote true if the request comes from a remote manager
     */
    public static void reset(boolean fromRemote)
    {
		u_cache.removeAllKeysFromCache();
		g_cache.removeAllKeysFromCache();
		if(!fromRemote)
		{
		    resetRemote();
		}
    }
    
    public static void resetUserGroupPermissions(Integer userGroupID)
    {
    	resetUserGroupPermissions(userGroupID, false);
    }
    
    /**
     * To reset the user group permissions from the usergoup permission cache.
     * @param userGroupID int userGroupID
     * @param fromRemote true if the request comes from a remote manager
     */
    public static void resetUserGroupPermissions(Integer userGroupID, boolean fromRemote)
    {
        // Only this node's group entry is evicted, but the broadcast makes the other nodes reload
        // everything.
        g_cache.removeFromCacheByKey(userGroupID);
        
        if(!fromRemote)
        {
    		resetRemote();
        }
    }

    public static void resetUserPermissions(Integer userID)
    {
    	resetUserPermissions(userID, false);
    }
    /**
     * To reset the user permissions from the user permission cache.
     * @param userID int userID
     * @param fromRemote true if the request comes from a remote manager
     */
    public static void resetUserPermissions(Integer userID, boolean fromRemote)
    {
        u_cache.removeFromCacheByKey(userID);
        
        if(!fromRemote)
        {
            resetRemote();
        }
    }
    
    /**
     * To notify other nodes on the cluster to reset
     * user and group permission caches.
     */
    private static void resetRemote()
    {
        RemoteUpdateThread.broadcast(new ReloadPermissionUpdater());
    }
    
}
