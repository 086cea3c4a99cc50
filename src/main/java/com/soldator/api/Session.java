package com.soldator.api;

import com.soldator.appserver.Admin;
import com.soldator.appserver.AdminLocal;
import com.soldator.appserver.CLIProcessing;
import com.soldator.appserver.CLIProcessingLocal;
import com.soldator.appserver.Connect;
import com.soldator.appserver.ConnectLocal;
import com.soldator.appserver.ConnectResult;
import com.soldator.appserver.EJBHomeFactory;
import com.soldator.connect.DistributedComponent;
import com.soldator.connect.SessionFactory;
import com.soldator.security.PermissionException;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.StringUtils;
import com.soldator.util.TokenPasswordHash;
import com.soldator.util.config.Config;
import com.soldator.util.importing.CSVImporter;
import com.soldator.util.importing.ImportResult;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.util.Date;
import java.util.StringTokenizer;

import javax.ejb.EJBException;
import javax.security.auth.login.LoginException;

/**
 * Session storage (container) for the user connecting to Rendition
 * management server
 * <br>
 * Example:
 * <br>
 * <br> <code> Session session = new Session(); // Opens a session session.open(user,
 * password, HostName); </code> <code> Result result = session.exec("list devices");// Takes in a command
 * string that must be processed by CLIProcessing </code> <br>
 * <code> session.close(); // Closes the session </code>
 */
public class Session extends DistributedComponent {
    /**
     * Attempt retry count
     */
    private static final int RETRY_COUNT = 5;

    /**
     * The session status open.
     */
    private static final int STATUS_OPEN = 0;

    /**
     * The session status closed.
     */
    private static final int STATUS_CLOSED = 1;

    /**
     * Session state is filled in by open() and read by exec(), clientImport() and close(); it
     * stays at its initial values until a login succeeds.
     */
    private int m_userID;
    private int m_privilegeLevel;
    private String m_userName;

    /**
     * Holds only a hash of the password made with the "api" token; the plain password is passed
     * straight to connect() and is not kept.
     */
    @SuppressWarnings("unused")
    private String m_password;
    private String m_url;
    private boolean m_remoteConnection = true;
    /**
     * A new Session starts closed, so exec() and clientImport() reject commands until open() has
     * succeeded.
     */
    private int m_status = STATUS_CLOSED;
    /**
     * Set on construction and reset on each exec() that gets past the status and input checks;
     * clientImport() does not change it.
     */
    private Date m_lastExecDate = new Date();
    /**
     * Security principal captured right after a successful login and reinstalled on the current
     * thread before each exec().
     */
    private TCPrincipal m_principal;

    private static LogPrinter sLog = Log.getLog("API");

    private static LogPrinter sAuthLog = Log.getLog("API/Authentication");

    /**
     * @param remote
     *            if true, assume remote connections
     */
    public void setRemoteConnection(boolean remote) {
        // Call before open(): this flag picks the login source as well as remote lookup by URL
        // versus local EJB lookup for every later call.
        m_remoteConnection = remote;
    }

    /**
     * Gets the "source" (ex "API" or "Web") which is used to in
     * login/logout for the Connect EJB.
     */
    public String getLoginSource() {
        // The same source string is sent at login and at logout, so changing the flag between
        // open() and close() logs out under a different source.
        return m_remoteConnection ? "API" : "Web";
    }

    /**
     * Open a connection to a Rendition management server, uses a default
     * host location.
     * 
     * @param username
     *            String with the username
     * @param password
     *            String with the password
     */
    public void open(String username, String password)
            throws RenditionAPIException {
        // A null URL makes open() use the configured default server.
        open(username, password, null);
    }

