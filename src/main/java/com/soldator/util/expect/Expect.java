package com.soldator.util.expect;

import com.soldator.access.cli.BufferedReaderConnection;
import com.soldator.access.cli.ICLIConnection;
import com.soldator.driver.access.LogWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
  * A facade to run a subset of Expect scripts.
  */

public class Expect
{
    // the underlying engine
    Engine m_engine;

    private PrintStream m_out = null;
    public static String VERSION_1 = "1";
    public static String VERSION_2 = "2";


    /**
     * Default constructor of version 1
     */
    public Expect()
    {
        this(VERSION_1);
    }

    /**
      * Constructs a new Expect facade with version specified.
      * valid version strings are "1" and "2"
      */
    public Expect(String version)
    {
        // Only "2" selects JetEngine. Any other value, including null, falls back to the version 1
        // Engine.
        if (VERSION_2.equals(version))
        {
            m_engine = new JetEngine();
        }
        else
        {
            m_engine = new Engine();
        }

    }

    /**
      * Constructs a new Expect facade with the specified version and
      * connection
      */
    public Expect(String version, ICLIConnection connection)
    {
        this(version);
        m_engine.m_connection = connection;
    }

    public void setLogWriter (LogWriter log) {
    	m_engine.m_log = log;
    }

    /**
      * Returns true if the specified character is a valid variable name
      * character
      */
    private static boolean isVariableChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' ||
            c == '$' || c == '~' || c == '/';
    }


    /**
      * Returns a list of the input variables of the specified expect script.
      */
    public static List getInputVariables(String expectCode)
    {
        List vars = new Vector();
        // Quotes, slashes and backslashes act as separators here, so "$a/b" produces the token
        // "$a".
        StringTokenizer st = new StringTokenizer(expectCode," \t\n\r\"\\/ ");

        while (st.hasMoreTokens())
        {
            String token = st.nextToken();

            if (token.indexOf("$") != -1)
            {
                // token contains a variable
                token = token.substring(token.indexOf("$") + 1);

                // variable starts at "token"
                // find end of variable name
                int count;
                for (count = 0; count < token.length(); count++)
                {
                    if (!isVariableChar(token.charAt(count)))
                    {
                        break;
                    }
                }

                vars.add(token.substring(0, count));
            }
            else if (token.equals("set") && st.hasMoreTokens())
            {
                vars.add(st.nextToken());
            }
        }
        return vars;
    }

    /**
      * Sets the variables this script will take.
      *
      * @param variables the variables to pass in
      */
    public void setInputVariables(Map variables)
    {
        // The map is created lazily. Later calls merge into it and keep existing entries.
        if (m_engine.m_variables == null)
        {
            m_engine.m_variables = new HashMap();
        }

        if (variables != null)
        {
            m_engine.m_variables.putAll(variables);
        }
    }

    /**
      * Gets the variables this script will take.
      */
    public Map getInputVariables()
    {
        return m_engine.m_variables;
    }

    /**
      * Sets the fragments that, along with the script, define the program.
      */
    public void setFragments(Map fragments)
    {
        if (fragments != null)
        {
            m_engine.m_functions = fragments;
        }
    }

    /**
      * Runs the given expect script.
      *
      * @return the error message
      */
    public String eval(String scriptName, String expectCode)
    {
        return m_engine.eval(scriptName, expectCode);
    }


    public String eval(String expectCode, InputStream dataIn, PrintStream out)
        throws IOException
    {
        try
        {
            // set the connection
            m_engine.m_connection = new BufferedReaderConnection(
                new BufferedReader(new InputStreamReader(dataIn)), true);

            m_engine.m_out = this.m_out = out;
            m_engine.m_running = true;
            // Unlike run(), evaluation stops at the first error. This method returns the error
            // message, or null on success.
            m_engine.m_stopOnError = true;

            m_engine.m_resultBuffer = new StringBuffer();
            // Reserved variable that the engine reads. Both stream-based runners set it to "true".
            m_engine.m_reservedVariables.put("IGNORE_DELAY", "true");

            m_engine.eval("unittesting", expectCode);

            return m_engine.m_error ? m_engine.m_errorMessage : null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return ex.toString();
        }
        finally
        {
            cleanup();
            m_out = null;
        }
    }


    /**
     * Expands the variables in each line of the given expect script.
     */
    public String expandVariables(String expectCode)
    {
        m_engine.m_resultBuffer = new StringBuffer();
        m_engine.m_error = false;

        StringBuffer output = new StringBuffer();

        StringTokenizer st = new StringTokenizer(expectCode,"\n\r");

        // Stops as soon as the engine stops running. If an expansion fails, the engine's result
        // buffer is appended and the rest of the lines are skipped.
        while (st.hasMoreTokens() && m_engine.m_running)
        {
            String cmd = m_engine.expandVars(st.nextToken());
            cmd = cmd.trim();

            if ( !cmd.equals("") )
            {
                output.append(cmd).append("\n");
            }

            if (m_engine.m_error)
            {
                // terminate the send() command expansion
                output.append(m_engine.m_resultBuffer);
                break;
            }
        }

        return output.toString();
    }


    public String getSendOutput(String scriptName, String expectCode)
    {
        return m_engine.getSendOutput(scriptName, expectCode);
    }


    /**
      * Gets the variables assigned by this script, not current local or global ones.
      * Not implemented; always returns an empty map.
      *
      * @return Map
      */
    public Map getOutputVariables()
    {
        return new HashMap();
    }


    /**
      * Runs the script provided on the input stream passed.  Data
      * will be taken from the same stream.
      */
    public void run(InputStream in, PrintStream out)
        throws IOException
    {
        run(in, in, out);
    }


    public void run( InputStream scriptIn, InputStream dataIn, PrintStream out )
        throws IOException
    {
        try
        {
            // Interactive mode means the script comes from standard input. Only in that case is a
            // prompt printed before each line.
            boolean interactive = System.in == scriptIn;

            BufferedReader reader = new BufferedReader(
                new InputStreamReader(scriptIn));

            if (scriptIn == dataIn)
            {
                // When script and data share one stream, the same reader is reused so that both
                // read from a single buffer. Wrapping the stream twice would let one reader take
                // data meant for the other.
                m_engine.m_connection = new BufferedReaderConnection(reader, false);
            }
            else
            {
                m_engine.m_connection = new BufferedReaderConnection(
                    new BufferedReader(
                    new InputStreamReader(dataIn)), true);
            }

            m_engine.m_out = this.m_out = out;
            m_engine.m_running = true;
            // Errors do not stop the loop here. Running ends only at EOF or when the engine clears
            // m_running.
            m_engine.m_stopOnError = false;

            m_engine.m_resultBuffer = new StringBuffer();
            m_engine.m_reservedVariables.put("IGNORE_DELAY", "true");

            String line;

            while (m_engine.m_running)
            {
                if (interactive)
                {
                    printPrompt();
                }

                line = reader.readLine();

                if (line == null)
                {
                    // EOF encountered
                    out.println();
                    break;
                }

                if (!interactive)
                {
                    // always echo the command when not interactive
                    out.print("expect> " + line + "\n");
                }

                m_engine.evalCommand(line);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (ex instanceof IOException)
            {
                throw (IOException) ex;
            }
            throw new IOException(ex.toString());
        }
        finally
        {
            cleanup();
            m_out = null;
        }
    }


    /**
     * Returns true if an error occurred
     */
    public boolean hadError()
    {
        return m_engine.m_error;
    }

    /**
     * Returns true if a login error occurred
     */
    public boolean hadLoginError()
    {
        return m_engine.m_errorLogin;
    }

    /**
     * Returns true if a connect error occurred
     */
    public boolean hadConnectError()
    {
        return m_engine.m_errorConnect;
    }

    /**
     * Returns true if a timeout occurred
     */
    public boolean hadTimeout()
    {
        return m_engine.m_errorTimeout;
    }


    /**
     * Gets the error message
     */
    public String getErrorMessage()
    {
        return m_engine.m_errorMessage;
    }

    /**
     * Returns true if a nonfatal error occurred
     */
    public boolean hadNonfatalError()
    {
        return m_engine.m_errorNonfatal;
    }

    /**
     * Gets the nonfatal error message(s)
     */
    public String getNonfatalErrorMessage()
    {
        return m_engine.m_errorNonfatalMessage;
    }

    /**
     * Gets the warning message(s)
     */
    public String getWarningMessage()
    {
        return m_engine.m_warningMessage;
    }

    /**
     * Gets the log message(s)
     */
    public String getLogMessage()
    {
        return m_engine.m_logMessage;
    }


    public void cleanup()
    {
        m_engine.cleanup();
    }

    public void clearErrors()
    {
        m_engine.clearErrors();
    }

    public void clearWarnings()
    {
        m_engine.clearWarnings();
    }

    /**
      * If an error occurred in the last eval() run, this method returns the
      * line number that generated the error, otherwise 0 is returned.
      */
    public int getErroredLineNumber()
    {
        return m_engine.getErroredLineNumber();
    }


    public ICLIConnection getConnection()
    {
        return m_engine.getConnection();
    }

    public void setConnection(ICLIConnection connection)
    {
        m_engine.m_connection = connection;
    }

    private void printPrompt()
    {
        if (m_out != null)
        {
            m_out.print("expect> ");
        }
    }
}
