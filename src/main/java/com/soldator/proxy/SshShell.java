/*
 * Adapts an SSH session channel to the ProxyShell line-shell interface, reading user input from
 * the session's input stream and writing output to its output stream. The constructor records the
 * user, terminal size and session, then registers the shell with ProxyShellRegistry, where a
 * failure is only traced. read folds a carriage return followed by LF or NUL into one CR. close
 * removes the shell from the registry and closes the streams. end also closes the SSH channel, at
 * most once.
 */
package com.soldator.proxy;

import com.maverick.sshd.SessionChannel;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import dtw.telnetd.net.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshShell extends ProxyShell {
	
	private static final int BUFFER_SIZE = 1024;

	private static LogPrinter sLog = Log.getLog("Feature/Proxy");

	private SessionChannel m_session;


    public InputStream m_inputStream;
    
    public OutputStream m_outputStream;

    public InputStream m_inputStreamStderr;
    
    private boolean m_isClosed;
    
    public SshShell(UserVO uvo, int width, int height, InputStream io, OutputStream oo, SessionChannel session) {
    	
    	// A null user is rejected with an unchecked exception before any state is set or the shell
    	// is registered.
    	if (uvo == null) {
    		throw new RenditionUncheckedException("Unknown user");
    	}
    	
    	setConnectionState(new ConnectionState("ssh"));
        m_connectionState.m_userVO = uvo;

        m_inputStream = io;

        m_outputStream = oo;

        m_session = session;
        
        m_isClosed = false;

        m_width = width;

        m_height = height;

        try {
            ProxyShellRegistry.getInstance().addSshShell(this);
        }
        catch (Exception ex) {
            if (sLog.atTrace()) sLog.trace(this, "Could not register shell in proxy registry. " + ex);
        }
    }
    
    
	/**
	 * Callers always receive null here, and each call logs an error.
	 */
	@Override
	protected Connection getConnection() {
		sLog.error(this, "getConnection called!");
		return null;
	}

	
    @Override
    public void write(String str) {
    	
        try {
            // getBytes() uses the platform default charset. Output is flushed after every write
            // while autoflushing is enabled, which is the default.
            m_outputStream.write(str.getBytes());
            if (m_bAutoFlush) flush();
        }
    	catch (IOException ioe) {
    		sLog.error(this, "Problem writing to input stream.", ioe);
    	}
    }

    @Override
    protected void write(char c) {
    	
        try {
            m_outputStream.write(c);
            if (m_bAutoFlush) flush();
        }
    	catch (IOException ioe) {
    		sLog.error(this, "Problem writing to input stream.", ioe);
    	}
    }

	private boolean m_bAutoFlush = true;
    /**
     * Defines the autoflush behavior of this shell. Autoflush is enabled by default.
     * 
     * @param value true to enable autoflush, false to disable
     */
    @Override
    protected void setAutoflushing(boolean value) {
    	
        m_bAutoFlush = value;
    }
	
    
	/**
	 * Set when the previous byte returned was CR (13), so that a following LF or NUL can be
	 * swallowed.
	 */
	private boolean m_gotCR = false;
	
	@Override
	protected int read() {
		
		try {
			int returnValue = m_inputStream.read();
			// Terminals send Enter as CR, CR LF or CR NUL. For example, input 13,10,97 is returned
			// as 13 and then 97, so each Enter gives exactly one 13.
			if (m_gotCR && (returnValue == 0 || returnValue == 10)) { // no matter 0 or 10
				returnValue = m_inputStream.read();
			}
			
			if (returnValue == 13) {
				m_gotCR = true;
			}
			else {
				m_gotCR = false;
			}
			
			if ( returnValue < -1 ) {
				sLog.error(this, "Encountered a non-ASCII character. NA Proxy SSH Shell does not accept extended ASCII characters and multiple byte characters!");
			}
			// On -1, up to five more reads are attempted. The first byte that is not -1 is
			// returned (and logged as an error); only if all five also give -1 is -1 returned.
			if ( returnValue == -1 ) {
				int count = 5;
				do {
					returnValue =m_inputStream.read();
					if ( returnValue != -1 ) {
						sLog.error(this, "Encountered a non-ASCII character. NA Proxy SSH Shell does not accept extended ASCII characters and multiple byte characters!");
						return returnValue;
					}
				}
				while ( --count > 0 );
			}
			
			return returnValue;
		}
		catch (IOException e) {
			sLog.error(this, "Problem reading input stream.", e);
			return -1;
		}
	}
	
	
	@Override
	protected void flush() {
		
		if (null != m_outputStream) {
			try {
				m_outputStream.flush();
			}
	        catch (IOException ioe) {
	    		sLog.error(this, "Problem flushing.", ioe);
	    	}
		}
	}

	
    @Override
    protected void close() {
    	
    	try {
            ProxyShellRegistry.getInstance().removeShell(this);
    		// Pauses one second after deregistering before the streams are closed. Any exception,
    		// including an interruption of the sleep, is only logged at debug level.
    		Thread.sleep(1000);
	    	if (m_inputStream != null) m_inputStream.close();
	    	if (m_outputStream != null) m_outputStream.close();
	    }
        catch (Exception e) {
        	// Doesn't matter
        	sLog.debug(this, "Exception closing streams", e);
        }
    }

	
	@Override
	public void end() {
		
        ProxyShellRegistry.getInstance().removeShell(this);
		
		super.end();

    	// m_isClosed makes sure the SSH channel is closed only once, even when end is called
    	// repeatedly. The flag is set before close is tried, so a failed close is not retried.
    	if (!m_isClosed) {
            try {
                m_isClosed = true;
            	if (m_session != null) {
            		m_session.close();
            	}
            }
            catch (Exception e) {
            	// Doesn't matter
            	sLog.error(this, "Error closing ssh channel", e);
            }
        }
	}
	

}
