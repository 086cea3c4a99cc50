package com.soldator.cli;

/**
 * One argument of a command line, as the command processing hands it to the permission check with
 * its Command. Its members come with the command table.
 */
public class Argument
{
}
