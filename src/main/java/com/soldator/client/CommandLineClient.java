/*
 * Runs a command shell, fed by the keyboard or by a file, against the application server. main
 * reads flag/value pairs and logs in. It hands the resulting user ID and privilege level to a
 * client instance, which runs the command loop on its own thread while main waits for it. The loop
 * reads lines from standard input or a sourced file. It handles quit, exit, stacktrace, source and
 * import itself and sends every other non-blank line to the server's CLIProcessing session bean.
 * When a call fails on anything other than a login error, the session factory is reset and the
 * bean fetched again before reading resumes.
 */
package com.soldator.client;

import com.soldator.appserver.CLIProcessing;
import com.soldator.appserver.ConnectResult;
import com.soldator.cli.CLIResult;
import com.soldator.cli.Messages;
import com.soldator.connect.DistributedComponent;
import com.soldator.connect.RNLoginModule;
import com.soldator.connect.SessionFactory;
import com.soldator.i18n.ILocalizer;
import com.soldator.i18n.Localizer;
import com.soldator.security.PermissionException;
import com.soldator.util.ExceptionSupport;
import com.soldator.util.Message;
import com.soldator.util.config.Config;
import com.soldator.util.importing.CSVImporter;
import com.soldator.util.importing.ImportException;
import com.soldator.util.log.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.security.auth.login.LoginException;

