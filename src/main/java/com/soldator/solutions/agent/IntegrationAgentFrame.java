/*
 * Hosts an IntegrationAgentApplet in a window, running its init and start as a browser would and
 * stopping it on close.
 */
package com.soldator.solutions.agent;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class IntegrationAgentFrame extends Frame implements ActionListener {

	private IntegrationAgentApplet applet;

	public IntegrationAgentFrame(String title, IntegrationAgentApplet app,
			int x, int y, int w, int h) {
		super(title);
		applet = app;

		// Must precede init, which attaches this frame to the Enter button.
		applet.setWinListener(this);
		applet.init();
		add("Center", applet);
		pack();
		setLocation(x, y);
		setSize(w, h);

		show();
		applet.start();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				shutdown();
			}
		});
	}

	public void shutdown() {
		applet.stop();
		this.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		// Closes the window only after the applet has sent an approval.
		if (command.equals("SEND") && IntegrationAgentApplet.s_isExit) {
            shutdown();
		}
	}

}
