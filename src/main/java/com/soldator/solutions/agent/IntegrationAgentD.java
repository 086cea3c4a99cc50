/*
 * Standalone entry point that starts the client agent's listening thread.
 */
package com.soldator.solutions.agent;

public class IntegrationAgentD {
    
	public static void main(String[] argv) {
		IntegrationClientAgent agent = new IntegrationClientAgent();
		agent.start();
	}
}
