package org.jboss;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ExportException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.jms.MessageListener;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.net.ServerSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.jboss.security.SecurityAssociation;
import org.jboss.util.naming.NonSerializableFactory;
import org.jboss.web.WebContainer;
import org.jnp.server.NamingBeanImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the JBoss application server, the host program the beans of this project run in.
 * It does the host's part and no more:
 * <ul>
 * <li>starts JNP naming on 127.0.0.1, port <code>jnp.port</code> (1099) and RMI port
 * <code>jnp.rmiPort</code> (1098), and sets the naming system properties so that
 * <code>new InitialContext()</code> in this JVM reaches it;</li>
 * <li>deploys the services of <code>META-INF/*-service.xml</code>: each &lt;mbean code name&gt; is
 * registered on the platform MBeanServer, its &lt;attribute&gt;s are set, then create and start
 * are invoked;</li>
 * <li>runs the JMS broker (ActiveMQ, reached in this JVM only: vm://) with its connection factory
 * bound as <code>java:/ConnectionFactory</code>;</li>
 * <li>deploys the session beans of <code>META-INF/ejb-jar.xml</code>: a remote home bound under the
 * ejb-name, and a local home bound under <code>local/&lt;ejb-name&gt;</code> for EJBHomeFactory.
 * Each call of a remote interface carries the caller's principal (SecurityAssociation), and the
 * bean's method runs with it. Each message-driven bean gets its queue (bound under the JNDI name
 * of its activation property "destination") and the queue's messages, one at a time.</li>
 * </ul>
 * It prints one line when it is ready and runs until stopped; on stop it stops the services and
 * the naming. Start: <code>java -cp 'target/classes:target/lib/*' org.jboss.Main</code>
 */
public class Main {

	private static final String HOST = "127.0.0.1";

	/**
	 * Listens for calls on the exported beans on the loopback address only. One instance, so that
	 * RMI exports all beans on one port.
	 */
	private static final RMIServerSocketFactory s_loopback =
		port -> new ServerSocket(port, 0, InetAddress.getByName(HOST));

	/**
	 * The exported remote homes. The naming holds only their stubs, which keep no remote object
	 * alive, so the server holds them (the beans' exported objects are held by their callers).
	 */
	private static final List<Remote> s_homes = Collections.synchronizedList(new ArrayList<Remote>());

	/** Wrapper types of the primitive attribute types of a service, by type name. */
	private static final Map<String,String> s_wrappers = Map.of(
		"int", "java.lang.Integer", "long", "java.lang.Long", "short", "java.lang.Short",
		"byte", "java.lang.Byte", "boolean", "java.lang.Boolean", "double", "java.lang.Double",
		"float", "java.lang.Float");

	private boolean m_beansDeployed = false;
	private NamingBeanImpl m_namingBean;
	private org.jnp.server.Main m_naming;
	private final MBeanServer m_mbeanServer = ManagementFactory.getPlatformMBeanServer();
	private final List<ObjectName> m_services = new ArrayList<ObjectName>();
	private BrokerService m_broker;
	private ActiveMQConnectionFactory m_connectionFactory;
	private QueueConnection m_listeners;

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("jnp.port", 1099);
		int rmiPort = Integer.getInteger("jnp.rmiPort", 1098);
		System.setProperty("java.rmi.server.hostname", HOST);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		// the naming logs through java.util.logging: warnings and errors to the console
		System.setProperty("org.jboss.logging.provider", "jdk");