    /**
     * Open a connection to a Rendition management server.
     * 
     * @param username
     *            String with the username
     * @param password
     *            String with the password
     * @param url
     *            String with the complete URL, e.g. "localhost", "127.0.0.1:1099",
     *            "jnp://203.0.113.45", "192.168.10.100:4000", etc.
     */
    public void open(String username, String password, String url)
            throws RenditionAPIException {

        // The hash is computed before anything else, so it is stored even when the connection
        // later fails.
        m_password = TokenPasswordHash.hashPassword(password, "api");
        m_userName = username;
        // If the url is not passed in, use the default from
        // the config file, falling back to "localhost:1099" if not configured.
        m_url = (url != null ? url : Config.getConfig().get("connect/AppServerURL", "localhost:1099"));

        if (sLog.atDebug()) {
            // This logs the url argument, which is null when the default was used; the resolved
            // address is in m_url.
            sLog.debug(this, "API connecting to host: " + url);
        }

        try {
            // The plain password goes to the server; only the stored copy is hashed.
            ConnectResult returnValue = connect(m_userName, password, getLoginSource(), m_url);
            // A null result and an unsuccessful result are both turned into exceptions, but both
            // are then caught below and rewrapped with the server URL.
            if (returnValue == null) {
                throw new RenditionAPIException("Failed to connect to authentication server.");
            }

            if (!returnValue.isSuccessful()) {
                throw new RenditionAPIException(returnValue.getLoginErrorMsg());
            }

            m_userID = returnValue.getUserID();
            m_privilegeLevel = returnValue.getPrivilege();
            // Must follow a successful connect: the principal is read from the thread's security
            // association that the login just set.
            m_principal = TCSecurityAssociation.getPrincipal();
            if (sLog.atDebug()) {
                sLog.debug(this,"API user connected, id is [" + m_userID + "]");
            }
            // The status is set last, so any failure above leaves the session closed and unusable.
            m_status = STATUS_OPEN;

        } catch (java.lang.ThreadDeath ex) {
            // We need to propagate ThreadDeath
            throw ex;
        } catch (Throwable ex) {
            // Every failure, including the two thrown just above, is rewrapped here; for example
            // connecting to "localhost:1099" gives "Could not connect to server:localhost:1099, "
            // followed by the root cause message.
            StringBuffer sb = new StringBuffer(128);
            sb.append("Could not connect to server:");
            sb.append(m_url);
            sb.append(", ");
            sb.append(ExceptionSupport.getRootMessage(ex));
            throw new RenditionAPIException(sb.toString(), ex);
        }
    } // open

    /**
     * Close the connection to the management server.
     */
    public void close() {
        if (sLog.atDebug()) {
            sLog.debug(this, "Session closed");
        }
        // The status is set closed before logout, so the session is closed locally even if the
        // server logout fails, since processLogout only logs errors.
        m_status = STATUS_CLOSED;

        // Log the user out on the server
        processLogout(m_userName, m_userID);
    } // close

    /**
     * Sets configuration property.
     * 
     * @param name
     *            Property name
     * @param value
     *            Property value
     */
    public static void setProperty(String name, String value) {
        // This changes the process-wide configuration, so it affects every Session, including the
        // default URL used by later open() calls.
        Config.getConfig().set(name, value);
    }

