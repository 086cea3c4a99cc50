package com.soldator.appserver.test;

import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.log.Log;

/**
 * The base of the harnesses that call the session beans of a started server (found through
 * connect/AppServerURL) from their main(): each step is timed between startTimer() and
 * endTimer(), and its time logged on Test/SessionFacade. A harness works as the administrator,
 * the default principal, which each remote call carries to the server.
 */
public abstract class AbstractSessionFacadeTest {

    private long m_startTime;

    protected AbstractSessionFacadeTest() {
        TCSecurityAssociation.setDefaultPrincipal();
    }

    public void startTimer() {
        m_startTime = System.currentTimeMillis();
    }

    public void endTimer() {
        Log.getLog("Test/SessionFacade").debug(this, "took "
            + (System.currentTimeMillis() - m_startTime) + " ms");
    }
}
