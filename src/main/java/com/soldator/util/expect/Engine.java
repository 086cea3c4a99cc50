package com.soldator.util.expect;

import com.jcraft.jsch.JSchException;
import com.soldator.access.cli.ICLIConnection;
import com.soldator.access.cli.StreamConnection;
import com.soldator.driver.access.Fragment;
import com.soldator.driver.access.LogWriter;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The interpreter of the Expect subset that device scripts are written in. A script is a list of
 * commands, one a line (<code>#</code> starts a comment):<pre>
 * spawn telnet|ssh HOST PORT     open the device connection (ssh signs in as $username/$password)
 * send [-flag [value]] "text"    send text; \r \n \t \" \\ \$ are escapes
 * expect PATTERN                 wait for the pattern; a timeout is an error
 * expect {                       wait for the first of several patterns, each with an optional
 *   PATTERN { cmd; cmd }         action; exp_continue in an action waits again, a "timeout"
 *   timeout { cmd }              branch catches the timeout
 * }
 * set NAME VALUE                 set a variable
 * sleep SECONDS                  pause (not when the reserved variable IGNORE_DELAY is "true")
 * error|login_error|nonfatal|warning|log "text"    report
 * exit                           stop the script
 * FRAGMENT                       run the fragment of that name
 * </pre>
 * A PATTERN is a string found anywhere in the output, <code>/regex/flags</code> (flags i, m) or
 * <code>-re "regex"</code>; <code>*</code> takes whatever has arrived. <code>$name</code> and
 * <code>${name}</code> expand to variables (reserved ones first); a name may hold dots. After a
 * match, <code>$expect_out.buffer</code> is the output before the match, <code>$expect_out.0</code>
 * the match and <code>$expect_out.N</code> its groups. The variable "timeout" gives the wait in
 * seconds (default 30).
 */
class Engine {
	protected static final LogPrinter s_log = Log.getLog("Device/Expect");

	static final int DEFAULT_TIMEOUT = 30;

	ICLIConnection m_connection;
	LogWriter m_log;
	PrintStream m_out;
	Map m_variables = new HashMap();
	Map m_functions = new HashMap();
	Map m_reservedVariables = new HashMap();
	boolean m_running = true;
	boolean m_stopOnError = true;
	boolean m_error;
	boolean m_errorLogin;
	boolean m_errorConnect;
	boolean m_errorTimeout;
	boolean m_errorNonfatal;
	boolean m_captureEnabled;
	StringBuffer m_resultBuffer = new StringBuffer();
	String m_errorMessage;
	String m_errorNonfatalMessage;
	String m_warningMessage;
	String m_logMessage;
	/** The output read by the last expect, up to its match. */
	String m_lastExpect = "";
	/** The regex match of the last expect, or null. */
	Matcher m_lastFoundMatch;

	/** Output received and not yet matched. */
	private String m_pending = "";
	private StringBuilder m_block;
	private int m_lineNumber;
	private int m_errorLineNumber;
	private boolean m_continue;
	/** Set while getSendOutput collects the sends without a device. */
	private StringBuilder m_sendOutput;

	/**
	 * Runs a script; returns the error message, or null when it ran without error.
	 */
	String eval(String name, String code) {
		s_log.debug(this, "running " + name);
		m_running = true;
		m_lineNumber = 0;
		m_block = null;
		for (String line : code.split("\r?\n")) {
			if (!m_running || (m_error && m_stopOnError)) {
				break;
			}
			evalCommand(line);
		}
		if (m_block != null) {
			m_block = null;
			fail("Missing closing brace in " + name);
		}
		return m_error ? m_errorMessage : null;
	}

	/**
	 * Runs one line of a script; a line that opens a brace waits for the lines up to its close.
	 */
	void evalCommand(String line) {
		m_lineNumber++;
		if (m_block != null) {
			m_block.append('\n').append(line);
			if (braceDepth(m_block) > 0) {
				return;
			}
			line = m_block.toString();
			m_block = null;
		} else if (braceDepth(line) > 0) {
			m_block = new StringBuilder(line);
			return;
		}
		execute(line);
	}

	private void execute(String line) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) {
			return;
		}
		String command = line.split("\\s+", 2)[0];
		String args = line.substring(command.length()).trim();
		if (command.equals("send")) {
			_send(line);
		} else if (command.equals("expect")) {
			_expect(args);
		} else if (command.equals("set")) {
			_set(line);
		} else if (command.equals("spawn")) {
			_spawn(line);
		} else if (command.equals("exp_continue")) {
			m_continue = true;
		} else if (command.equals("exit")) {
			m_running = false;
		} else if (command.equals("sleep")) {
			List<String> tokens = tokens(args);
			if (!"true".equals(getVariable("IGNORE_DELAY")) && !tokens.isEmpty()) {
				try {
					Thread.sleep((long) (Double.parseDouble(tokens.get(0)) * 1000));
				} catch (NumberFormatException | InterruptedException e) {
					fail("sleep takes seconds: " + line);
				}
			}
		} else if (command.equals("error") || command.equals("login_error")) {
			m_errorLogin |= command.equals("login_error");
			fail(text(args));
		} else if (command.equals("nonfatal")) {
			m_errorNonfatal = true;
			m_errorNonfatalMessage = append(m_errorNonfatalMessage, text(args));
		} else if (command.equals("warning")) {
			m_warningMessage = append(m_warningMessage, text(args));
		} else if (command.equals("log")) {
			m_logMessage = append(m_logMessage, text(args));
		} else if (m_functions.containsKey(command)) {
			Object fragment = m_functions.get(command);
			StringBuilder block = null;
			for (String fragmentLine : (fragment instanceof Fragment ? ((Fragment) fragment).getScript()
					: fragment.toString()).split("\r?\n")) {
				if (!m_running || (m_error && m_stopOnError)) {
					break;
				}
				block = block == null ? new StringBuilder(fragmentLine) : block.append('\n').append(fragmentLine);
				if (braceDepth(block) <= 0) {
					execute(block.toString());
					block = null;
				}
			}
			if (block != null) {
				fail("Missing closing brace in " + command);
			}
		} else {
			fail("Unknown command: " + line);
		}
	}

	private static String append(String messages, String message) {
		return messages == null ? message : messages + "\n" + message;
	}

	private String text(String args) {
		return String.join(" ", tokens(args));
	}

	/**
	 * Sends the text of a "send [-flag [value]] text" command.
	 */
	void _send(String statement) {
		List<String> tokens = tokens(statement.trim().substring(4));
		if (tokens.isEmpty()) {
			fail("send needs a text: " + statement);
			return;
		}
		String text = tokens.get(tokens.size() - 1);
		if (m_error && m_stopOnError) {
			return;
		}
		if (m_sendOutput != null) {
			m_sendOutput.append(text);
			return;
		}
		if (m_connection == null) {
			fail("Not connected: can't send " + statement);
			return;
		}
		try {
			m_connection.write(text);
		} catch (IOException e) {
			fail("Sending to the device failed: " + e.getMessage());
			return;
		}
		String shown = statement.toLowerCase().contains("password") ? "********\n" : text;
		if (m_out != null) {
			m_out.print(shown);
		}
		if (m_log != null) {
			m_log.sent(shown);
		}
		if (m_captureEnabled) {
			m_resultBuffer.append(shown);
		}
	}

	/**
	 * Sets a variable from a "set name value" command.
	 */
	void _set(String statement) {
		List<String> tokens = tokens(statement.trim().substring(3));
		if (tokens.size() < 1) {
			fail("set needs a name: " + statement);
			return;
		}
		m_variables.put(tokens.get(0), tokens.size() > 1 ? tokens.get(1) : "");
	}

	/**
	 * Waits for the pattern, or the block of patterns and actions, of an expect command.
	 */
	void _expect(String args) {
		List patterns = new ArrayList();
		List<String> actions = new ArrayList<String>();
		String timeoutAction = null;
		String spec = args.trim();
		if (spec.startsWith("{") && spec.endsWith("}")) {
			spec = spec.substring(1, spec.length() - 1);
		}
		List<String> raw = rawTokens(spec);
		for (int i = 0; i < raw.size(); i++) {
			String token = raw.get(i);
			boolean regex = token.equals("-re") && i + 1 < raw.size();
			if (regex) {
				token = raw.get(++i);
			}
			String action = null;
			if (i + 1 < raw.size() && raw.get(i + 1).startsWith("{")) {
				action = raw.get(++i);
				action = action.substring(1, action.length() - 1);
			}
			if (!regex && token.equals("timeout")) {
				timeoutAction = action;
				continue;
			}
			String value = unquote(token);
			if (m_error && m_stopOnError) {
				return;
			}
			try {
				patterns.add(regex ? Pattern.compile(value) : toPattern(value));
			} catch (PatternSyntaxException e) {
				fail("Invalid expect pattern: " + value);
				return;
			}
			actions.add(action);
		}
		do {
			m_continue = false;
			int index = waitFor(patterns);
			if (index < 0) {
				if (timeoutAction != null) {
					runAction(timeoutAction);
				} else if (!m_error) {
					m_errorTimeout = true;
					fail("Timeout expecting " + patterns);
				}
			} else if (actions.get(index) != null) {
				runAction(actions.get(index));
			}
		} while (m_continue && !(m_error && m_stopOnError));
		m_continue = false;
	}

	private void runAction(String action) {
		for (String part : split(action, ';')) {
			for (String command : split(part, '\n')) {
				if (!m_running || (m_error && m_stopOnError)) {
					return;
				}
				execute(command);
			}
		}
	}

	/**
	 * Turns an expanded pattern into a Pattern when it reads /regex/flags, else leaves the string.
	 */
	static Object toPattern(String value) {
		Matcher m = Pattern.compile("^/(.+)/([igm]*)$", Pattern.DOTALL).matcher(value);
		if (!m.matches()) {
			return value;
		}
		int flags = (m.group(2).indexOf('i') >= 0 ? Pattern.CASE_INSENSITIVE : 0)
				| (m.group(2).indexOf('m') >= 0 ? Pattern.MULTILINE : 0);
		return Pattern.compile(m.group(1), flags);
	}

	/**
	 * Reads the device output until one of the patterns (String or Pattern) matches; returns its
	 * index, or -1 when the wait ran out or the output ended first. An error of the connection
	 * sets the error.
	 */
	int waitFor(List patterns) {
		if (m_sendOutput != null) {
			return 0;
		}
		if (m_connection == null) {
			fail("Not connected: can't expect " + patterns);
			return -1;
		}
		long end = System.currentTimeMillis() + timeoutSeconds() * 1000L;
		boolean any = patterns.size() == 1 && "*".equals(patterns.get(0));
		while (true) {
			if (any && m_pending.length() > 0) {
				matched(m_pending.length(), m_pending.length(), null);
				return 0;
			}
			int best = -1;
			int start = 0;
			int stop = 0;
			Matcher bestMatch = null;
			for (int i = 0; i < patterns.size() && best < 0 && !any; i++) {
				Object pattern = patterns.get(i);
				if (pattern instanceof Pattern) {
					Matcher m = ((Pattern) pattern).matcher(m_pending);
					if (m.find()) {
						best = i;
						start = m.start();
						stop = m.end();
						bestMatch = m;
					}
				} else if (m_pending.indexOf(pattern.toString()) >= 0) {
					best = i;
					start = m_pending.indexOf(pattern.toString());
					stop = start + pattern.toString().length();
				}
			}
			if (best >= 0) {
				matched(start, stop, bestMatch);
				return best;
			}
			long wait = end - System.currentTimeMillis();
			String data = null;
			try {
				data = wait > 0 ? m_connection.read(any ? Math.min(wait, 1000) : wait) : "";
			} catch (IOException e) {
				fail("Reading from the device failed: " + e.getMessage());
				return -1;
			}
			if (data == null || (data.length() == 0 && (wait <= 0 || any))) {
				m_lastExpect = m_pending;
				return any && data != null ? 0 : -1;
			}
			received(data);
			m_pending += data;
		}
	}

	private void matched(int start, int stop, Matcher match) {
		m_lastExpect = m_pending.substring(0, stop);
		m_variables.put("expect_out.buffer", m_pending.substring(0, start));
		m_variables.put("expect_out.0", m_pending.substring(start, stop));
		if (match != null) {
			for (int g = 1; g <= match.groupCount(); g++) {
				m_variables.put("expect_out." + g, match.group(g) != null ? match.group(g) : "");
			}
		}
		m_lastFoundMatch = match;
		m_pending = m_pending.substring(stop);
	}

	private void received(String data) {
		if (m_out != null) {
			m_out.print(data);
		}
		if (m_log != null) {
			m_log.received(data);
		}
		if (m_captureEnabled) {
			m_resultBuffer.append(data);
		}
	}

	private int timeoutSeconds() {
		try {
			Object timeout = getVariable("timeout");
			return timeout == null ? DEFAULT_TIMEOUT : Integer.parseInt(timeout.toString().trim());
		} catch (NumberFormatException e) {
			return DEFAULT_TIMEOUT;
		}
	}

	/**
	 * Opens the device connection of a "spawn telnet|ssh host port" command.
	 */
	void _spawn(String command) {
		List<String> tokens = tokens(command.trim().substring(5));
		if (m_error && m_stopOnError) {
			return;
		}
		if (m_sendOutput != null) {
			return;
		}
		if (tokens.size() < 2) {
			m_errorConnect = true;
			fail("spawn needs a protocol and a host: " + command);
			return;
		}
		String protocol = tokens.get(0).toLowerCase();
		String host = tokens.get(1);
		int timeout = timeoutSeconds() * 1000;
		cleanup();
		try {
			int port = Integer.parseInt(tokens.size() > 2 ? tokens.get(2) : protocol.equals("ssh") ? "22" : "23");
			if (protocol.equals("telnet")) {
				m_connection = StreamConnection.telnet(host, port, timeout);
			} else if (protocol.equals("ssh")) {
				Object user = getVariable("username");
				Object password = getVariable("password");
				m_connection = StreamConnection.ssh(host, port, user == null ? "" : user.toString(),
						password == null ? "" : password.toString(), timeout);
			} else {
				m_errorConnect = true;
				fail("Can't spawn " + protocol + ": only telnet and ssh");
			}
		} catch (JSchException e) {
			if (String.valueOf(e.getMessage()).toLowerCase().contains("auth")) {
				m_errorLogin = true;
				fail("Login to " + host + " failed: " + e.getMessage());
			} else {
				m_errorConnect = true;
				fail("Can't connect to " + host + ": " + e.getMessage());
			}
		} catch (IOException | NumberFormatException e) {
			m_errorConnect = true;
			fail("Can't connect to " + host + ": " + e);
		}
	}

	/**
	 * Runs a script without a device: every expect matches at once. Returns what it sends.
	 */
	String getSendOutput(String scriptName, String code) {
		m_sendOutput = new StringBuilder();
		try {
			eval(scriptName, code);
			return m_sendOutput.toString();
		} finally {
			m_sendOutput = null;
		}
	}

	/**
	 * Expands $name and ${name} to the values of variables. An undefined variable is an error,
	 * reported in the result buffer, and stays as written.
	 */
	String expandVars(String text) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				sb.append(c).append(text.charAt(i + 1));
				i += 2;
				continue;
			}
			int end = i + 1;
			String name = null;
			if (c == '$' && end < text.length() && text.charAt(end) == '{' && text.indexOf('}', end) > 0) {
				end = text.indexOf('}', end);
				name = text.substring(i + 2, end);
				end++;
			} else if (c == '$') {
				while (end < text.length() && (isNameChar(text.charAt(end))
						|| (text.charAt(end) == '.' && end + 1 < text.length() && isNameChar(text.charAt(end + 1))))) {
					end++;
				}
				name = end > i + 1 ? text.substring(i + 1, end) : null;
			}
			if (name == null) {
				sb.append(c);
				i++;
				continue;
			}
			Object value = getVariable(name);
			if (value == null) {
				String message = "Variable " + name + " is not defined";
				m_resultBuffer.append(message).append('\n');
				fail(message);
				sb.append(text, i, end);
			} else {
				sb.append(value instanceof LateBindingVariable ? ((LateBindingVariable) value).getValue() : value);
			}
			i = end;
		}
		return sb.toString();
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private Object getVariable(String name) {
		Object value = m_reservedVariables.get(name);
		return value != null ? value : m_variables.get(name);
	}

	/**
	 * Splits arguments into words: quoted strings (escapes applied) and bare words, each with its
	 * variables expanded.
	 */
	private List<String> tokens(String args) {
		List<String> tokens = new ArrayList<String>();
		for (String token : rawTokens(args)) {
			tokens.add(unquote(token));
		}
		return tokens;
	}

	private String unquote(String token) {
		if (token.startsWith("{")) {
			return token.substring(1, token.length() - 1);
		}
		boolean quoted = token.length() >= 2 && token.startsWith("\"") && token.endsWith("\"");
		String text = expandVars(quoted ? token.substring(1, token.length() - 1) : token);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				char next = text.charAt(++i);
				switch (next) {
				case 'r': sb.append('\r'); break;
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case '"': case '\\': case '$': sb.append(next); break;
				default: sb.append(c).append(next);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Splits text at white space outside quotes and braces; quotes and braces stay on the words.
	 */
	private static List<String> rawTokens(String text) {
		List<String> tokens = new ArrayList<String>();
		for (String token : split(text, ' ')) {
			if (token.length() > 0) {
				tokens.add(token);
			}
		}
		return tokens;
	}

	/**
	 * Splits at a separator (' ' for any white space) outside quotes and braces.
	 */
	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		int depth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				part.append(c).append(text.charAt(++i));
				continue;
			}
			if (c == '"' && depth == 0) {
				quoted = !quoted;
			} else if (!quoted && c == '{') {
				depth++;
			} else if (!quoted && c == '}') {
				depth--;
			}
			boolean split = !quoted && depth == 0
					&& (separator == ' ' ? Character.isWhitespace(c) : c == separator);
			if (split) {
				parts.add(part.toString().trim());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString().trim());
		return parts;
	}

	private static int braceDepth(CharSequence text) {
		int depth = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && c == '{') {
				depth++;
			} else if (!quoted && c == '}') {
				depth--;
			}
		}
		return depth;
	}

	private void fail(String message) {
		if (!m_error) {
			m_errorLineNumber = m_lineNumber;
		}
		m_error = true;
		m_errorMessage = message;
		s_log.debug(this, message);
		if (m_out != null) {
			m_out.println(message);
		}
	}

	/**
	 * Closes the device connection.
	 */
	void cleanup() {
		if (m_connection != null) {
			m_connection.close();
			m_connection = null;
		}
		m_pending = "";
	}

	/**
	 * Clears the error flags; the message stays readable.
	 */
	void clearErrors() {
		m_error = false;
		m_errorLogin = false;
		m_errorConnect = false;
		m_errorTimeout = false;
		m_errorNonfatal = false;
		m_errorLineNumber = 0;
	}

	void clearWarnings() {
		m_warningMessage = null;
	}

	int getErroredLineNumber() {
		return m_error ? m_errorLineNumber : 0;
	}

	ICLIConnection getConnection() {
		return m_connection;
	}
}
