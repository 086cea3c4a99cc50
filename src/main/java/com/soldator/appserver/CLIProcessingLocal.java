/*
 * Same-JVM view of CLIProcessing: runs thin-API input as a user ID at a privilege level.
 */
package com.soldator.appserver;

import com.soldator.api.Result;

import javax.ejb.EJBLocalObject;

public interface CLIProcessingLocal extends EJBLocalObject {

    public Result processThinAPI(String input, int privilegeLevel, int userID);

}
