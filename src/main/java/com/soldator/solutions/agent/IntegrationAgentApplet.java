/*
 * Asks the user for a numeric ticket id for one device, stores it on that device, and tells the
 * waiting server that access is approved. The device IP is set before init, which builds the form.
 * Pressing Enter validates the id and runs a mod device command that saves it as the TicketId
 * custom value. On success, sendApproval sends the text true by UDP to the application server host
 * on the agent port plus one, and sets the shared s_isExit flag that lets the frame close.
 */
package com.soldator.solutions.agent;

import com.soldator.api.Result;
import com.soldator.api.Session;
import com.soldator.util.config.Config;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

class IntegrationAgentApplet extends Applet implements ActionListener {

	private java.awt.TextField id;
	private java.awt.TextField err;

	private String deviceIp;

	private java.awt.event.ActionListener external;
	/**
	 * Static, so every applet instance and IntegrationAgentFrame share it; it is set only after an
	 * approval datagram has been sent.
	 */
	public static boolean s_isExit=false; 
    DatagramSocket out_socket ;
    /**
     * Reply port: the configured agent port plus one, e.g. 9907 gives 9908, which matches the port
     * IntegrationAgentBroker listens on when both read the same setting.
     */
    private int to_port;

	public IntegrationAgentApplet() {
	}

	@Override
	public void init() {
		super.init();
		to_port = IntegrationClientAgent.getPortFromConfig()+1;
		// Builds the form now, so deviceIp and the external listener must already be set;
		// IntegrationAgentFrame calls setWinListener and the client agent calls setDeviceIp before
		// init runs.
		establishContents();
	}

	public void setWinListener( java.awt.event.ActionListener win ) {
		external = win;
	}

	public void setDeviceIp(String dIp) {
		deviceIp = dIp;
	}

	public void sendMessage() {
		// Only a non-empty run of digits passes: 4711 is accepted, while 47a, or 4711 with a
		// trailing space, fails the matches test.
		if (( id.getText() == null ) || ( "".equals(id.getText().trim())) || !id.getText().matches("[0-9]+") ) {
			error("Error: please provide numeric ticket id");
		} else {
			try {
				Session s = new Session();
				s.open("admin","<password>");

				// Stores the ticket id on the device addressed by the received IP, e.g. ticket
				// 4711 becomes custom value 4711 under the name TicketId.
				String comm = "mod device -ip " + deviceIp + 
				" -customname TicketId -customvalue "+
				id.getText();
			
				Result res;
				try {
					res = s.exec( comm );
				} finally {
					// The session is closed even when exec throws; the exception then reaches the
					// outer catch and is shown in the error field.
					s.close();
				}

				if (res.getSucceeded()) {
					System.out.println("Everything approved");
					sendApproval("true");
				} else {
					error( res.getStackTrace() );
				}
			} catch ( Exception ex ) {
				ex.printStackTrace();
				err.setText( ex.getMessage() );
			}
		}
	}

	private void sendApproval(String message) {
		String syslogURL = Config.getConfig().get("connect/AppServerURL", "localhost:1099");
		// Splits at the first colon only, so localhost:1099 yields host localhost; the port part
		// of the URL is ignored in favour of to_port.
		String [] strArr = syslogURL.split(":",2);
		String host = strArr[0];
		System.out.println("Host to be used to send sockets to TC is ="+host+" and port ="+to_port);
		try {
  			System.out.println("Attempting to connect to "+host);
        	System.out.println("Connection established, will try to send the message:"+message);
        	InetAddress address = InetAddress.getByName(host);
   			out_socket = new DatagramSocket();
   			DatagramPacket packet = new DatagramPacket(message.getBytes(), message.length(), address, to_port);  
   			out_socket.send(packet);
   			// Reached only after send returns, so the frame closes only once the approval has left
   			// this host.
   			s_isExit = true;
   			System.out.println("Message: ["+message+"] sent, now will close socket"); 
        	out_socket.close();
     	} catch (UnknownHostException ex) {
        	System.err.println("Couldn't resolve hostname: "+ex.getMessage());
        	error("Error: couldn't resolve hostname: "+ex.getMessage());
     	} catch (IOException ex) {
        	System.err.println("Communication error occured "+ex.getClass().getName()+":"+ex.getMessage());
        	error("Error: communication error "+ex.getClass().getName()+":"+ex.getMessage());
     	} catch (SecurityException ex) {
        	System.err.println("The security manager refused permission to connect to the remote TCP service: "+ex.getMessage());
        	error("Error: permission to connect refused: "+ex.getMessage());
     	}
	}