public class CommandLineClient extends DistributedComponent implements
	Runnable
{
	/**
	 * English localizer used for every message this client prints, whatever the user's locale.
	 */
	private static ILocalizer en = Localizer.getInstance(Localizer.EN);

	/** Number of times to retry reconnecting to the server */
	private static final int RETRY_COUNT = 5;

	/***********************************************************************
	 * Main.
	 *
	 * @param args the command line arguments
	 ***********************************************************************/
	public static void main(String[] args)
	{
		// process the command line
		String userName = null;
		String password = null;
		String prompt = null;
		String sourceFilename = null;
		// Arguments are read as flag/value pairs, so an unknown flag skips its value and a lone
		// trailing argument is ignored; e.g. "-u bob -x y -p pw" sets only the user name and
		// password.
		for (int i = 0; i < args.length - 1; i = i + 2)
		{
			if (args[i].equals("-u"))
			{
				userName = args[i + 1];
			}
			else if (args[i].equals("-p"))
			{
				password = args[i + 1];
			}
			else if (args[i].equals("-prompt"))
			{
				prompt = args[i + 1];
			}
			else if (args[i].equals("-source"))
			{
				sourceFilename = args[i + 1];
			}
		}

		// define return value ConnectResult
		ConnectResult returnValue = null;

		try
		{
			returnValue = RNLoginModule.login(userName, password, "ScriptingInterface");
		}
		catch (LoginException le)
		{
			// print authorization failures without their prefix
			String msg = le.getMessage();
			// Authorization failures are shown without their fixed prefix and end the process at
			// once.
			if (msg != null && msg.startsWith("Authorization failure: "))
			{
				System.err.println(msg.substring("Authorization failure: ". length(), msg.length()));
				System.exit(-1);
			}

			// strip the exception down to the root exception
			Throwable t = le;
			// Walks the cause chain to its deepest exception so the message names the underlying
			// problem.
			while (t.getCause() != null)
			{
				t = t.getCause();
			}

			System.err.println(Message.get(en, "msg/cli/error_talk_to_server", t.getMessage()));

			System.exit(-1);
		}

		// Login can report failure in its result without throwing; that result carries its own
		// error text.
		if (!returnValue.isSuccessful())
		{
			System.err.println(returnValue.getLoginErrorMsg());
			System.exit(-1);
		}

		Thread runThread = null;
		CommandLineClient clc = null;

		try
		{
			clc = new CommandLineClient();
			clc.m_userID = returnValue.getUserID();
			clc.m_privilegeLevel = returnValue.getPrivilege();
			clc.m_sourceFilename = sourceFilename;

			// The prompt keeps its ">" default unless -prompt was given.
			if (prompt != null) clc.m_prompt = prompt;

			// start the thread running
			runThread = new Thread(clc);
			runThread.start();
			// main waits for the command loop to finish and exits with 0, or -1 when a sourced file
			// stopped on a failed command; the finally block exits with -1 only if the wait was cut
			// short.
			runThread.join();
			clc.exit(clc.m_exitCode);
		}
		catch (Throwable t)
		{
			Log.getLog("System/Authenticate").fatal(null,
				"Client died unexpectedly.", t);
		}
		finally
		{
			clc.exit(-1);
		}
	}

	private String m_prompt = ">";
	/**
	 * Taken from the login result and passed with every server command and every import.
	 */
	private int m_userID;
	/**
	 * Taken from the login result and sent with each server command.
	 */
	private int m_privilegeLevel;

	private String m_userName;
	private String m_password;

	/**
	 * Describe the most recent server command; replaced after every server call and read by the
	 * stacktrace command.
	 */
	private boolean m_haveException = false;
	private String m_stackTrace;
	private String m_sourceFilename;
	/**
	 * Set to -1 when a sourced file stops on a failed command; main exits with this value.
	 */
	private int m_exitCode = 0;

	/***********************************************************************
	 * Implements the <tt>Runnable</tt> interface for this class.
	 ***********************************************************************/
	public void run()
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

		// get the bean from the server
		CLIProcessing cli = null;

		try
		{
			// The bean is fetched once here; processInput fetches it again only after a failed
			// call.
			cli = (CLIProcessing)SessionFactory.getInstance().getSessionBean(
				"CLIProcessing");
		}
		catch (Throwable t)
		{
			// The server address is read from the configuration, with a default, only to name it
			// in the error message.
			String serverName = Config.getConfig().get("connect/AppServerURL", "localhost:1099");
			System.err.println(Message.get(en, "msg/cli/error_connect_server", serverName));

			String error = t.getMessage();
			if (error != null && !"".equals(error))
			{
				System.err.println(error);
			}
			else
			{
				System.err.println(Message.get(en, "msg/cli/check_your_server"));
			}
			Log.getLog("System/Authenticate").debug(this, "Exception connecting to server: ", t);

			Throwable tRoot = t.getCause();
			if (null != tRoot)
			{
				Log.getLog("System/Authenticate").debug(this, "Root cause is: ", tRoot);
			}

			// Ends the process so no input is read without a server connection.
			exit(-1);
		}

		// read and process commands until the input ends or the user quits
		processInput(br, cli, m_sourceFilename);
	}

	/***********************************************************************
	 * Splits the input into arguments, keeping quoted text together.
	 ***********************************************************************/
	private String[] getArrayArgs(String input)
	{
		ArrayList args = new ArrayList();
		// Quotes and spaces come back as tokens, so quoted text is rebuilt with its spaces kept;
		// e.g. import -f "a b.csv" yields import, -f and a b.csv.
		StringTokenizer st = new StringTokenizer(input, "\" ", true);
		int count = 0;
		boolean inQuote = false;
		String arg = "";

		while (st.hasMoreTokens())
		{
			String nToken = st.nextToken();

			if (nToken.equals("\""))
			{
				if (inQuote)
				{
					// A closing quote ends the argument even with nothing inside, so "" gives an
					// empty argument.
					args.add(arg);
					arg = "";
					inQuote = false;
				}
				else
				{
					inQuote = true;
				}
			}
			else
			{
				if (inQuote)
				{
					arg += nToken;
				}
				else
				{
					if (!nToken.trim().equals(""))
					{
						args.add(nToken);
					}
				}
			}
		}
		if (inQuote)
		{
			// The import handler in processInput catches this and prints its message.
			throw new ImportException(Message.get(en, "msg/cli/unmatched_quots"));
		}

		return (String[])args.toArray(new String[0]);
	}

	private void exit(int exitCode)
	{
		System.exit(exitCode);
	}

	private void closeSourceFile(BufferedReader br)
	{
		try
		{
			// Close failures are ignored because the reader is no longer used.
			br.close();
		}
		catch (IOException ioe)
		{
		}
	}

	/**
	 * Open a buffered reader, given a name of a supplied filename.
	 * The main reason for this function is to wrap a try/catch block
	 * around file handling.
	 *
	 * Currently prints to the screen if file isn't found, and returns null;
	 ***********************************************************************/
	private BufferedReader openSourceFile (String filename)
	{
			try
			{

				// The file is read with the platform's default character set.
				FileInputStream inputStream = new FileInputStream(filename);
				InputStreamReader reader = new InputStreamReader(inputStream);
				BufferedReader buff = new BufferedReader(reader);
				return buff;
			}
			catch (FileNotFoundException fnfe)
			{
				// The message goes to standard output; the caller treats the null result as a file
				// that could not be sourced.
				System.out.println(Message.get(en, "msg/cli/cannot_open_file", filename));
			}
		return null;
	}

	/***********************************************************************
	 * Processes the input.
	 ***********************************************************************/
	private void processInput(BufferedReader br, CLIProcessing cli,
			String sourceFilename)
	{
		int numSuccessfulCommands = 0;
		boolean sourcingFile = false;
		Log.getLog("System/Authenticate").trace(this, "[processInput()]" +
		" sourceFilename: " + sourceFilename);

		// A source file replaces the given reader for this call only; the caller goes on with its
		// own reader when this returns.
		if (sourceFilename != null)
		{
				br = openSourceFile(sourceFilename);
				if (br == null)
				{
					return;
				}
				sourcingFile = true;
		}

		Log.getLog("System/Authenticate").trace(this, "[processInput()] " +
		"sourcingFile: " + sourcingFile);

		while (true)
		{
			try
			{

				String input;

				// infinite loop
				do
				{
					// print the prompt
					if (!sourcingFile)
					{
						// The prompt is shown only when reading interactively.
						System.out.print(m_prompt);
					}

					// get the input
					input = br.readLine();
					// we don't care if we are sourcing file or not, continue until all input is processed
					if ((input == null) ||
						(input.toLowerCase().startsWith("quit")) ||
						(input.toLowerCase().startsWith("exit")))
					{
						// print the number of commands executed
						if (sourcingFile)
						{

							System.out.println(Message.get(en, "msg/cli/num_commands_executed",
											   numSuccessfulCommands + ""));
							closeSourceFile(br);
						}
						// Returns from this call only, so quit inside a sourced file goes back to
						// the reader that sourced it.
						return;
					}

					String output = "";

					String command = input.trim();
					// Shows the stored stack trace of the previous server command without
					// contacting the server.
					if (command.toLowerCase().startsWith("stacktrace"))
					{
						if (m_haveException)
						{
							output = m_stackTrace;
						}
						else
						{
							output = "No exception for previous command.";
						}

						System.out.print(output);
						System.out.println("");
						continue;
					}
					else if (command.toLowerCase().startsWith("source"))
					{
						// The file name starts one character after "source"; e.g. "source
						// cmds.txt" gives 0 + 6 + 1 = 7 and so "cmds.txt".
						String newSourceFile = command.substring(
							command.indexOf("source") + "source".length() + 1,
							command.length());
						Log.getLog("System/Authenticate").trace(this,
							"[processInput()] newSourceFile: " + newSourceFile);
						// Nested sourcing recurses; when the inner file ends or stops, reading
						// continues with the current reader.
						processInput(br, cli, newSourceFile);
						continue;
					}
					else if (command.toLowerCase().startsWith("import"))
	                {
		                try
		                {
							// The untrimmed line is split so quoted file names keep their spaces.
							CSVImporter.executeImport(getArrayArgs(input),m_userID);
		                }
		                catch (PermissionException pe)
		                {
							String msg = "503 Operation Failed: " +
								Message.get(en, "msg/no_command_permission", "import");
		                	System.out.println(msg);
		                }
		                catch(Exception e)
		                {
							if (e.getMessage() == null)
							{
								System.err.println(Message.get(en, "msg/cli/unknown_error_prompt_debug"));
							}
							else
							{
								System.err.println(Message.get(en, "msg/cli/error_import_process",
										   e.getMessage()));
							}
		                }
		                continue;
					}

					if (!command.equals(""))
					{
						// The untrimmed line is sent along with the user's privilege level and ID.
						CLIResult clir = cli.processCLI(input, m_privilegeLevel, m_userID);
						// A deleted user ends this call at once, closing the sourced file first.
						if (clir.m_result.equals(
								com.soldator.cli.Messages.USER_DELETED))
						{
							System.out.println(com.soldator.cli.Messages.
											   DISCONNECT_DELETED_USER);
							if (sourcingFile) closeSourceFile(br);
							return;
						}
						if (clir.m_hadException)
						{
							m_haveException = true;
							m_stackTrace = clir.m_stackTrace;
						}
						else
						{
							m_haveException = false;
							m_stackTrace = null;
						}

						output = clir.m_result;

						if (sourcingFile)
						{

							// In a sourced file any reply not starting with "200 OK:" stops the
							// file, reports how many commands succeeded and marks the exit code as
							// failed.
							if (!(output.startsWith("200 OK:")))
							{
								System.out.println(Message.get(en, "msg/cli/cmd_failed", command, output));
								System.out.println(Message.get(en, "msg/cli/num_commands_executed",
										   numSuccessfulCommands + ""));
								m_exitCode = -1;
								closeSourceFile(br);
								return;
							}
							else
							{
								// increment the number of successful commands.
								numSuccessfulCommands++;
							}
						}
						else
						{
							System.out.print(output);
							System.out.println("");
						}
					}
				}
				while (true);
			}
			catch (ThreadDeath td)
			{
				// Rethrown so a thread stop is not taken for a connection failure by the handler
				// below.
				throw td;
			}
			catch (Throwable t)
			{
				Throwable rootEx = ExceptionSupport.findRootException(t);
				// Anything other than a login exception is treated as a lost connection.
				if ((rootEx == null) || (!(rootEx instanceof LoginException)))
				{
					System.err.println(Message.get(en, "msg/cli/error_talk_to_server", ""));
					System.out.println(Message.get(en, "msg/cli/reset_conection"));

					Log.getLog("System/Authenticate").trace(this, "Exception while running.", t);
					try
					{
						SessionFactory.reset();
						// All retries run even after a fetch succeeds, with a one-second pause
						// after each success; a failed fetch is skipped without a pause, and the
						// last bean fetched is kept.
						for (int i = 0; i < RETRY_COUNT; i++)
						{
							try
							{
								cli = (CLIProcessing)SessionFactory.getInstance().getSessionBean(
									"CLIProcessing");
								Thread.sleep(1000);
							}
							catch (Exception e)
							{
							}
						}
						// Waits before the outer loop resumes reading from the same reader.
						Thread.sleep(5000);
					}
					catch (Exception e)
					{
						System.out.println(Message.get(en, "msg/cli/error_connect_server",
							Config.getConfig().get("connect/AppServerURL", "localhost:1099")));
						Log.getLog(
							"System/Authenticate").trace(
								this, "Exception reconnecting.", e);
					}
				}
				else
				{
					// Login problems are only reported; the loop keeps reading input.
					System.out.println(rootEx.getMessage());
					System.out.println(Message.get(en, "msg/cli/need_relogin"));
					Log.getLog("System/Authenticate").debug(this, "Login exception.", rootEx);
				}
			}
		}
	}
}
