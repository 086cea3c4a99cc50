package com.soldator.appserver;

import com.soldator.api.Result;
import com.soldator.cli.CLIResult;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Runs the command lines of the command-line client and the Java API (see CLIProcessingEJB).
 */
public interface CLIProcessing extends EJBObject {

    public CLIResult processCLI(String input, int privilegeLevel, int userID)
      throws RemoteException;

    public Result processThinAPI(String input, int privilegeLevel, int userID)
      throws RemoteException;

}
