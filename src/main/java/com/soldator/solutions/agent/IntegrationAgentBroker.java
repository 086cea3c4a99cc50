/*
 * Performs the server side of one approval round trip over UDP. deliver sends the device IP as a
 * datagram to the client host on the configured agent port, then binds port plus one and waits, up
 * to the agent/timeout setting, for a reply from that same host. The reply text decides the
 * result, and the caught resolution, I/O and security failures yield false. getPortFromConfig
 * supplies the port shared with IntegrationClientAgent and IntegrationAgentApplet.
 */
package com.soldator.solutions.agent;

import com.soldator.util.config.Config;
import com.soldator.util.config.OptionNotFoundException;
import com.soldator.util.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class IntegrationAgentBroker {
	
	public static final String INTEGRATION_AGENT_PORT ="integration_agent/tc_listening_port";
	public static final int DEFAULT_AGENT_CONFIG_PORT = 9907;
	public IntegrationAgentBroker() {

	}

	public boolean deliver(String clientHost, String deviceIp, String msg) {
		int port = getPortFromConfig();
		Log.getLog("External/Connector/Agent").trace(this,"Host to be used to send sockets to Integration Agent is ="+clientHost+" and port ="+port);
		try {
  			Log.getLog("External/Connector/Agent").trace(this,"Attempting to connect to "+clientHost);
   			DatagramSocket socket = new DatagramSocket();
   			String message = deviceIp.toString();
   			InetAddress address;
   			try {
   			address = InetAddress.getByName(clientHost);
   			DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), address, port);
           	Log.getLog("External/Connector/Agent").trace(this,"Connection established, will try to send the message:"+message);  
   			socket.send(packet);
   			} catch (IOException ex) {
   				// Closes the send socket before rethrowing, so the outer handlers log the failure
   				// and return false.
   				socket.close();
   				throw ex;
   			}
   			Log.getLog("External/Connector/Agent").trace(this,"Message: ["+message+"] sent, now will close socket"); 
        	socket.close();
        	Log.getLog("External/Connector/Agent").trace(this,"Now waiting for approval");
        	int size = 992;
        	byte[] inBuffer = new byte[size];
        	// Binds the reply port, e.g. 9908 for the default 9907; if another deliver already
        	// holds it, the bind fails and the result is false.
        	DatagramSocket inSock = new DatagramSocket(port+1);
        	// Timeout in milliseconds, 30000 unless configured; 0 makes receive wait without limit
        	// and skips the deadline check below.
        	int timeout = Config.getConfig().get("agent/timeout",30000);
        	inSock.setSoTimeout(timeout);
        	DatagramPacket inGram;
        	long deadline = System.currentTimeMillis() + timeout;
		    try {
		    	while (true) {
		    		inGram = new DatagramPacket(inBuffer,inBuffer.length);
		    		inSock.receive(inGram);
		    		// Only a datagram from the host the device IP was sent to ends the wait;
		    		// others are logged and dropped.
		    		if (address.equals(inGram.getAddress())) {
		    			break;
		    		}
		    		Log.getLog("External/Connector/Agent").trace(this,"Ignoring message from "+inGram.getAddress()+", expected "+address);
		    		if (timeout > 0) {
		    			long remaining = deadline - System.currentTimeMillis();
		    			if (remaining <= 0) {
		    				throw new SocketTimeoutException("Receive timed out");
		    			}
		    			// Shortens the socket timeout so the total wait stays within the original
		    			// deadline, e.g. a stray packet after 12000 ms of a 30000 ms limit leaves
		    			// 18000 ms.
		    			inSock.setSoTimeout((int) remaining);
		    		}
		    	}
   		    } catch (IOException ex) {
   			   	Log.getLog("External/Connector/Agent").error(this,"ERROR reading input socket:\n\t"+ex.getMessage());
   			   	inSock.close();
		    	return false;
   		    }
   		    String msgBuf = new String(inGram.getData(), 0, inGram.getLength());
   		    // Boolean parsing is case-insensitive and exact, so true or TRUE approve while any
   		    // other text, including true with a trailing newline, denies.
   		    Boolean result = new Boolean(msgBuf);
   		    inSock.close();
   		    return (result).booleanValue();
     	} catch (UnknownHostException ex) {
        	Log.getLog("External/Connector/Agent").error(this,"Couldn't resolve hostname: "+ex.getMessage());
        	return false;
     	} catch (IOException ex) {
        	Log.getLog("External/Connector/Agent").error(this,"Communication error occured "+ex.getClass().getName()+":"+ex.getMessage());
        	return false;
     	} catch (SecurityException ex) {
        	Log.getLog("External/Connector/Agent").error(this,"The security manager refused permission to connect to the remote TCP service: "+ex.getMessage());
        	return false;
     	}
	}

	public static void main(String[] argv) {
		IntegrationAgentBroker br = new IntegrationAgentBroker();
		br.deliver("localhost","1.1.","Test");
	}
	
	public static int getPortFromConfig() {
	      int portLocal = 0;
	      try {
	    	portLocal = Config.getConfig().getRequiredInt(INTEGRATION_AGENT_PORT);
	      } catch (OptionNotFoundException onfe)  {
	        portLocal = DEFAULT_AGENT_CONFIG_PORT;
	      } catch (Exception ex) {
	    	Log.getLog("External/Connector/Agent").error(null,"Fatal Error while reading config, port will be as default ="+DEFAULT_AGENT_CONFIG_PORT);
	        portLocal = DEFAULT_AGENT_CONFIG_PORT; 
	        }
	    return portLocal;
	}
}
