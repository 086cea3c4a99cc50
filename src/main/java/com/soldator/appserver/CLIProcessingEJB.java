package com.soldator.appserver;

import com.soldator.api.Result;
import com.soldator.appserver.persistence.CustomDataVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.cli.Argument;
import com.soldator.cli.CLIResult;
import com.soldator.cli.Command;
import com.soldator.cli.Messages;
import com.soldator.cli.OptionError;
import com.soldator.cli.Options;
import com.soldator.cli.ParseResult;
import com.soldator.cli.Parser;
import com.soldator.formatting.VOFormatter;
import com.soldator.security.Permission;
import com.soldator.security.PermissionException;
import com.soldator.security.TCPrincipal;
import com.soldator.security.TCSecurityAssociation;
import com.soldator.util.DateUtil;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Runs the command lines of the command-line client (processCLI: text) and the Java API
 * (processThinAPI: a Result with text or a ResultSet). A line is parsed by cli.Parser, its
 * command found in the command table (cli.Command), its options checked, the user's permission
 * checked (security.Permission), and the command's bean method called through the bean's local
 * interface, as the user who sent the line. Text output is made by the value objects'
 * formatters (formatting.VOFormatter).
 */
public class CLIProcessingEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("API/CLI");

	private static final String VO_PACKAGE = "com.soldator.appserver.persistence.";

	private static final String COLLECTION_PREFIX = "Collection:";

	/** The options that set a custom field of the command's table by its name. */
	private static final String CUSTOM_NAME = "customname";
	private static final String CUSTOM_VALUE = "customvalue";

	/**
	 * What a command line came to: the status (a cli.Messages code) and its line, and the value
	 * the command's method returned or the exception it ended in.
	 */
	private static class Outcome {
		private boolean m_userDeleted;
		private boolean m_succeeded;
		private String m_status;
		private String m_statusLine;
		private Command m_command;
		private Object m_value;
		private Throwable m_exception;

		private Outcome fail(String status, String statusLine) {
			m_status = status;
			m_statusLine = statusLine;
			return this;
		}
	}

	public CLIResult processCLI(String input, int privilegeLevel, int userID) {
		Outcome outcome = run(input, privilegeLevel, userID);
		if (outcome.m_userDeleted) {
			return new CLIResult(Messages.USER_DELETED);
		}
		if (!outcome.m_succeeded) {
			return new CLIResult(outcome.m_statusLine, outcome.m_exception == null ? null
				: ExceptionSupport.getStackTrace(outcome.m_exception));
		}
		try {
			String text = formatText(outcome, userID);
			return new CLIResult(text == null ? outcome.m_statusLine : outcome.m_statusLine + "\n" + text);
		} catch (Exception e) {
			sLog.error(this, "Cannot format the result of: " + input, e);
			return new CLIResult(Messages.INTERNAL_SERVER_ERROR + ": " + ExceptionSupport.getRootMessage(e),
				ExceptionSupport.getStackTrace(e));
		}
	}

	public Result processThinAPI(String input, int privilegeLevel, int userID) {
		Outcome outcome = run(input, privilegeLevel, userID);
		if (outcome.m_userDeleted) {
			return new Result(false, Messages.USER_DELETED, Messages.DISCONNECT_DELETED_USER, null);
		}
		if (!outcome.m_succeeded) {
			return new Result(false, outcome.m_status, outcome.m_statusLine, outcome.m_exception == null
				? null : ExceptionSupport.getStackTrace(outcome.m_exception));
		}
		try {
			Object value = outcome.m_value;
			Class voClass = getValueObjectClass(outcome.m_command, value);
			if (voClass != null) {
				Collection rows = value instanceof Collection ? (Collection) value : Collections.singletonList(value);
				return new Result(rows, voClass, outcome.m_status);
			}
			String text = formatText(outcome, userID);
			return new Result(text == null ? outcome.m_statusLine : text, outcome.m_status);
		} catch (Exception e) {
			sLog.error(this, "Cannot make the result of: " + input, e);
			return new Result(false, Messages.INTERNAL_SERVER_ERROR.substring(0, 3),
				Messages.INTERNAL_SERVER_ERROR + ": " + ExceptionSupport.getRootMessage(e),
				ExceptionSupport.getStackTrace(e));
		}
	}

	/**
	 * Runs the command line as the user (the principal of the thread while it runs).
	 */
	private Outcome run(String input, int privilegeLevel, int userID) {
		Outcome outcome = new Outcome();
		UserVO user;
		try {
			user = getUserMgmt().lookupUserByID(new Integer(userID));
		} catch (ValueObjectError e) {
			outcome.m_userDeleted = true;
			return outcome;
		}
		TCPrincipal caller = TCSecurityAssociation.getPrincipal();
		TCSecurityAssociation.setPrincipal(new TCPrincipal(user.getUserID(), user.getUserName()));
		try {
			ParseResult parsed = Parser.parse(input);
			if (parsed.hasSyntaxError()) {
				return outcome.fail(Messages.BAD_REQUEST.substring(0, 3),
					Messages.BAD_REQUEST + ": " + parsed.getSyntaxErrorDescription());
			}
			Command command = Command.getCommand(parsed.getCommandString());
			if (command == null) {
				return outcome.fail(Messages.NOT_FOUND.substring(0, 3),
					Messages.NOT_FOUND + ": " + parsed.getCommandString());
			}
			outcome.m_command = command;
			Map options = parsed.getArgumentMap();
			try {
				command.checkOptions(options);
			} catch (OptionError e) {
				return outcome.fail(Messages.BAD_REQUEST.substring(0, 3), Messages.BAD_REQUEST + ": " + e.getMessage());
			}
			try {
				Permission.checkPermission(command.getName(), user.getUserID(), new Short((short) privilegeLevel),
					command, getTargetArgument(command, options));
				outcome.m_value = invoke(command, options, user);
			} catch (InvocationTargetException e) {
				outcome.m_exception = e.getCause();
				if (e.getCause() instanceof PermissionException) {
					return outcome.fail(Messages.NOT_ENOUGH_PRIVIL,
						Messages.OPERATION_FAILED + ": " + e.getCause().getMessage());
				}
				String failure = Messages.GENERIC_FAILURE.equals(command.getFailureCode()) ? ""
					: Messages.lookupMessage(command.getFailureCode()) + ": ";
				return outcome.fail(command.getFailureCode(),
					Messages.OPERATION_FAILED + ": " + failure + ExceptionSupport.getRootMessage(e.getCause()));
			} catch (PermissionException e) {
				return outcome.fail(Messages.NOT_ENOUGH_PRIVIL, Messages.OPERATION_FAILED + ": " + e.getMessage());
			}
			if (command.getReturnClassName() == null) {
				// a status command: its line says it all
				outcome.m_value = null;
			}
			outcome.m_succeeded = true;
			outcome.m_status = command.getSuccessCode();
			outcome.m_statusLine = Messages.SUCCESS + ":" + (Messages.GENERIC_SUCCESS.equals(command.getSuccessCode())
				? "" : " " + Messages.lookupMessage(command.getSuccessCode()).trim());
			return outcome;
		} catch (Throwable t) {
			sLog.error(this, "Command failed: " + input, t);
			outcome.m_exception = t;
			return outcome.fail(Messages.INTERNAL_SERVER_ERROR.substring(0, 3),
				Messages.INTERNAL_SERVER_ERROR + ": " + ExceptionSupport.getRootMessage(t));
		} finally {
			TCSecurityAssociation.setPrincipal(caller);
		}
	}

	/**
	 * The argument the permission check is handed: the first given option that names a device
	 * (of type IP), or else none.
	 */
	private static Argument getTargetArgument(Command command, Map options) {
		for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Options.OptionItem item = command.getOptions().getOption((String) entry.getKey());
			if ("IP".equals(item.m_type)) {
				return new Argument((String) entry.getKey(), item.m_type, (String) entry.getValue());
			}
		}
		return null;
	}

	// ---- calling the command's method -----------------------------------------------------

	/**
	 * Calls the command's method on its bean with the arguments of the command table.
	 *
	 * @throws InvocationTargetException what the bean method threw
	 */
	private Object invoke(Command command, Map options, UserVO user) throws Exception {
		Object bean = getLocalBean(command.getSessionBeanName());
		Set used = new HashSet();
		List valueObjects = new ArrayList();
		Object[] args = resolve(bean, splitArguments(command.getArgumentList()), options, user, used, valueObjects);
		Map fields = getFieldOptions(command, options);
		for (Iterator it = valueObjects.iterator(); it.hasNext();) {
			setFields(it.next(), command, fields, used);
		}
		return call(bean, command.getMethodName(), args);
	}

	/**
	 * The options, with -customname N -customvalue V given as the option of the column that the
	 * custom field N of the command's table is kept in (for RN_DEVICE e.g. -devicecustom1 V).
	 */
	private static Map getFieldOptions(Command command, Map options) {
		if (command.getCustomTableName() == null || !options.containsKey(CUSTOM_NAME)) {
			return options;
		}
		Map fields = new HashMap(options);
		String name = (String) fields.remove(CUSTOM_NAME);
		String value = (String) fields.remove(CUSTOM_VALUE);
		for (Iterator it = getCustomDataMgmt().listCustomData(command.getCustomTableName()).iterator(); it.hasNext();) {
			CustomDataVO field = (CustomDataVO) it.next();
			if (field.getFieldName().equalsIgnoreCase(name)) {
				fields.put(field.getColumnName().toLowerCase(), value);
				return fields;
			}
		}
		throw new RenditionUncheckedException(Message.get("cli/no_custom_field", name, command.getCustomTableName()));
	}

	/**
	 * The bean's local interface: the local home of the bean (which the server binds as
	 * "&lt;bean&gt;Local") creates it.
	 */
	private static Object getLocalBean(String beanName) throws Exception {
		EJBLocalHome home = EJBHomeFactory.getInstance().getEJBLocalHome(beanName + "Local");
		try {
			return home.getClass().getMethod("create").invoke(home);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof CreateException) {
				throw new RenditionUncheckedException(Message.get("ejb/create_ex", beanName, e.getCause()));
			}
			throw e;
		}
	}

	/**
	 * Splits an argument list at the commas that are not inside parentheses or quotes.
	 */
	private static List splitArguments(String list) {
		List args = new ArrayList();
		if (list == null || list.trim().length() == 0) {
			return args;
		}
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == ',') {
				args.add(list.substring(start, i).trim());
				start = i + 1;
			}
		}
		args.add(list.substring(start).trim());
		return args;
	}

	/**
	 * The values of the arguments: Strings to be converted to the method's parameter types, or
	 * the objects themselves. The options they use go into used, the value objects they make
	 * into valueObjects.
	 */
	private Object[] resolve(Object bean, List arguments, Map options, UserVO user, Set used, List valueObjects)
		throws Exception {
		Object[] values = new Object[arguments.size()];
		for (int i = 0; i < values.length; i++) {
			String arg = (String) arguments.get(i);
			if (arg.equals("$userID")) {
				values[i] = user.getUserID();
			} else if (arg.equals("$userName")) {
				values[i] = user.getUserName();
			} else if (arg.equals("null")) {
				values[i] = null;
			} else if (arg.startsWith("'") && arg.endsWith("'") && arg.length() > 1) {
				values[i] = arg.substring(1, arg.length() - 1);
			} else if (arg.equals("true") || arg.equals("false") || Character.isDigit(arg.charAt(0))) {
				values[i] = arg;
			} else if (arg.startsWith("@") && arg.endsWith(")")) {
				int open = arg.indexOf('(');
				values[i] = call(bean, arg.substring(1, open), resolve(bean,
					splitArguments(arg.substring(open + 1, arg.length() - 1)), options, user, used, valueObjects));
				valueObjects.add(values[i]);
			} else if (arg.startsWith("@")) {
				values[i] = Class.forName(VO_PACKAGE + arg.substring(1)).getDeclaredConstructor().newInstance();
				valueObjects.add(values[i]);
			} else {
				String name = arg.toLowerCase();
				used.add(name);
				String value = (String) options.get(name);
				values[i] = Parser.NO_VALUE.equals(value) ? "true" : value;
			}
		}
		return values;
	}

	/**
	 * Sets each given option that is no argument of its own on the value object, through the
	 * setter the command's fields setting names for it, or else the one of the option's name.
	 */
	private static void setFields(Object vo, Command command, Map options, Set used) throws Exception {
		for (Iterator it = options.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String option = (String) entry.getKey();
			if (used.contains(option)) {
				continue;
			}
			String field = getField(command, option);
			Method setter = null;
			Object value = null;
			Method[] methods = vo.getClass().getMethods();
			for (int i = 0; setter == null && i < methods.length; i++) {
				if (methods[i].getName().equalsIgnoreCase("set" + field) && methods[i].getParameterTypes().length == 1) {
					value = convert(Parser.NO_VALUE.equals(entry.getValue()) ? "true" : (String) entry.getValue(),
						methods[i].getParameterTypes()[0]);
					setter = value == null && entry.getValue() != null ? null : methods[i];
				}
			}
			if (setter == null) {
				throw new RenditionUncheckedException(Message.get("cli/no_field", option, vo.getClass().getSimpleName()));
			}
			setter.invoke(vo, value);
		}
	}

	private static String getField(Command command, String option) {
		if (command.getFields() != null) {
			for (StringTokenizer st = new StringTokenizer(command.getFields(), " ,"); st.hasMoreTokens();) {
				String mapping = st.nextToken();
				int equals = mapping.indexOf('=');
				if (equals > 0 && mapping.substring(0, equals).equalsIgnoreCase(option)) {
					return mapping.substring(equals + 1);
				}
			}
		}
		return option;
	}

	/**
	 * Calls the bean's method of that name whose parameters take the values.
	 *
	 * @throws InvocationTargetException what the method threw
	 */
	private static Object call(Object bean, String name, Object[] values) throws Exception {
		Method[] methods = bean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] types = methods[i].getParameterTypes();
			if (!methods[i].getName().equals(name) || types.length != values.length) {
				continue;
			}
			Object[] args = new Object[values.length];
			boolean fits = true;
			for (int j = 0; fits && j < values.length; j++) {
				if (values[j] instanceof String && types[j] != String.class) {
					args[j] = convert((String) values[j], types[j]);
					fits = args[j] != null;
				} else {
					args[j] = values[j];
					fits = values[j] == null ? !types[j].isPrimitive() : wrap(types[j]).isInstance(values[j]);
				}
			}
			if (fits) {
				return methods[i].invoke(bean, args);
			}
		}
		throw new RenditionUncheckedException(Message.get("cli/no_bean_method", name, String.valueOf(values.length)));
	}

	/**
	 * The text converted to the type (String, a number, boolean or Date), or null when it is
	 * none of the type.
	 */
	private static Object convert(String text, Class type) {
		if (text == null) {
			return null;
		}
		type = wrap(type);
		try {
			if (type == String.class || type == Object.class) {
				return text;
			} else if (type == Integer.class) {
				return Integer.valueOf(text.trim());
			} else if (type == Short.class) {
				return Short.valueOf(text.trim());
			} else if (type == Long.class) {
				return Long.valueOf(text.trim());
			} else if (type == Boolean.class) {
				return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text) ? Boolean.valueOf(text) : null;
			} else if (type == java.util.Date.class) {
				return DateUtil.parse(text);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	private static Class wrap(Class type) {
		if (!type.isPrimitive()) {
			return type;
		}
		return type == int.class ? Integer.class : type == short.class ? Short.class : type == long.class ? Long.class
			: type == boolean.class ? Boolean.class : type;
	}

	// ---- the output -----------------------------------------------------------------------

	/**
	 * The value object class of the command's result: the class the table names, else that of
	 * the value; null when the result is no value object (or list of them) or the table says it
	 * is a String.
	 */
	private static Class getValueObjectClass(Command command, Object value) throws ClassNotFoundException {
		String name = command.getReturnClassName();
		if ("String".equals(name)) {
			// text, a model value object's too (its toString; CommandInfo shows ModelVO as String)
			return null;
		}
		if (name != null && name.startsWith(COLLECTION_PREFIX)) {
			name = name.substring(COLLECTION_PREFIX.length());
		}
		if (name != null && name.endsWith("VO")) {
			return Class.forName(VO_PACKAGE + name);
		}
		if (value != null && value.getClass().getName().startsWith(VO_PACKAGE)) {
			return value.getClass();
		}
		return null;
	}

	/**
	 * The text of the command's result: value objects through their formatter, other values as
	 * they print; null when there is no result.
	 */
	private static String formatText(Outcome outcome, int userID) throws Exception {
		Object value = outcome.m_value;
		if (value == null) {
			return null;
		}
		Command command = outcome.m_command;
		Class voClass = getValueObjectClass(command, value);
		if (voClass != null) {
			VOFormatter formatter = VOFormatter.getFormatter(voClass, new Integer(userID));
			boolean list = value instanceof Collection;
			String text = formatter.formatText(list ? (Collection) value : Collections.singletonList(value), voClass,
				command.getFormat(), command.getColumns(), list);
			String custom = list || command.getCustomTableName() == null ? ""
				: formatter.formatCustomFields(value, command.getCustomTableName());
			return custom.length() == 0 ? text : text + "\n" + custom;
		}
		if (value instanceof Collection) {
			StringBuffer text = new StringBuffer();
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				text.append(text.length() > 0 ? "\n" : "").append(VOFormatter.makeString(it.next()));
			}
			return text.toString();
		}
		return VOFormatter.makeString(value);
	}
}
