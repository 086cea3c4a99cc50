package com.soldator.solutions.agent;

import static com.soldator.ServerProcess.sql;
import static com.soldator.ServerProcess.sqlValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.api.Result;
import com.soldator.appserver.CLIProcessing;
import com.soldator.connect.SessionFactory;
import com.soldator.util.config.Config;

/**
 * The desktop integration agent and its broker, with the server in its own JVM on 127.0.0.1.
 * This install has no licence, so the agent's login is refused; its command is sent to the
 * CLIProcessing bean as the agent sends it after a login. The dialog needs a display (run with
 * DISPLAY set, e.g. under Xvfb); without one that part is skipped.
 */
public class IntegrationAgentTest {
	private static final String PORT = "21799";
	private static final int AGENT_PORT = 21795;
	private static final String CLEANUP = "DELETE FROM RN_DEVICE WHERE DeviceID = 901621";
	private static ServerProcess s_server;

	@BeforeClass
	public static void startServer() throws Exception {
		sql(CLEANUP, "INSERT INTO RN_DEVICE (DeviceID, PrimaryIPAddress, HostName, ManagementStatus, ExcludeFromPoll,"
			+ " SiteID, DeviceGroup1ID) VALUES (901621, '127.0.16.21', 'r1621', 0, 0, 1, 1)");
		s_server = ServerProcess.server("-Djnp.port=" + PORT, "-Djnp.rmiPort=21798");
		Config.getConfig().set("connect/AppServerURL", "127.0.0.1:" + PORT);
		Config.getConfig().set(IntegrationClientAgent.INTEGRATION_AGENT_PORT, String.valueOf(AGENT_PORT));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		s_server.stop();
		sql(CLEANUP);
	}

	@Test
	public void theAgentsCommandSetsTheCustomFieldThatShowDeviceShows() throws Exception {
		CLIProcessing cli = (CLIProcessing) SessionFactory.getInstance().getSessionBean("CLIProcessing");
		Result result = cli.processThinAPI("mod device -ip 127.0.16.21 -customname TicketId -customvalue 4711", 0, 1);
		assertTrue(result.toString(), result.getSucceeded());
		assertEquals("4711", sqlValue("SELECT DeviceCustom1 FROM RN_DEVICE WHERE DeviceID = 901621"));
		String show = cli.processCLI("show device -ip 127.0.16.21", 0, 1).m_result;
		assertTrue(show, show.startsWith("200 OK:\nDeviceID: 901621\n") && show.endsWith("\nTicketId: 4711"));

		assertEquals("500 Internal Server Error: There is no custom field Ticket of RN_DEVICE.",
			cli.processCLI("mod device -ip 127.0.16.21 -customname Ticket -customvalue 1", 0, 1).m_result);
	}

	@Test
	public void aPacketOpensTheDialogWhoseTicketIsApprovedAndCancellingSendsNothing() throws Exception {
		Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
		IntegrationClientAgent agent = new IntegrationClientAgent();
		agent.start();
		try {
			Thread.sleep(500);
			CompletableFuture<Boolean> approved = deliver();
			IntegrationAgentFrame frame = waitForDialog();
			IntegrationAgentApplet applet = (IntegrationAgentApplet) frame.getComponent(0);
			List<Component> parts = components(applet);
			assertEquals("Please enter ticket id for device 127.0.16.21:", ((Label) parts.get(0)).getText());
			TextField id = (TextField) parts.get(1);
			TextField error = (TextField) parts.get(4);

			id.setText("T1");
			applet.actionPerformed(new ActionEvent(parts.get(2), ActionEvent.ACTION_PERFORMED, "SEND"));
			assertEquals("Error: please provide numeric ticket id", error.getText());
			id.setText("4711");
			applet.actionPerformed(new ActionEvent(parts.get(2), ActionEvent.ACTION_PERFORMED, "SEND"));
			// the login is refused (no licence here); what follows it, the command, is the test above
			assertTrue(error.getText(), error.getText().startsWith("Could not connect to server:127.0.0.1:" + PORT
				+ ", Login "));
			Method approval = IntegrationAgentApplet.class.getDeclaredMethod("sendApproval", String.class);
			approval.setAccessible(true);
			approval.invoke(applet, "true");
			assertTrue(approved.get(10, TimeUnit.SECONDS));
			frame.shutdown();

			Config.getConfig().set("agent/timeout", "2000");
			CompletableFuture<Boolean> cancelled = deliver();
			frame = waitForDialog();
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			assertFalse(frame.isDisplayable());
			assertFalse(cancelled.get(10, TimeUnit.SECONDS));
		} finally {
			agent.shutdownServices();
			for (Frame f : Frame.getFrames()) {
				f.dispose();
			}
		}
	}

	/**
	 * What the approval plug-in does: hands the device's address to the agent on this host and
	 * waits for the answer.
	 */
	private static CompletableFuture<Boolean> deliver() {
		return CompletableFuture.supplyAsync(() -> new IntegrationAgentBroker().deliver("127.0.0.1", "127.0.16.21",
			"from the test"));
	}

	private static IntegrationAgentFrame waitForDialog() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof IntegrationAgentFrame && frame.isShowing()) {
					return (IntegrationAgentFrame) frame;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog opened");
	}

	/**
	 * The label, the ticket field, the Enter and Browse buttons and the error field of the dialog.
	 */
	private static List<Component> components(Container container) {
		List<Component> parts = new ArrayList<Component>();
		for (Component c : container.getComponents()) {
			if (c instanceof Container) {
				parts.addAll(components((Container) c));
			} else {
				parts.add(c);
			}
		}
		return parts;
	}
}
