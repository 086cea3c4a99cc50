/*
 * Remote update that looks up the RemoteAgent home in the given naming context, creates an agent
 * and asks it to reload its permission cache. validFor limits it to cores in the ActiveRunning or
 * ActiveRunningNotasks state, building a new list on each call.
 */
package com.soldator.distributed;

import com.soldator.appserver.RemoteAgent;
import com.soldator.appserver.RemoteAgentHome;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;

public class ReloadPermissionUpdater implements RemoteUpdater {

    @Override
    public void sendUpdate(InitialContext ctx) throws Exception {
        // Create RemoteAgent instance for remote call
        RemoteAgentHome rah = (RemoteAgentHome)ctx.lookup("RemoteAgent"); 
        RemoteAgent ra = rah.create();
        ra.reloadPermissionCache();
    }
    
    @Override
    public String toString() {
        return "ReloadPermissionUpdater";
    }
    
    @Override
    public List<CoreStatus> validFor() {
    	List<CoreStatus> states = new ArrayList<CoreStatus>();
    	states.add(CoreStatus.ActiveRunning);
    	states.add(CoreStatus.ActiveRunningNotasks);
    	return states;
    }

}
