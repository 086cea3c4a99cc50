package dtw.telnetd.net;

/**
 * Stand-in for the connection of a client of the TelnetD telnet server library (not served): the
 * proxy shell of a telnet client works over one. The proxy here is reached over SSH only, so no
 * member is called (SshShell has none).
 */
public abstract class Connection {
}