    /**
     * Takes in a command string that must be processed by CLIProcessing
     * 
     * @param input
     *            String with the command to be executed
     * @return Result of the command processed
     */
    public Result exec(String input) throws RenditionAPIException {

        if (m_status == STATUS_CLOSED) {
            throw new RenditionAPIException(
                "Command cannot be executed on unopened session, please open session first.");
        }

        // Only null and "" are rejected here; input made only of spaces passes and is trimmed to
        // an empty command.
        if ( input == null || "".equals(input) ) {
            throw new RenditionAPIException("session command cannot be null or empty");
        }

        m_lastExecDate = new Date();
        if (sLog.atDebug()) {
            sLog.debug(this, "input: " + input);
        }
        // Trimming happens after the debug log, so the log shows the input exactly as given.
        input = input.trim();

        Result result = null;

        try {
            // The principal is reinstalled on each call because exec() may run on a different
            // thread from open().
            TCSecurityAssociation.setPrincipal(m_principal);
            if (m_remoteConnection) {
                result = getCLIProcessing().processThinAPI(input, m_privilegeLevel, m_userID);
            } else {
                result = getCLIProcessingLocal().processThinAPI(input, m_privilegeLevel, m_userID);
            }
        } catch (java.lang.ThreadDeath td) {
            // ThreadDeath is rethrown so thread stop requests still work; every other Throwable
            // becomes a failed Result instead of an exception.
            throw td;
        } catch (Throwable t) {
            if (sLog.atDebug()) {
                sLog.debug(this,"API call exception", t);
            }
            // Server and lookup errors reach the caller as a Result with status "GEN_FAILURE" and
            // the stack trace as text, not as an exception.
            result = new Result(false, "GEN_FAILURE", ExceptionSupport.getStackTrace(t));
        }

        if (sLog.atDebug()) {
            sLog.debug(this, "API Status: " + result.getReturnStatus());
        }
        if (sLog.atTrace()) {
            sLog.trace(this, "API Result: " + result);
        }
        return result;
    } // exec

    /**
     * Emulates the same command as exec so that a client (remote connection)
     * can do bulk imports.  This only currently works for CSV-based imports.
     *
     * @param input
     *            String with the command to be executed (only supports import commands, for now)
     * @return Result of the command processed
     */
     public Result clientImport(String input) throws RenditionAPIException {
        // This uses the same open-session and input checks as exec(), but the principal is not set
        // and m_lastExecDate is not updated.
        if (m_status == STATUS_CLOSED) {
            throw new RenditionAPIException(
                "Command cannot be executed on unopened session, please open session first.");
        }

        if ( input == null || "".equals(input) ) {
            throw new RenditionAPIException("session command cannot be null or empty");
        }

        if (sLog.atDebug()) {
            sLog.debug(this, "input: " + input);
        }
        input = input.trim();

        Result result = null;

        // Only commands starting with "import", in any letter case, are handled; anything else
        // gets a failed Result with status "GEN_FAILURE".
        if(input.toLowerCase().startsWith("import")) {
            if (sLog.atDebug()) {
                sLog.debug(this, "calling import locally");
            }
            try {
                // The import runs in this process, not on the server, and only the user ID from
                // the login is passed along.
                ImportResult res = CSVImporter.executeImport(getArrayArgs(input), m_userID);
                result = new Result(res.toString(), "200");
            } catch(PermissionException pe) {
                // A permission failure is given the distinct status "599" so it can be told apart
                // from "GEN_FAILURE".
                result = new Result(false, "599", ExceptionSupport.getStackTrace(pe));
            } catch(Exception e) {
                if (sLog.atDebug()) {
                    sLog.debug(this,"Import failed", e);
                }
                result = new Result(false, "GEN_FAILURE", ExceptionSupport.getStackTrace(e));
            }
        } else {
            result = new Result(false, "GEN_FAILURE", "clientImport only supports import commands: " + input, null);
        }

        if (sLog.atDebug()) {
            sLog.debug(this, "API Status: " + result.getReturnStatus());
        }
        if (sLog.atTrace()) {
            sLog.trace(this, "API Result: " + result);
        }
        return result;
     }

    /**
     * Get the Last date that Session was executed.
     * 
     * @return Date
     */
    public Date getLastExecDate() {
        // The same mutable Date instance is returned, not a copy.
        return m_lastExecDate;
    }

    /**
     * Get a configuration option from the management server.
     * 
     * @param option
     *            Option to get
     * @param defaultVal
     *            Default value of option
     * @return String Returns value of option or defaultVal if none is found.
     */
    public String getOption(String option, String defaultVal) {
        String val;
        try {
            if (m_remoteConnection) {
                // Remote sessions look the bean up by m_url each time, so this needs a prior
                // open() to have set the URL.
                val = getAdmin().configGet(option, defaultVal);
            } else {
                val = getAdminLocal().configGet(option, defaultVal);
            }
        } catch (java.lang.ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            sLog.error(this,"Session: Error getting config option: " + option, t);
            // Any failure, including lookup errors, is logged and hidden from the caller by
            // returning the default value.
            val = defaultVal;
        }
        return val;
    }

