package com.soldator.connect;

/**
 * The base of the programs that reach the server as a user: the command-line client, the Java
 * API's Session and the agents.
 */
public class DistributedComponent {
}
