/*
 * Runs on the user's host as a thread that waits for approval requests from the server. Each UDP
 * datagram received on the configured port carries a device IP; the thread opens a new
 * IntegrationAgentFrame with an applet for that device and goes straight back to receive, so
 * several windows can be open at once. The socket is bound in run and released by shutdownServices
 * when a receive fails or the object is finalized.
 */
package com.soldator.solutions.agent;

import com.soldator.util.config.Config;
import com.soldator.util.config.OptionNotFoundException;
import com.soldator.util.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class IntegrationClientAgent extends Thread {

	private boolean   socketOpen = false;
	
    private int port;
	
	/**
	 * Datagrams longer than this are truncated to 8192 bytes when received.
	 */
	private static final int IN_BUF_SZ = 8192;
	private DatagramSocket inSock;
	private DatagramPacket inGram;
	private byte[] inBuffer =null;
	public static final String INTEGRATION_AGENT_PORT ="integration_agent/tc_listening_port";
	public static final int DEFAULT_AGENT_CONFIG_PORT = 9907;
	public IntegrationClientAgent() {

       	inGram = null;
       	setConfiguration();
	}
	
	private void setConfiguration() {
		port = getPortFromConfig();
		Log.getLog("External/Connector/Agent").trace(this,"Port to be used to listen from Opsware Network Automation is ="+port);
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
	
	/**
	 * Binds the listening port and allocates the receive buffer; socketOpen records that inSock
	 * may be closed. A bind failure is rethrown with the port in the message.
	 */
	public void startupServices() throws SocketException {
       
		try{
      		inSock = new DatagramSocket(port);
      		inBuffer = new byte[IN_BUF_SZ];
      		socketOpen = true;
   		   } catch (SocketException ex) {
      		throw new SocketException("FATAL!! could not create input socket on port '"+port+"'\n\t"+ex.getMessage());
   		   }
    }

    public void shutdownServices() {
   		// Guarded by socketOpen so repeated calls, from run and finalize, close the socket only
   		// once.
   		if( socketOpen) {
      		inSock.close();
      		socketOpen=false;
   		}
    }

    @Override
    public void finalize() {
   		shutdownServices();
    }

	@Override
	public void run () {
		String msgBuf;
		int packetCount = 0;

		Log.getLog("External/Connector/Agent").trace(this,"Integration agent Establishing communications...");

   		try{ 
     		startupServices();
  		 } catch (SocketException se) {
      		System.err.println(se.getMessage());
      		// Without a bound socket the thread ends at once and no requests are served.
      		return;
   		 }

		Log.getLog("External/Connector/Agent").trace(this,"Listening for incoming packets...");


		while(true) {
      		try{
         		inGram = new DatagramPacket( inBuffer, inBuffer.length);
         		inSock.receive(inGram);
      		} catch (IOException ex) {
         
         		System.err.println("ERROR reading input socket:\n\t"+ex.getMessage());
         		Log.getLog("External/Connector/Agent").trace(this,"Shutting down communications...");
         		shutdownServices();
         		return;
      		}
	  		// Only the received length is decoded, since the reused buffer may still hold bytes
	  		// from an earlier, longer packet.
	  		String msgBufLoc = new String(inGram.getData(), 0, inGram.getLength());
	  		msgBuf = msgBufLoc;
      		packetCount++;
	  		Log.getLog("External/Connector/Agent").trace(this,"Packets received: "+packetCount+".");
      		
      		InetAddress iaddress = inGram.getAddress();
      		Log.getLog("External/Connector/Agent").trace(this,"<"+iaddress.toString()+"> ");
      		Log.getLog("External/Connector/Agent").trace(this,msgBuf);
      		IntegrationAgentApplet applet = new IntegrationAgentApplet();
      		// The payload is used as the device IP exactly as IntegrationAgentBroker.deliver sent
      		// it, and must be set before the frame calls init.
      		applet.setDeviceIp(msgBuf);
			new IntegrationAgentFrame("Integration Agent Test", applet, 20,
               		20, 450, 125);
        }

    }

    public static void main(String[] argv) {
        IntegrationClientAgent agent = new IntegrationClientAgent();
		agent.start();
	}
}