    /**
     * This method checks a user's credentials
     * 
     * @param userName
     *            Users name
     * @param password
     *            Users Password
     * @param hostName
     *            Hostname to connect to
     * @return <code>boolean</code> Success or failure codes.
     * @throws javax.security.auth.login.LoginException
     *             Login Exceptions thrown
     */
    public boolean authCheck(String userName, String password,
            String hostName) throws LoginException {

        // Username and password go through StringUtils log helpers instead of being written as
        // given.
        if (sAuthLog.atDebug()) {
            sAuthLog.debug(this, "authCheck() User: " + StringUtils.logUsername(userName) +
                " password : " + StringUtils.logPassword(password) + " Host Name : " + hostName);
        }

        try {
            // This check uses its own lookup by hostName and ignores the session state, so it
            // works without open().
            Connect connect = (Connect) SessionFactory.getInstance(hostName).getSessionBean("Connect");
            ConnectResult connectResult = connect.extendedLogin(userName, password,
                null, null, hostName, null, true);
            // Both a null result and an unsuccessful login mean false; only communication problems
            // throw LoginException.
            if ((connectResult == null) || !connectResult.isSuccessful()) {
                return false;
            }
            return true;
        } catch (EJBException e) {
            sAuthLog.error(this,"EJBException in login", e);
            // EJB failures get a localized message; other exceptions keep their text and carry the
            // original as the cause.
            throw new LoginException(Message.get("login/ejb_exception", e));
        } catch (Exception e) {
            sAuthLog.error(this,"Exception in login", e);
            LoginException le = new LoginException(e.toString());
            le.initCause(e);
            throw le;
        }
    }

    /**
     * Breaks up the input into arguments required for an import.
     * 
     * @param input
     *            String of arguments to break up
     * @return String array of arguments
     */
    private String[] getArrayArgs(String input) {
        // Splitting is on single spaces only, so quoted arguments that contain spaces are split
        // apart; repeated spaces produce no empty tokens.
        StringTokenizer st = new StringTokenizer(input, " ");
        int numTokens = st.countTokens();
        String[] args = new String[numTokens];
        int count = 0;

        while (st.hasMoreTokens()) {
            String nToken = st.nextToken();
            args[count++] = nToken;
        }
        return args;
    }

    /**
     * The parameters are unused; logout always uses the m_userName field.
     */
    private void processLogout(String userName, int userID) {
        try {
            if (m_remoteConnection) {
                // Errors are logged and swallowed so close() never throws.
                getConnect().logout(m_userName, getLoginSource());
            } else {
                getConnectLocal().logout(m_userName, getLoginSource());
            }
        } catch (Exception e) {
            sAuthLog.error(this, "Exception in logout", e);
        }
    }

    /**
     * Returns reference to an instance of CLIProcessing
     */
    private CLIProcessing getCLIProcessing() throws Exception {
        // A new lookup is made on every call; nothing is cached between commands.
        return (CLIProcessing) SessionFactory.getInstance(m_url).getSessionBean("CLIProcessing");
    }

    /**
     * @return Reference to an instance of CLIProcessingLocal
     */
    private CLIProcessingLocal getCLIProcessingLocal() {
        return EJBHomeFactory.getInstance().getCLIProcessing();
    }

    private Admin getAdmin() throws Exception {
        return (Admin) SessionFactory.getInstance(m_url).getSessionBean("Admin");
    }

    private AdminLocal getAdminLocal() {
        return (AdminLocal) EJBHomeFactory.getInstance().getEJBLocalHome("Admin");
    }

    private Connect getConnect() throws Exception {
        return (Connect) SessionFactory.getInstance(m_url).getSessionBean("Connect");
    }

    private ConnectLocal getConnectLocal() {
        return EJBHomeFactory.getInstance().getConnect();
    }
} // Session
