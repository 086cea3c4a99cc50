package com.soldator.util.expect;

import com.soldator.access.cli.ICLIConnection;
import com.soldator.driver.access.LogWriter;
import com.soldator.driver.scripting.IScriptInvoker;
import com.soldator.driver.scripting.ScriptAPIException;
import com.soldator.driver.scripting.api.ICommandLineInterface;
import com.soldator.driver.scripting.api.ScriptAPI;
import com.soldator.util.Message;
import com.soldator.util.StringUtils;
import com.soldator.util.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.script.ScriptContext;
import javax.script.ScriptException;

/**
 * Script-facing CLI API that turns send/expect calls into commands for the Expect engine. The
 * engine is created on first use, so every accessor below goes through getExpect().
 */
public class CLI
    extends
        ScriptAPI
    implements
        ICommandLineInterface
{
    /**
     * The instance of the Expect object to use
     */
    protected Expect m_expect;

    /**
     * The value "exit" means not in a usable mode. cleanup() sets it back to "exit", and recover()
     * refuses to run while it holds.
     */
    protected String currentMode = "exit";

    /**
      * Gets the line break character(s) set for this script
      */
    protected String lineBreak = "\r\n";

    /**
      * Implements the ScriptAPI initAPI method. This method is called before
      * sending or expecting data from the first time.
      */
    public void initAPI(IScriptInvoker in)
    {
        super.initAPI(in);

        if (getDriverInfo() != null)
        {
            // The driver's "carriage_return" setting overrides the default CRLF. Without driver
            // info the default stays, so every sendln variant appends "\r\n".
            lineBreak = getDriverInfo().getSettings().
                getSetting("carriage_return", "\r\n");
        }
    }

    public String getAPIName()
    {
        return "cli";
    }

    /**
      * Get the current Expect instance, make it if not yet created
      */
    protected Expect getExpect()
    {
        if (m_expect == null)
        {
            // Always uses the version 2 engine. expect(String[]) casts m_engine to JetEngine, so
            // an instance passed in through setExpect with a version 1 engine would fail there
            // with a ClassCastException.
            m_expect = new Expect(Expect.VERSION_2);

            // set up default script
            m_expect.eval("default_script", "#");
        }
        return m_expect;
    }

    /**
      * Sets the current Expect instance
      */
    public void setExpect(Expect expect)
    {
        m_expect = expect;
    }

    /**
     * Sets the ICLIConnection to use in the current Expect engine.
     */
    public void setExpectConnection(ICLIConnection c)
    {
        // Goes through getExpect(), so calling this before anything else creates the engine first.
        getExpect().m_engine.m_connection = c;
    }

    /**
     * Gets the ICLIConnection used in the current Expect engine.
     */
    public ICLIConnection getExpectConnection()
    {
        return getExpect().m_engine.m_connection;
    }

    /**
     * Sets the LogWriter in the current Expect engine.
     */
    public void setLogger(LogWriter log)
    {
        getExpect().m_engine.m_log = log;
    }

    /**
      * Sends a carriage return.
      */
    public void sendln()
    {
        send(lineBreak, null, null);
    }

    /**
      * Send a message and automatically add a carriage return.
      *
      * @param statement the String to send
      */
    public void sendln(String statement)
    {
        // The line break is appended before quoting, so for "show ver" the engine receives: send
        // "show ver\r\n".
        send (statement + lineBreak, null, null);
    }

    /**
     * Send a message with a flag.
     *
     * @param fl the flag
     */
    public void sendln(String statement, String fl)
    {
        send (statement + lineBreak, fl, null);
    }

    /**
      * Send a message with a flag and a flag value.
      *
      * @param fl the flag
      * @param flmsg the message to the flag
      */
    public void sendln(String statement, String fl, String flmsg)
    {
        send (statement + lineBreak, fl, flmsg);
    }

    /**
      * Send a message.
      *
      * @param statement the String to send
      */
    public void send (String statement)
    {
        send(statement, null, null);
    }

    /**
     * Send a message with a flag.
     *
     * @param statement the String to send
     * @param flag the flag
     */
    public void send (String statement, String flag)
    {
        send(statement, flag, null);
    }

    /**
     * Send a message with a flag and flag value.
     *
     * @param flag the flag
     */
    public void send (String statement, String flag, String flagValue)
    {
        checkAPISupport("CLI");
        try
        {
            if (flag != null)
            { // e.g. send -<flag> "cmdtext"
                if (flagValue != null)
                {
                    // The flag and its value are joined by a single space. For flag "-s" and value
                    // "x" with text "ab", the engine receives: send -s x "ab".
                    flag += " " + flagValue;
                }
                statement = "send " + flag + " \"" + statement + "\"";
            }
            else
            { // send "cmdtext"
                // The statement is placed inside double quotes without escaping, so a quote inside
                // the statement ends the quoted text early.
                statement = "send \"" + statement + "\"";
            }

            // Any failure, including a runtime one, is rethrown wrapped as a ScriptAPIException.
            getExpect().m_engine._send( statement );
        }
        catch(Exception re)
        {
            throw new ScriptAPIException( re );
        }
    }

    /**
     * Matches the slash form: a leading '/', at least one character, a closing '/', and optional
     * i, g or m flags. For example "/ab+/i" matches, "/ab" does not, and "//" does not because the
     * body must be non-empty.
     */
    protected static Pattern REGEX_PATTERN = Pattern.compile("^/.+/[igm]*$");//recognize /xzy/

    protected boolean isRegex(String pat)
    {
        if (pat == null)
        {
            return false;
        }
        // The "-re " prefix marks a regex regardless of what follows it.
        if(pat.startsWith("-re ")) // "-re ..." always treated as regex
        {
            return true;
        }

        if(REGEX_PATTERN.matcher(pat).matches())
        {
            return true;
        }

        return false;
    }
    /**
     * Wait for a variable amount of input.  Automatically times-out when the
     * expect or device timeout is reached.
     * 
     * The current script API always strips off "-re" token and test if a regex is present
     * So maybe we should remove "-re" directly in the script?
     * 
     * @param patterns the Strings of which one will be waited for
     *     
     * @return the index of the matched pattern, -1 if no pattern was matched
     */
    public int expect( String[] patterns )
    {
        checkAPISupport("CLI");
        if (patterns == null || patterns.length == 0)
        {
            // Both a null array and an empty array are reported as a NullPointerException, not as
            // a ScriptAPIException.
            throw new NullPointerException("Expect patterns not specified.");
        }

        StringBuilder patBuf=new StringBuilder();
        boolean sawExpectError = false;
        try
        {
        	// A "*" in the first slot is sent to the engine by itself and 0 is returned. Any
        	// patterns after it are ignored and no timeout handling applies.
        	if ("*".equals(patterns[0]))
        	{
        		getExpect().m_engine._expect("*");
        		return 0;
        	}
            boolean hasTimeoutPattern = false; 
        	ArrayList pats = new ArrayList(patterns.length);
            for(int i=0;i<patterns.length;i++)
            {
            	String pat = patterns[i];
            	// A "timeout" entry is not passed to the engine. It only turns a no-match result
            	// into a return of -1 instead of an ExpectTimeout exception. Because it is
            	// skipped, the indexes of later patterns shift down by one.
            	if (pat.equalsIgnoreCase("timeout"))
            	{
            		hasTimeoutPattern = true;
            	}
	        	else if( isRegex(pat) )
	        	{
	        		try
	        		{
	        		    String flags=null;
	        		    if(pat.startsWith("-re "))
	        		    {
	        		        // "-re " patterns keep their text as written. No flags are parsed, so
	        		        // "-re abc/i" treats "/i" as part of the regex.
	        		        pat = pat.substring(4);
	        		    }
	        		    else
	        		    {
	                        pat=pat.substring(1,pat.length());//remove leading '/'
	                        if(pat.endsWith("/"))
	                        {
	                            pat=pat.substring(0,pat.length()-1);
	                        }
	                        else
	                        {
	                            // Reached only when the text after the leading '/' does not end in
	                            // '/'. REGEX_PATTERN guarantees that flag letters follow the
	                            // closing slash. Example: "/ab/im" gives pattern "ab" and flags
	                            // "im".
	                            int pos=pat.lastIndexOf("/");
	                            if(pos<=0)
	                            {
	                                throw new ScriptAPIException("Invalid expect pattern(missing trailing '/'): "+pat);
	                            }
	                            flags=pat.substring(pos+1);
	                            pat=pat.substring(0,pos);
	                        }
	        		    }
	        		    // Variables are expanded before compiling, so a "$name" inside a regex is
	        		    // replaced by its value rather than read as an end anchor.
	        		    pat=expandVars(pat);       //expand variables before compiling regex
	        		    Pattern p=null;
                        int bm=0;
                        // Only the i and m flags change how the pattern is compiled. The g flag is
                        // accepted by REGEX_PATTERN but has no effect.
                        if(flags!=null&&flags.indexOf('i')>=0)
                        {
                            bm=Pattern.CASE_INSENSITIVE;
                        }
                        if(flags!=null&&flags.indexOf('m')>=0)
                        {
                            bm=(bm==0)?Pattern.MULTILINE:(bm|Pattern.MULTILINE);
                        }
                        if(bm!=0)
                        {
                            p=Pattern.compile(pat,bm);
                        }
                        else
                        {
                            p=Pattern.compile(pat);
                        }
	        		    pats.add(p);
	        		}
	        		catch (java.util.regex.PatternSyntaxException pse)
	        		{
	        			// Compile errors are reported with the pattern text after variable
	        			// expansion.
	        			throw new ScriptAPIException("Invalid expect pattern: "+pat);
	        		}
	        	}
	        	else
	        	{ //regular(non regex) string
	        	    // Plain strings are stored as String objects while regexes are stored as
	        	    // Pattern objects. The engine receives a mixed list, in the original order
	        	    // minus any "timeout" entries.
	        	    pat=expandVars(pat); //variables expanded before actual choice that is to be used
	        		pats.add(pat);
	        	}
            }        	
            //does not throw exception, returns -1
            int ret=((JetEngine)getExpect().m_engine).expect(pats,true);
            if(ret<0)
            {
                if (getExpect().hadError())
                {
	                // The error flag is cleared before the message is read. This works because
	                // clearErrors is expected to reset only the flag, so getErrorMessage still
	                // returns the text.
	                getExpect().clearErrors();				
	                sawExpectError = true;
	                //^^^^ status cleared
	                throw new ScriptAPIException(getExpect().getErrorMessage());
                } else if (!hasTimeoutPattern) {
	                // Expect pattern not found
	                sawExpectError = true;
	                Log.getLog("Device/Driver/JavaScript").debug(this, "Expect failed on buffer: [" + getExpect().m_engine.m_lastExpect + "]");
	                // Only a no-match without a "timeout" entry becomes an ExpectTimeout
	                // exception, and the device buffer is logged first for diagnosis.
	                throw new ScriptAPIException("ExpectTimeout", "Timeout expecting pattern [" + StringUtils.implode(pats, ",") + "]");
                }
            }
            return ret;
        }
        catch(Exception re)
        {
        	if (re instanceof ScriptAPIException) {
        		throw (ScriptAPIException)re;
        	}
            throw new ScriptAPIException( re );
        }finally{
        	// After an expect error or timeout, the script's recover() is tried once. The
        	// "cakewalk_recovering" flag stops recover() from starting again when expect is called
        	// from inside recover(). If recovery fails or returns non-true, the connection is
        	// dropped.
        	if (sawExpectError && !Boolean.parseBoolean((String)invoker.get("cakewalk_recovering")) && !recover())
        	{
        		if(log.atDebug())
            	{
                	log.debug(this, "Failed to recover to prompt after Expect timeout/error, drop connection now");
            	}
        		cleanup();
        	}        	
        }
    }

    /**
     * to be called right after successful expect,return the given group in captures
     * @param index
     * @return the captured group, null if m is null
     */
    public String expect_out(int index)
    {
        // This reads whatever match the last successful expect left behind. It returns null if no
        // regex match has been recorded.
        Matcher m=getExpect().m_engine.m_lastFoundMatch;
        if(m==null)
        {
            return null;
        }
        try
        {
            return m.group(index);
        }
        catch (IndexOutOfBoundsException ioe)
        {
            // Turns an out-of-range group index into a script error that names the pattern.
            throw new ScriptAPIException("Capture group "+index+" not defined in the pattern "+m.pattern());
        }
    }
    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      *
      * @return the index of the matched pattern, -1 if no pattern was matched
      */
    public int expect( String pattern1 )
    {
        return expect(new String[] {pattern1});
    }

    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2 )
    {
        return expect(new String[] {pattern1, pattern2});
    }

    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3 )
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3});
	return retVal;
    }


    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      * @param pattern4 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3, String pattern4)
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3, pattern4});
	return retVal;
    }

    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      * @param pattern4 the String to wait for
      * @param pattern5 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3, String pattern4,
                       String pattern5
                     )
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3, pattern4,
                                      pattern5});

	return retVal;
    }


    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      * @param pattern4 the String to wait for
      * @param pattern5 the String to wait for
      * @param pattern6 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3, String pattern4,
                       String pattern5, String pattern6
                     )
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3, pattern4,
                                      pattern5, pattern6});

	return retVal;
    }


    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      * @param pattern4 the String to wait for
      * @param pattern5 the String to wait for
      * @param pattern6 the String to wait for
      * @param pattern7 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3, String pattern4,
                       String pattern5, String pattern6,
                       String pattern7
                     )
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3, pattern4,
                                      pattern5, pattern6, pattern7});

	return retVal;
    }


    /**
      * Wait for a variable amount of input.  Automatically times out when the
      * expect or device timeout is reached.
      *
      * @param pattern1 the String to wait for
      * @param pattern2 the String to wait for
      * @param pattern3 the String to wait for
      * @param pattern4 the String to wait for
      * @param pattern5 the String to wait for
      * @param pattern6 the String to wait for
      * @param pattern7 the String to wait for
      * @param pattern8 the String to wait for
      *
      * @return the index of the matched pattern, 0 for pattern1 match;
     *          1 for pattern2
      */
    public int expect( String pattern1, String pattern2,
                       String pattern3, String pattern4,
                       String pattern5, String pattern6,
                       String pattern7, String pattern8
                     )
    {
	int retVal = -1;

        retVal = expect(new String[] {pattern1, pattern2, pattern3, pattern4,
                                      pattern5, pattern6, pattern7, pattern8});

	return retVal;
    }


    /**
      * Sets a variable of this expect instance.
      *
      * @param name the variable name
      */
    public void set( String name, String value )
    {
        // The value is wrapped in quotes without escaping, like in send.
        getExpect().m_engine._set(
            "set " + name + " \"" + value + "\"");
    }

    /**
     * gets the last javax.regex.Matcher used to find a match, for local expect use
     */
    public Matcher getLastMatcher()
    {
        return getExpect().m_engine.m_lastFoundMatch;
    }

    /**
      * Connects to a device using the parameters provided.
      *
      * @param host to connect to
      * @param port at host
      * @param connection protocol to use
      */
    public void connect( String host, int port, String protocol )
    {
        checkAPISupport("CLI");

        try
        {
            // This assumes ssh args will match spawn protocol
            StringBuilder spawnCmd = new StringBuilder();
            // The result has the form "spawn <protocol> <host> <port>", for example "spawn ssh h1
            // 22".
            spawnCmd.append("spawn ").append(protocol).append(" ").
                    append(host).append(" ").append(port);

            Log.getLog("Device/Driver/JavaScript").debug(this,
                    "Connect to device using spawn command: " + spawnCmd);

            getExpect().m_engine._spawn(spawnCmd.toString());

        }
        catch(Exception re)
        {
            throw new ScriptAPIException( re );
        }
    }

    /**
     * Connects to a device using the parameters provided in the mode,
     * only telnet and ssh are supported.
     * 
     * It should thow an exception if the connection fails.
     */
    public void connect() throws ScriptException {
        checkAPISupport("CLI");

        // Some scripts call connect() redundantly, so return if already connected
        if (isConnected()) {
            // nothing to do, already connected
            return;
        }

        // NOTE: It is important that the following variables here match the 
        //       protocols supported in the connect mode file
        String connectType = getScriptVariable("mode.connect");
        // Falls back to "connect_protocol" when "mode.connect" is not set.
        if(connectType == null)
        {
            //environment mode does not have mode.connect defined any more
            connectType = getScriptVariable("connect_protocol");
        }

        // Any protocol other than telnet or ssh (case ignored), including a missing one, is
        // rejected before a connection is attempted.
        if (!"telnet".equalsIgnoreCase(connectType) && !"ssh".equalsIgnoreCase(connectType))
        {
            throw new ScriptAPIException("ConnectError", Message.get(
                                "msg/jscli/api_not_enabled", "Telnet or SSH"));
        }

        String host      = getScriptVariable("host");
        String port      = getScriptVariable("port");

        // A missing port or "0" falls back to the protocol's standard port: 22 for ssh and 23 for
        // telnet.
        if (port == null || port.equals("0")) {
            if ("ssh".equalsIgnoreCase(connectType)) {
                port = "22";
            } else {
                port = "23";
            }
        }

        set("host", host);

        // The host is passed by reference as $host, which the engine expands from the variable set
        // just above.
        String spawnCmd = "spawn " + connectType + " $host " + port;

        Log.getLog("Device/Driver/JavaScript").debug(this, "Connect to device: " + spawnCmd);

        try
        {
            spawn(spawnCmd);
        }
        catch (ScriptAPIException se)
        {
            // Use Expect error message as connect error message
            throw se;
        }
        catch(Exception e)
        {
            Log.getLog("Device/Driver/JavaScript").error(this, "Connect to device: " + spawnCmd);
            throw new ScriptAPIException( e, "Error connect to device using command '" + spawnCmd +
                            "'. " + e.toString(), "ConnectError");
        }
    }

    /**
     * Executes a spawn command using the current Expect instance
     * (setup for connecting to an hcl file or host/protocol/port).
     *
     * @param spawnCmd the expect spawn command
     * @throws ScriptAPIException if an error occurs.
     */
    public void spawn(String spawnCmd)
    {
        // Errors are cleared first so that hadError reflects only this spawn and not an earlier
        // failure.
        getExpect().clearErrors();
        getExpect().m_engine._spawn(spawnCmd);
        if (getExpect().hadError())
        {
        	throw new ScriptAPIException( "ConnectError", getExpect().getErrorMessage() );
        }
    }


    /**
      * Returns a boolean if this monitor is in a valid "connected" state.
      */
    public boolean isConnected()
    {
        // "Connected" only means that a connection object is set. cleanup() sets it back to null.
        return getExpect().m_engine.m_connection != null;
    }

    /**
      * Starts capturing all expect and send IO.
      */
    public void startCapture()
    {
        getExpect().m_engine.m_captureEnabled = true;
    }

    /**
     * Stops capturing expect and send IO.
     */
    public void stopCapture()
    {
        getExpect().m_engine.m_captureEnabled = false;
    }


    /**
     * Gets the captured IO of expects and sends.
     *
     * @return the captured output
     */
    public String getCapture()
    {
        return getExpect().m_engine.m_resultBuffer.toString();
    }

    /**
     * Clears the capture buffer.
     */
    public void clearCapture()
    {
        // Also clears the last-expect buffer, so getBuffer returns "" afterwards.
        getExpect().m_engine.m_resultBuffer = new StringBuffer();
        clearBuffer();
    }

    /**
      * Clear current buffer.
      */
    public void clearBuffer()
    {
        getExpect().m_engine.m_lastExpect="";
    }

    /**
     * Gets the device output since the last clear.
     *
     * @return the device output available
     */
    public String getBuffer()
    {
        return getExpect().m_engine.m_lastExpect;
    }

        /**
         * Cleans up the Expect connection and resets the mode to "exit".
         */
        public void cleanup() {
                try{
                getExpect().cleanup();
                }catch(Exception e){
                        log.error(this, "Error clean up Expect connection.", e);
                }
            // The connection is set to null even if Expect.cleanup threw, so isConnected becomes
            // false in every case.
            getExpect().m_engine.m_connection = null;
                currentMode = "exit";
        }
    public String getMode()
    {
        return currentMode;
    }

    public void setMode(String curMode)
    {
        currentMode = curMode;
    }

    public void testException() throws ScriptException {
        //for testing only;
        throw new ScriptException("haha");
    }

    /**
     * Calls the script's recover() function to get back to the prompt.
     */
    public boolean recover() {
    	// Recovery is only tried while connected and in a mode other than "exit".
    	if (!isConnected() || "exit".equals(currentMode)) return false;
    	try{
    		Log.getLog("Device/Driver/JavaScript")
    			.debug(this, "Calling recover() ");
    		invoker.put("javax.script.filename", "function recover()");
    		// This flag is read in expect's finally block. Setting it to "true" stops a failing
    		// expect inside recover() from starting recovery again. The finally block below always
    		// sets it back to "false".
    		invoker.put("cakewalk_recovering", "true");
    		Object ret = invoker.eval("recover()");    		
    		// Any result that is not a Boolean, such as a script that returns nothing, counts as a
    		// failed recovery.
    		if (!(ret instanceof Boolean)) return false;  
    		return ((Boolean)ret).booleanValue();
    	}catch(Exception se){
    		Log.getLog("Device/Driver/JavaScript")
    			.error(this, "Failed to recover prompt: " + se, se);
    		return false;
    	} finally {
    		invoker.put("cakewalk_recovering", "false");
    	}
    }    
    
    public Object get(String key) {
        // Reserved variables take priority over script variables. The key "last_expect" always
        // returns the current device buffer.
        java.lang.Object ret = getExpect().m_engine.m_reservedVariables.get(key);
        if (ret == null) {
            ret = getExpect().m_engine.m_variables.get(key);
        }
        if("last_expect".equals(key))
        {
            ret=getExpect().m_engine.m_lastExpect;
        }
        return ret;
    }

    public void setTimeout(String seconds) {
    	String tmoutSetting = "";
    	
    	// element-wise assignment to 'cake' is not persisted. 
    	Object obj = invoker.get("cake");
        Map m = null;
        try{
            // The "cake" binding is read fresh from the invoker because changes made to its
            // elements are not kept.
            if (obj instanceof Map) {
                m = (Map)invoker.get("cake");
            }
            if (m != null) {
                m =  (Map)m.get("access");
            }   
            if (m != null) {
                Iterator<String> it = (Iterator<String>) m.keySet().iterator();
            
                // Find the matching timeout setting by the timeout value,
                // which is the parameter of the setTimeout method.
                while (it != null && it.hasNext()) {
                    String key = it.next();
                    if (key != null && key.endsWith("timeout")) {
                        // Finds the access setting whose value equals the given timeout. If
                        // several keys match, the last one iterated wins. If none match,
                        // "timeout_setting" is set to "".
                        if (seconds.equals(m.get(key))) {
                            tmoutSetting = key;
                        }
                    }
                }
            }
        }catch(Exception e){
            Log.getLog("Device/Driver/JavaScript")
        	.warn(this, "Failed  get timeout setting", e);
        }

        // Internally, we are really going to always use timeout
    	// (a few scripts specify request_timeout for larger files)
        set("timeout_setting", tmoutSetting);
    	set("timeout", seconds);  	
    }

    public String getLineBreak() {
        return lineBreak;
    }


    /**
     * expand the variables in a given string
     * 
     * @param code
     * @return
     */
    protected String expandVars(String code)
    {
        // Strings with no '$' are returned unchanged without scanning.
        if (code != null && code.indexOf("$") > -1)
        {
            StringBuffer codeb = new StringBuffer(32);
            codeb.append(code);
            sub_vars(codeb);
            return codeb.toString();
        }

        return code;
    }

    /**
     * The list of detected variables is represented with a list of VarSpans
     */
    protected boolean sub_vars(StringBuffer cmdb)
    {
    	boolean isPassword = false;
    	if (cmdb != null && cmdb.toString().toLowerCase().contains("password"))
    	{
    		isPassword = true;
    	}
        if (invoker == null)
        {
            return false;
        }

        Map m_variables = invoker.getBindings(ScriptContext.ENGINE_SCOPE);
        ArrayList vars = new ArrayList();

        int loc = 0;
        boolean inQuotes = false;
        boolean inVar = false;
        int varStart = 0;
        String curVarName = "";

        // Any of these characters ends a variable name. '$' is included so that "$a$b" splits into
        // two variables.
        String varEndings = " \\\"/\t\n\r,(){}[]$':.|";

        int len = cmdb.length();
        int curPos = 0;
        // This buffer is sized to the whole input, so a variable name can never overflow it.
        char[] curVar = new char[len];
        loc = 0;
        //We only have one var in a set of quotes normally.
        class VarSpan
        {
            public VarSpan( int start, int end, String name, boolean inquotes )
            {
                this.start=start;
                this.end=end;
                this.name=name;
                this.inquotes=inquotes;
            }
            int     start; //index just after the $ that starts the var
            int     end; //index just past the end of the variable name
            String  name; //name of the var
            boolean inquotes;//is the var surrounded by quotes
        }

        char thisChar;

        while (loc < len)
        {
            thisChar = cmdb.charAt(loc);
            // Quote state is tracked only to record it on each VarSpan. It does not change which
            // variables are found.
            if (thisChar == '"')
            {
                inQuotes = !inQuotes;
            }
            else
            if (!inVar)
            {
                if (thisChar == '$')
                {
                    inVar = true;
                    varStart = loc + 1;
                }
            }

            if (inVar && loc >= varStart)
            {
                if (varEndings.indexOf(thisChar) >= 0)
                {
                    curVarName = new String(curVar, 0, curPos);
                    vars.add(new VarSpan(varStart, loc, curVarName, inQuotes));
                    curVarName = "";
                    curPos = 0;
                    varStart = 0;
                    inVar = false;
                    if(thisChar=='$')
                    {
                        inVar=true;
                        varStart = loc + 1;
                    }
                }
                else
                {
                    curVar[curPos++] = thisChar;
                }
            }
            loc++;
        }

        // a variable that runs to the end of the input has no terminating character
        if (inVar)
        {
            curVarName = new String(curVar, 0, curPos);
            vars.add(new VarSpan(varStart, loc, curVarName, inQuotes));
        }

        // Replacements are made from last to first so that changes in length do not shift the
        // positions of spans not yet replaced.
        Collections.reverse(vars);

        int n = vars.size();

        for (int iloop = 0; iloop < n; iloop++)
        {
            VarSpan v = (VarSpan) vars.get(iloop);
            // A lone '$', or "$" followed directly by a terminator, gives an empty name and is
            // left as written.
            if (v.name == null || v.name.equals(""))
            {
                continue;
            }

            Object value = m_variables.get(v.name);
            // Unknown variables are left as written in the text. They are logged at warn level
            // unless trace logging is on, in which case they are logged at trace level.
            if (value == null)
            {
                if (log.atTrace())
                    log.trace(this, "variable '" + v.name + "' has null value.");
                else
                    log.warn(this, "variable '" + v.name + "' has null value.");
            }
            else
            {
                String strValue = null;
                if (value instanceof LateBindingVariable)
                    strValue = ((LateBindingVariable) value).getValue();
                else
                    strValue = value.toString();

                // start - 1 includes the '$'. For "a $x b" with x=5, the span (3,4) is replaced
                // starting at index 2, which gives "a 5 b".
                cmdb.replace(v.start - 1, v.end, strValue);
            }
        }

        if (log.atTrace())
        {
        	// Any text containing "password", in any case, is masked in the trace log.
        	if(isPassword){
        		log.trace(this, "sub_vars completed as: '********'");
        	} else {
        		log.trace(this, "sub_vars completed as: '" + cmdb + "'");
        	}
        }

        return true;
    }
}
