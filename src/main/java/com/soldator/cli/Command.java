package com.soldator.cli;

/**
 * A command of the CLI command table: what the command processing runs for one command line, and
 * what the permission check is handed with it. Its members come with the command table.
 */
public class Command
{
}
