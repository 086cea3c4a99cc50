package org.jboss.web;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.BindException;
import java.net.URL;
import java.security.Principal;
import java.util.Base64;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.security.SecurityAssociation;
import org.mortbay.jetty.Request;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandlerCollection;
import org.mortbay.jetty.handler.HandlerWrapper;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Stands in for the web container of the JBoss application server (org.jboss.Main starts it): an
 * embedded Jetty 6 (servlet 2.5) on 127.0.0.1, port <code>web.port</code> (8080), that deploys
 * each web application directory <code>NAME.war</code> of the class path's directories at
 * <code>/NAME</code>, by its <code>WEB-INF/web.xml</code>, its classes from the server's class
 * path.
 * <p>
 * The web container's part of the security association: as a remote bean call carries the
 * principal its client names (see org.jboss.Main), a request carries it in the header
 * <code>X-Principal</code> (the principal, Java-serialized, Base64); the request's thread runs
 * with it (SecurityAssociation) and the request gives it as its user principal. A request
 * without it runs with none. No password is checked here.
 */
public class WebContainer {

	/** The header of the principal a request carries. */
	public static final String PRINCIPAL_HEADER = "X-Principal";

	private final Server m_server = new Server();

	/**
	 * Starts the container with the web applications found; when the port is taken it says so
	 * and does not start.
	 */
	public WebContainer(String host, int port) throws Exception {
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost(host);
		connector.setPort(port);
		m_server.addConnector(connector);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		Enumeration<URL> roots = WebContainer.class.getClassLoader().getResources("");
		while (roots.hasMoreElements()) {
			URL root = roots.nextElement();
			if (!"file".equals(root.getProtocol())) {
				continue;
			}
			File[] wars = new File(root.toURI()).listFiles((d, n) -> n.endsWith(".war"));
			for (File war : wars) {
				WebAppContext context = new WebAppContext(war.getPath(),
					"/" + war.getName().substring(0, war.getName().length() - ".war".length()));
				context.setParentLoaderPriority(true);
				contexts.addHandler(context);
			}
		}
		HandlerWrapper security = new HandlerWrapper() {
			public void handle(String target, HttpServletRequest request, HttpServletResponse response, int dispatch)
				throws IOException, ServletException {
				Principal previous = SecurityAssociation.getPrincipal();
				Principal principal = principal(request.getHeader(PRINCIPAL_HEADER));
				SecurityAssociation.setPrincipal(principal);
				Request.getRequest(request).setUserPrincipal(principal);
				try {
					super.handle(target, request, response, dispatch);
				} finally {
					SecurityAssociation.setPrincipal(previous);
				}
			}
		};
		security.setHandler(contexts);
		m_server.setHandler(security);
		m_server.setStopAtShutdown(true);
		try {
			m_server.start();
		} catch (BindException e) {
			// the server goes on without it, as a host whose web port is taken would
			m_server.stop();
			System.err.println("Web container not started: port " + port + " on " + host + " is in use");
		}
	}

	private static Principal principal(String header) throws ServletException {
		if (header == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(header)))) {
			return (Principal) in.readObject();
		} catch (Exception e) {
			throw new ServletException("Bad " + PRINCIPAL_HEADER + " header: " + e);
		}
	}
}
