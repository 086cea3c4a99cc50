/*
 * Local view of Admin that offers only configGet to callers inside the server.
 */
package com.soldator.appserver;

import javax.ejb.EJBLocalObject;

public interface AdminLocal extends EJBLocalObject {

    public String configGet(String name, String defaultValue);

}