		final Main server = new Main();
		server.startNaming(port, rmiPort);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "shutdown"));
		try {
			server.startMessaging();
			server.deployServices();
			server.deployBeans();
			server.m_beansDeployed = true;
			server.deployServices();
			new WebContainer(HOST, Integer.getInteger("web.port", 8080));
		}
		catch (Exception e) {
			System.err.println("Server not started: deployment failed");
			e.printStackTrace();
			System.exit(1);
		}
		System.out.println("Server started on " + HOST + ":" + port);
		new CountDownLatch(1).await();
	}

	/**
	 * Starts JNP naming. A port that is taken ends the program with a message.
	 */
	private void startNaming(int port, int rmiPort) throws Exception {
		final ServerSocket socket;
		try {
			socket = new ServerSocket(port, 50, InetAddress.getByName(HOST));
		}
		catch (BindException e) {
			fail(port);
			return;
		}
		m_namingBean = new NamingBeanImpl();
		m_namingBean.start();
		m_naming = new org.jnp.server.Main();
		m_naming.setNamingInfo(m_namingBean);
		m_naming.setPort(port);
		m_naming.setRmiPort(rmiPort);
		m_naming.setBindAddress(HOST);
		m_naming.setRmiBindAddress(HOST);
		// the naming listens on the socket opened above
		m_naming.setJNPServerSocketFactoryBean(new ServerSocketFactory() {
			public ServerSocket createServerSocket(int p) { return socket; }
			public ServerSocket createServerSocket(int p, int backlog) { return socket; }
			public ServerSocket createServerSocket(int p, int backlog, InetAddress address) { return socket; }
		});
		try {
			m_naming.start();
		}
		catch (ExportException e) {
			fail(rmiPort);
		}
	}

	private static void fail(int port) {
		System.err.println("Server not started: port " + port + " on " + HOST
			+ " is in use (is the server already running?)");
		System.exit(1);
	}

	/**
	 * Stops the services in the reverse order of their start, then the naming.
	 */
	private void stop() {
		try {
			if (m_listeners != null) {
				m_listeners.close();
			}
			if (m_broker != null) {
				m_broker.stop();
			}
		}
		catch (Exception e) {
			System.err.println("Stopping the JMS broker failed: " + e);
		}
		List<ObjectName> services = new ArrayList<ObjectName>(m_services);
		Collections.reverse(services);
		for (ObjectName name : services) {
			try {
				invokeIfOffered(name, "stop");
				invokeIfOffered(name, "destroy");
				m_mbeanServer.unregisterMBean(name);
			}
			catch (Exception e) {
				System.err.println("Stopping " + name + " failed: " + e);
			}
		}
		if (m_naming != null) {
			m_naming.stop();
			m_namingBean.stop();
		}
		System.out.println("Server stopped");
	}

	/**
	 * The files of the META-INF directories on the class path whose names end with the suffix.
	 */
	private static List<File> deploymentFiles(String suffix) throws Exception {
		List<File> files = new ArrayList<File>();
		Enumeration<URL> dirs = Main.class.getClassLoader().getResources("META-INF");
		while (dirs.hasMoreElements()) {
			URL dir = dirs.nextElement();
			if ("file".equals(dir.getProtocol())) {
				File[] found = new File(dir.toURI()).listFiles((d, n) -> n.endsWith(suffix));
				Arrays.sort(found);
				files.addAll(Arrays.asList(found));
			}
		}
		return files;
	}

	private static List<Element> elements(File file, String tag) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
			.getElementsByTagName(tag);
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	/**
	 * The trimmed text of the element's first child element with the tag, or null.
	 */
	private static String childText(Element element, String tag) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	private static Class<?> load(String className) throws ClassNotFoundException {
		return className == null ? null
			: Class.forName(className, true, Thread.currentThread().getContextClassLoader());
	}

	// ---- services -------------------------------------------------------------------------

	/**
	 * Deploys the services that name no &lt;depends&gt; or, once the beans are deployed, those that
	 * do (they depend on a bean).
	 */
	private void deployServices() throws Exception {
		for (File file : deploymentFiles("-service.xml")) {
			for (Element mbean : elements(file, "mbean")) {
				if ((childText(mbean, "depends") != null) != m_beansDeployed) {
					continue;
				}
				ObjectName name = new ObjectName(mbean.getAttribute("name"));
				Object service = load(mbean.getAttribute("code")).getDeclaredConstructor().newInstance();
				m_mbeanServer.registerMBean(service, name);
				m_services.add(name);
				MBeanInfo info = m_mbeanServer.getMBeanInfo(name);
				for (Node n = mbean.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && "attribute".equals(((Element) n).getTagName())) {
						String attribute = ((Element) n).getAttribute("name");
						Object value = convert(n.getTextContent().trim(), attributeType(info, name, attribute));
						m_mbeanServer.setAttribute(name, new Attribute(attribute, value));
					}
				}
				invokeIfOffered(name, "create");
				invokeIfOffered(name, "start");
			}
		}
	}

	private static String attributeType(MBeanInfo info, ObjectName name, String attribute) {
		for (MBeanAttributeInfo a : info.getAttributes()) {
			if (a.getName().equals(attribute) && a.isWritable()) {
				return a.getType();
			}
		}
		throw new IllegalArgumentException(name + " has no writable attribute " + attribute);
	}

	/**
	 * The text converted to the type: a String as it is, else through the type's valueOf(String).
	 */
	private static Object convert(String text, String type) throws Exception {
		Class<?> c = load(s_wrappers.getOrDefault(type, type));
		return c == String.class ? text : c.getMethod("valueOf", String.class).invoke(null, text);
	}

	private void invokeIfOffered(ObjectName name, String operation) throws Exception {
		for (MBeanOperationInfo o : m_mbeanServer.getMBeanInfo(name).getOperations()) {
			if (o.getName().equals(operation) && o.getSignature().length == 0) {
				m_mbeanServer.invoke(name, operation, new Object[0], new String[0]);
				return;
			}
		}
	}

	// ---- JMS and message-driven beans -----------------------------------------------------

	private void startMessaging() throws Exception {
		m_broker = new BrokerService();
		m_broker.setBrokerName("nas");
		m_broker.setPersistent(false);
		m_broker.setUseJmx(false);
		m_broker.setUseShutdownHook(false); // the server's own stop ends it
		m_broker.start();
		m_connectionFactory = new ActiveMQConnectionFactory("vm://nas?create=false");
		// object messages carry the project's value objects
		m_connectionFactory.setTrustedPackages(Arrays.asList("com.soldator", "java.util", "java.lang"));
		Context context = new InitialContext();
		NonSerializableFactory.rebind(context, "java:/ConnectionFactory", m_connectionFactory, true);
		context.close();
	}

	/**
	 * Binds the bean's queue and makes one instance of the bean (setMessageDrivenContext,
	 * ejbCreate) its listener. A message the bean fails on is reported and not delivered again.
	 */
	private void deployMessageDrivenBean(Context context, Element mdb) throws Exception {
		String name = childText(mdb, "ejb-name");
		String destination = null;
		NodeList properties = mdb.getElementsByTagName("activation-config-property");
		for (int i = 0; i < properties.getLength(); i++) {
			if ("destination".equals(childText((Element) properties.item(i), "activation-config-property-name"))) {
				destination = childText((Element) properties.item(i), "activation-config-property-value");
			}
		}
		ActiveMQQueue queue = new ActiveMQQueue(destination);
		NonSerializableFactory.rebind(context, destination, queue, true);
		Object bean = load(childText(mdb, "ejb-class")).getDeclaredConstructor().newInstance();
		((MessageDrivenBean) bean).setMessageDrivenContext((MessageDrivenContext) Proxy.newProxyInstance(
			MessageDrivenContext.class.getClassLoader(), new Class<?>[] { MessageDrivenContext.class },
			(p, m, a) -> {
				throw new IllegalStateException("MessageDrivenContext." + m.getName()
					+ " is not offered by the application server stand-in");
			}));
		bean.getClass().getMethod("ejbCreate").invoke(bean);
		if (m_listeners == null) {
			m_listeners = m_connectionFactory.createQueueConnection();
			m_listeners.start();
		}
		QueueSession session = m_listeners.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		session.createReceiver(queue).setMessageListener(message -> {
			try {
				((MessageListener) bean).onMessage(message);
			}
			catch (RuntimeException e) {
				System.err.println(name + ".onMessage failed: " + e);
			}
			finally {
				SecurityAssociation.clear();
			}
		});
	}

	// ---- session beans --------------------------------------------------------------------

	private void deployBeans() throws Exception {
		Context context = new InitialContext();
		for (File file : deploymentFiles("ejb-jar.xml")) {
			if (!file.getName().equals("ejb-jar.xml")) {
				continue;
			}
			for (Element session : elements(file, "session")) {
				Deployment bean = new Deployment(childText(session, "ejb-name"),
					load(childText(session, "ejb-class")));
				Class<?> home = load(childText(session, "home"));
				if (home != null) {
					context.rebind(bean.m_name, bean.remoteHome(home, load(childText(session, "remote"))));
				}
				Class<?> localHome = load(childText(session, "local-home"));
				if (localHome != null) {
					NonSerializableFactory.rebind(context, "local/" + bean.m_name,
						bean.localHome(localHome, load(childText(session, "local"))), true);
				}
			}
			for (Element mdb : elements(file, "message-driven")) {
				deployMessageDrivenBean(context, mdb);
			}
		}
		context.close();
	}

	/**
	 * The server side of a bean's remote interface: runs a method of the bean for a caller.
	 */
	public interface Invoker extends Remote {
		Object invoke(String method, Class<?>[] types, Object[] args, Principal caller) throws Exception;
	}

	/**
	 * The client side of a bean's remote interface, which the remote home hands out: sends each
	 * call with the principal of the calling thread (SecurityAssociation) to the bean's Invoker.
	 */
	private static class ClientInvocation implements InvocationHandler, Serializable {
		private static final long serialVersionUID = 1L;

		private final String m_name;
		private final Invoker m_invoker;

		ClientInvocation(String name, Invoker invoker) {
			m_name = name;
			m_invoker = invoker;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return args[0] != null && Proxy.isProxyClass(args[0].getClass())
						&& Proxy.getInvocationHandler(args[0]) instanceof ClientInvocation
						&& ((ClientInvocation) Proxy.getInvocationHandler(args[0])).m_invoker.equals(m_invoker);
				case "hashCode":
					return m_invoker.hashCode();
				default:
					return m_name + "@" + m_invoker;
				}
			}
			return m_invoker.invoke(method.getName(), method.getParameterTypes(), args,
				SecurityAssociation.getPrincipal());
		}
	}

	/**
	 * One session bean: makes its instances and the proxies that call them.
	 */
	private static class Deployment {

		private final String m_name;
		private final Class<?> m_beanClass;
		/**
		 * The bean interfaces handed out and not called yet, kept alive until their client holds
		 * them (RMI keeps them from then on).
		 */
		private final List<Remote> m_handedOut = Collections.synchronizedList(new ArrayList<Remote>());

		Deployment(String name, Class<?> beanClass) {
			m_name = name;
			m_beanClass = beanClass;
		}

		/**
		 * The remote home: an exported proxy whose create methods return an exported proxy of the
		 * remote interface over a new bean.
		 */
		Remote remoteHome(Class<?> home, Class<?> remote) throws Exception {
			return export(home, s_homes, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return objectMethod(proxy, method, args);
				}
				if (method.getName().startsWith("create")) {
					Object bean = create(method, args, true);
					Invoker invoker = (Invoker) export(Invoker.class, m_handedOut, (p, m, a) -> {
						if (m.getDeclaringClass() == Object.class) {
							return objectMethod(p, m, a);
						}
						m_handedOut.remove(p);
						Principal previous = SecurityAssociation.getPrincipal();
						SecurityAssociation.setPrincipal((Principal) a[3]);
						try {
							return call(bean, (String) a[0], (Class<?>[]) a[1], (Object[]) a[2], true);
						} finally {
							SecurityAssociation.setPrincipal(previous);
						}
					});
					return Proxy.newProxyInstance(remote.getClassLoader(), new Class<?>[] { remote },
						new ClientInvocation(m_name, invoker));
				}
				throw missing(method.getName(), method.getParameterTypes(), true);
			});
		}

		/**
		 * The local home, which is also the local interface: its create methods return a proxy
		 * of the local interface over a new bean, its local-interface methods go to a new bean.
		 */
		Object localHome(Class<?> localHome, Class<?> local) {
			InvocationHandler handler = (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class) {
					return objectMethod(proxy, method, args);
				}
				if (method.getDeclaringClass().isAssignableFrom(localHome)) {
					if (!method.getName().startsWith("create")) {
						throw missing(method.getName(), method.getParameterTypes(), false);
					}
					Object bean = create(method, args, false);
					return Proxy.newProxyInstance(local.getClassLoader(), new Class<?>[] { local },
						(p, m, a) -> m.getDeclaringClass() == Object.class
							? objectMethod(p, m, a) : call(bean, m, a, false));
				}
				return call(create(null, null, false), method, args, false);
			};
			return Proxy.newProxyInstance(localHome.getClassLoader(),
				local == null ? new Class<?>[] { localHome } : new Class<?>[] { localHome, local }, handler);
		}

		/**
		 * @param holder keeps the exported object alive when not null
		 */
		private static Remote export(Class<?> type, List<Remote> holder, InvocationHandler handler)
			throws RemoteException {
			Remote proxy = (Remote) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
			if (holder != null) {
				holder.add(proxy);
			}
			return UnicastRemoteObject.exportObject(proxy, 0, null, s_loopback);
		}

		/**
		 * A new bean as the container makes it: instance, setSessionContext, then the ejbCreate
		 * method that matches the home's create method (ejbCreate() when there is none).
		 */
		private Object create(Method createMethod, Object[] args, boolean remote) throws Throwable {
			Object bean = m_beanClass.getDeclaredConstructor().newInstance();
			((SessionBean) bean).setSessionContext((SessionContext) Proxy.newProxyInstance(
				SessionContext.class.getClassLoader(), new Class<?>[] { SessionContext.class },
				(p, m, a) -> {
					if (m.getDeclaringClass() == Object.class) {
						return objectMethod(p, m, a);
					}
					throw new IllegalStateException("SessionContext." + m.getName()
						+ " is not offered by the application server stand-in");
				}));
			String name = createMethod == null ? "ejbCreate"
				: "ejbC" + createMethod.getName().substring(1);
			Class<?>[] types = createMethod == null ? new Class<?>[0] : createMethod.getParameterTypes();
			call(bean, name, types, args, remote);
			return bean;
		}

		private Object call(Object bean, Method method, Object[] args, boolean remote) throws Throwable {
			return call(bean, method.getName(), method.getParameterTypes(), args, remote);
		}

		/**
		 * Calls the bean's public method of that name and parameter types; what it throws reaches
		 * the caller as itself.
		 */
		private Object call(Object bean, String name, Class<?>[] types, Object[] args, boolean remote)
			throws Throwable {
			Method impl;
			try {
				impl = m_beanClass.getMethod(name, types);
			}
			catch (NoSuchMethodException e) {
				throw missing(name, types, remote);
			}
			synchronized (bean) {
				try {
					return impl.invoke(bean, args);
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}

		private Exception missing(String name, Class<?>[] types, boolean remote) {
			StringBuilder text = new StringBuilder("The bean ").append(m_name).append(" (")
				.append(m_beanClass.getName()).append(") has no method ").append(name).append('(');
			for (int i = 0; i < types.length; i++) {
				text.append(i == 0 ? "" : ", ").append(types[i].getName());
			}
			text.append(')');
			return remote ? new RemoteException(text.toString()) : new EJBException(text.toString());
		}

		private Object objectMethod(Object proxy, Method method, Object[] args) {
			switch (method.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return m_name + "@" + Integer.toHexString(System.identityHashCode(proxy));
			}
		}
	}
}
