package com.soldator.util;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a connection to the local Perl server that runs perl parsers.
 * A process must be running on the other end of the connection that understands a query language
 * specific to executing perl parsers.
 */
public class PerlConnection 
{
	private Socket _socket = null;
	private BufferedReader _in = null;
	private PrintStream _out = null;
	private boolean _valid = false;
	
	private static PerlConnectionPool _pool = new PerlConnectionPool();

    /**
     * Returns a connection to the perl server from the pool.
     * Call close on this to check it back in
     * @return active connection
     */
	public static PerlConnection getConnection()
        throws IOException
    {
        return _pool.checkOut();
    }

    /**
     * Create a new connection to the perl server.
     */
	public PerlConnection()
        throws IOException
    {
		int port = Config.getConfig().get("driver/perl_server_port", 9999);
		int timeout = Config.getConfig().get("driver/perl_read_timeout", 10 * 60); // default to 10 minute timeout
		_socket = new Socket("127.0.0.1", port);
		_socket.setSoTimeout(timeout * 1000); // seconds to milliseconds
		_in = new BufferedReader(new InputStreamReader(_socket.getInputStream()));
		_out = new PrintStream(_socket.getOutputStream());
		_valid = true;
	}

    /** checks into pool so others can use this connection */
	public void close()
    {
        _pool.checkIn(this); 
    }
	
    /**
     * Call a subroutine.  Retry once if it fails
     * @param filename the perl file
     * @param subroutine the subroutine to call
     * @param params the subroutine parameters
     * @return the result values
     * @throws Exception
     */
	
	public String[] execute(String filename, String subroutine, String[] params) 
        throws Exception
    {
		return execute(filename, subroutine, params, true);
	}
	
	/**
     * 
     * Call a subroutine
     * @param filename the perl file
     * @param subroutine the subroutine to call
     * @param params the subroutine parameters
     * @param retry if true, retry once on a pooled connection after an IOException
     * @return the result values
	 * @throws Exception, IOException
     */
	public String[] execute(String filename, String subroutine, String[] params, boolean retry) 
        throws Exception
    {
		try {
			String SEPARATOR = "\u0001";
		
			_out.print(filename);
			_out.print(SEPARATOR);
			_out.print(subroutine);
			for(int n=0;n<params.length;n++){
				_out.print(SEPARATOR);
				_out.print("'");
				_out.print(encode(params[n]));
				_out.print("'");			
			}
				
			_out.print("\n");
					
			// skip other lines until a result; an error line fails the call
			String line;
			
			do{
				line = _in.readLine();
				if(line == null) {
	                Log.getLog("Device/Driver/Parser/Perl").error(this,"PerlServer: No Result or Error read calling " + subroutine + " in " + filename);
		        	throw new IOException("PerlServer: No Result or Error read");
				}
				if(line.startsWith("Error: ")) {
					throw new Exception("PerlServer: " + line);
				}
			}
			while( !line.startsWith("Result: "));
	
			line = line.substring("Result: ".length());
				
			// newline and carriage return are encoded as control characters 2 and 3
			line= line.replaceAll("\u0002", "\n");
			line= line.replaceAll("\u0003", "\r");
	
            if(line.indexOf(SEPARATOR) >= 0){
				List lines = new ArrayList();
				
				int idx = line.indexOf(SEPARATOR);
				while(idx >= 0){
					lines.add( line.substring(0, idx) );
					
					if (line.length() >= idx + SEPARATOR.length()) {
		                line = line.substring(idx + SEPARATOR.length());
		                idx = line.indexOf(SEPARATOR);
					} else {
						idx = -1;
					}
				}
				
				if(idx != line.length() - 1){
					lines.add(line);
				}
				
				return (String[]) lines.toArray(new String[lines.size()]);
			}
			else{
				return new String[]{line};
			}
		} catch (IOException ex) {
			_valid = false;
			if (retry) {
				return retry(filename, subroutine, params);
			} else {
				throw ex;
			}
		}
	
	}

	private String[] retry(String filename, String subroutine, String[] params) throws Exception { 
		// retry once on a connection from the pool, without further retries
		PerlConnection pconn = null;
		try {
			pconn = PerlConnection.getConnection();
			return pconn.execute(filename, subroutine, params, false);
		} finally { 
			if (pconn != null) pconn.close();
		}
	}
	
	private String encode(String input){
		if(input == null || input.length() == 0){
            return input;
        }

        StringBuffer sb = new StringBuffer(input.length() + 100);
        int ilen = input.length();

        for(int iloop=0; iloop<ilen; iloop++){
            char c = input.charAt(iloop);

            switch(c){
                case '"':
                    sb.append("%22");
                    break;
                case '%':
                    sb.append("%25");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("%0a");
                    break;
                default:
                    sb.append(c);
                    break;
            }
       }
       return sb.toString();
	}
	

	public boolean isValid() {
		if (!_valid) return false;
		if (_socket == null) return false;
		if (_out == null )return false;
		if (_in == null) return false;
		return true;
	}

	/**
	 * Close the connection.
	 */
	public void destroy() {
		
	    if(Log.getLog("System/Resources/Sockets").atTrace()) {
	        Log.getLog("System/Resources/Sockets").trace(this, "Closing sockets, input streams and output streams.");
	    }
    
        if (_out != null) {
            _out.println("exit");
        }

        List<Exception> exceptions = new ArrayList<Exception>();

        if (_out != null) {
            _out.flush();
            _out.close();
            _out = null;
        }
        if (_in != null) {
            try {
                _in.close();
            } catch (IOException e) {
                exceptions.add(e);
            } finally {
                _in = null;
            }
        }
        if (_socket != null) {
            try {
                _socket.close();
            } catch (IOException e) {
                exceptions.add(e);
            } finally {
                _socket = null;
            }
        }
        if (exceptions.size() > 0) {
        }
	}
}
