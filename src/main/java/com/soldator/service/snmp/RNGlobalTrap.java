package com.soldator.service.snmp;

import com.soldator.appserver.persistence.EventVO;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.util.Iterator;
import java.util.List;

/**
 * This class handles global traps. Those are read from the
 * configuration entry <code>snmp/traps/global</code> and sent to every
 * host listed there.
 *
 */
public class RNGlobalTrap {

    private static final int PROTOCOL = 0;
    private static final int COMMUNITY = 1;
    private static final int ADDRESS = 2;
    private static final int PORT = 3;
    private static final int SEVERITY = 4;
    private static final int SYSTEM = 5;
    private static final int ENABLE = 6;
    private static final int NUMPARAMS = 7;

    private RNGlobalTrap() {
        // prevent instantiation
    }

    /**
     * send</code>
     * 
     * Send this event as an SNMP trap to every host listed
     * in the <code>snmp/traps/global</code> configuration entry.
     * <p>
     * <code>
     *   # protocol:community:hostname:port:severity:subsystem:enable
     * </code>
     * </p>
     * Each one of these traps may be enabled or disabled. Empty fields
     * fall back to the defaults of {@link RNTrap}.
     *
     * @param event
     */
    public static void send(EventVO event) {

        // The master switch is checked here as well as in RNTrap.send(), so no line is parsed or
        // logged while sending is switched off.
        if (!Config.getConfig().get("snmp/traps/send/enabled", true)) {
            return;
        }

        List traps = Config.getConfig().getList("snmp/traps/global");

        // Each line is handled on its own, so a malformed line is logged and skipped without
        // stopping the lines after it.
        for (Iterator iterator = traps.listIterator(); iterator.hasNext(); ) {
            String config = (String)iterator.next();
            try {
                sendOne(event, config);
            } catch (IllegalArgumentException ex) {
                Log.getLog("System/Event").error(null,
                        "could not parse <" + config + ">: " + 
                        ex.getMessage());
            }
        }
    }

    /**
     * sendOne</code>
     *
     * Parses one configuration line and sends the SNMP trap it describes.
     *
     * @param event EventVO - event data
     * @param config String - colon separated trap configuration
     */
    private static void sendOne(EventVO event, String config)
        throws IllegalArgumentException
    {
        Log.getLog("System/Event").debug(null, "config: <" + config + ">");

        // String.split drops trailing empty fields. A line whose enable field is empty therefore
        // yields fewer than seven parts and is rejected as "Wrong number of parameters", not
        // treated as disabled.
        String [] params = config.split(":");
        if (params.length != NUMPARAMS) {
            throw new IllegalArgumentException("Wrong number of parameters");
        }

        // startsWith accepts "enable" and "enabled", but "true" must match exactly. Any other
        // value, including "TRUE", silently skips the line.
        if (!(params[ENABLE].startsWith("enable")
            || params[ENABLE].equals("true"))) {
            // This is the crux of it ... if enable isn't "enable" or
            // "true" we stop right here and go home.
            Log.getLog("System/Event").trace(null, "Global SNMP disabled for " +
                "this line, halting further processing");
            return;
        }

        // Only the host is required. Every other empty field takes a default below.
        if (params[ADDRESS].length() == 0) {
            throw new IllegalArgumentException("No host name provided");
        }

        String versionString = params[PROTOCOL];
        int version = RNTrap.DEFAULT_SNMP_VERSION;
        if (versionString.length() > 0) {
            // "snmpv2" becomes 2 and "2" stays 2, but "v2" reaches parseInt unchanged and the line
            // is rejected.
            if (versionString.startsWith("snmpv")) {
                versionString = versionString.substring("snmpv".length());
            }
            version = Integer.parseInt(versionString);
        }

        int port = RNTrap.DEFAULT_SNMP_PORT;
        if (params[PORT].length() > 0) {
            port = Integer.parseInt(params[PORT]);
        }
        // The severity number is passed through as given. Only the rule-based constructor maps it
        // through the severities table.
        int severity = RNTrap.DEFAULT_SNMP_SEVERITY;
        if (params[SEVERITY].length() > 0) {
            severity = Integer.parseInt(params[SEVERITY]);
        }
        String communityString = params[COMMUNITY].length() > 0 ?
            params[COMMUNITY] : "public";

        RNTrap trap = new RNTrap(event, version, params[ADDRESS],
                port, communityString, severity, params[SYSTEM]);
        trap.send();
    }
}
