package com.hp.nas.datasource;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jnp.server.NamingBeanImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * For tests that need the database: starts JNP naming in this JVM and deploys the datasource
 * service from META-INF/nas-ds-service.xml on the platform MBeanServer, as the server does.
 */
public class DataSourceDeployment {
	public static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();
	/** The naming of this JVM, once deploy has run. */
	public static NamingBeanImpl s_naming;

	/**
	 * Returns the name of the started service.
	 */
	public static ObjectName deploy() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		s_naming = new NamingBeanImpl();
		s_naming.start();

		Element mbean = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(DataSourceDeployment.class.getResourceAsStream("/META-INF/nas-ds-service.xml"))
				.getElementsByTagName("mbean").item(0);
		ObjectName name = new ObjectName(mbean.getAttribute("name"));
		SERVER.registerMBean(Class.forName(mbean.getAttribute("code")).getDeclaredConstructor().newInstance(), name);
		NodeList attributes = mbean.getElementsByTagName("attribute");
		for (int i = 0; i < attributes.getLength(); i++) {
			Element a = (Element) attributes.item(i);
			SERVER.setAttribute(name, new Attribute(a.getAttribute("name"), a.getTextContent().trim()));
		}
		SERVER.invoke(name, "create", new Object[0], new String[0]);
		SERVER.invoke(name, "start", new Object[0], new String[0]);
		return name;
	}

	public static void undeploy(ObjectName name) throws Exception {
		SERVER.invoke(name, "destroy", new Object[0], new String[0]);
		SERVER.unregisterMBean(name);
	}
}
