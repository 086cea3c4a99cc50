package com.soldator.driver.scripting.api;

/**
 * The command-line API of driver scripts ("cli"): connect, send, expect.
 */
public interface ICommandLineInterface {
	void sendln(String statement);

	int expect(String pattern);

	boolean isConnected();
}
