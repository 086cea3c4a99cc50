package com.soldator.appserver;

import com.soldator.appserver.persistence.InterceptorLogVO;
import com.soldator.appserver.persistence.ValueObjectError;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * The log of the proxy's device sessions, as the session commands of the command table read it.
 */
public interface InterceptorLogManagementLocal extends EJBLocalObject {

    public Collection listInterceptorLogsByIp(String primaryIPAddress);

    public InterceptorLogVO lookupInterceptorLogByID(Integer interceptorLogID) throws ValueObjectError;

    public String getInterceptorLogCommands(Integer interceptorLogID) throws ValueObjectError;

}