	public void browse() {
		if (( id.getText() == null ) || ( "".equals(id.getText().trim())) ) {
			error("Error: please provide numeric ticket id");
		} else {  
			try {
				String url = "http://tickets.example/Ticket/Display.html?id="+id.getText();
				com.soldator.solutions.agent.BrowserControl.displayURL(url);
			} catch ( Exception ex ) {
				ex.printStackTrace();
				err.setText( ex.getMessage() );
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals("SEND")) {
			sendMessage();
		} else if (command.equals("BROWSE")) {
			browse();
		}
	}


	public void establishContents () {
		int row=0;
		java.awt.Panel pan = new java.awt.Panel();
		pan.setLayout(new java.awt.GridBagLayout());

		java.awt.Label lbl = new java.awt.Label("Please enter ticket id for device "+deviceIp+":");
		constrain(pan, lbl, 2, 18, 0, row, 1, 1, 0.0, 0.0);

		id = new java.awt.TextField(10);
		id.setEditable(true);


		constrain(pan, id, 0, 11, 1, row, 1,1,1.0, 0.0);

		row++;
		java.awt.Button send_it= new java.awt.Button("Enter");
		send_it.setActionCommand("SEND");
		send_it.addActionListener(this);
		// Added after the applet's own listener, so with listeners called in the order added the
		// frame sees s_isExit after sendMessage has run.
		send_it.addActionListener(external);
		constrain(pan,send_it,0,17,0,row,2,1,1.0, 0.0);
		java.awt.Button browse_it= new java.awt.Button("Browse");
		browse_it.setActionCommand("BROWSE");
		browse_it.addActionListener(this);
		constrain(pan,browse_it,0,10,0,row,2,1,1.0, 0.0);


		row++;
		err = new java.awt.TextField(20);
		err.setEditable(false);
		constrain(pan, err, 2, 15, 0, row, 4, 0, 1.0, 0.0);


        setLayout(new java.awt.GridBagLayout());
        constrain(this, pan, GridBagConstraints.BOTH, GridBagConstraints.NORTH,
                0, 0, 1, 1, 1, 1.0);
	}

	/**
	 * The container must already use a GridBagLayout, otherwise the cast throws
	 * ClassCastException.
	 */
	public void constrain (Container container, Component component, int fill, int anchor, 
   		int gx, int gy, int gw, int gh, double wx, double wy) {
        GridBagConstraints c = new GridBagConstraints();
		c.fill = fill;
		c.anchor = anchor;
		c.gridx = gx;
		c.gridy = gy;
		c.gridwidth = gw;
		c.gridheight = gh;
		c.weightx = wx;
		c.weighty = wy;
        ((GridBagLayout)container.getLayout()).setConstraints(component, c);
        container.add(component);
	}

	private void error (String msg) {
		err.setText( msg );
		err.setForeground( Color.red);
	}

	@Override
	public void stop() {
        try {
           if ( out_socket != null ) {
             out_socket.close();
           } else {
  		   	 // When nothing was sent, binds and releases the reply port; any failure, such as the
  		   	 // port being in use, is printed and ignored.
  		   	 out_socket = new DatagramSocket(to_port);  
  		   	 out_socket.close();
           }
        } catch (Exception ex) {
           System.err.println("Tried to close out socket, it is ok if failed, msg:"+ex);
        }
    }


}
