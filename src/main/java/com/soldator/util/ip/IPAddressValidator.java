/*
 * Recognizes IPv4 and IPv6 address strings, each optionally prefixed by a site name, and builds
 * the matching IPAddress object; it also checks subnet masks and the looser wildcard patterns used
 * for IP range rules. validateIPAddress chooses a branch by how many pieces a split on colons
 * gives: one piece is plain IPv4, two is site:IPv4 with optional brackets, more with no bracket is
 * plain IPv6, and anything else is site:[IPv6]. Each branch hands the address part to
 * isIPv4Address or isIPv6Address, which catch their own exceptions and answer false. The range and
 * pattern checks test only the character set, including the ? and * wildcards, and throw
 * ValueObjectError with a localized message.
 */
package com.soldator.util.ip;

import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Message;
import com.soldator.util.Validator;
import com.soldator.util.log.Log;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IPAddressValidator
{
    /**
     * Public because IPUtils.padV6Address uses it to spot an embedded IPv4 tail; it checks only
     * shape (four dot-separated digit runs), not octet range.
     */
    public static final Pattern IPv4AddressPattern                       = Pattern.compile("([\\d]+\\.){3}([\\d]+){1}");
    /**
     * One IPv6 group: one to four hex digits in either case.
     */
    private static final Pattern IPv6AddressSegmentPattern               = Pattern.compile("([A-F\\d]){1,4}", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the site name and group 2 the text inside the brackets, e.g. site:[fe80::1] gives
     * site and fe80::1.
     */
    private static final Pattern IPv6AddressNASPattern                   = Pattern.compile("([\\S\\s]+):\\[([A-F\\d:\\.]+)\\]", Pattern.CASE_INSENSITIVE);
    /**
     * A token made only of zeros, used to reject the all-zero address.
     */
    private static final Pattern IPAddressAllZeroPattern                 = Pattern.compile("0+");
    /**
     * Nested classes form a union, so this accepts any run of digits, dots, ? and *, including the
     * empty string.
     */
    private static final Pattern IPv4AddressPatternShort                 = Pattern.compile("[\\d[\\.[\\?\\*]]]*");
    /**
     * Same idea for IPv6 rule patterns: digits, a to f, colon, ? and *; with no case flag,
     * upper-case hex letters do not match.
     */
    private static final Pattern IPv6AddressPatternShort                 = Pattern.compile("[\\da-f[:[\\?\\*]]]*");


    /**
     * Check if expression is a IPv4 or IPv6 address
     */
    public static boolean isIPAddress(String ip)
    {
        return validateIPAddress(ip) != null;
    }

    /**
     * Check if ip is a valid IP address
     * 
     * @param ip an IP address (IPv4 or IPv6 supported)
     * @return IPAddresss instance, or null if ip is not valid
     */
    public static IPAddress validateIPAddress(String ip)
    {
        Log.getLog("Feature/IPManagement").trace(IPAddressValidator.class, "validating {" + ip + "}");
        IPAddress ipAddress = null;
        try
        {
            if (!Validator.isBlankOrNull(ip))
            {
                String temp[] = ip.split(":");
                if (temp.length == 1)
                {
                    Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "IPv4 Address{" + ip + "}");
                    if (isIPv4Address(ip))
                    {
                        ipAddress = new IPv4Address(ip);
                    }
                }
                else if (temp.length == 2)
                {
                    Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "IPv4 Address w/ NAS extension{" + ip + "}");
                    if (temp[1].startsWith("[") && temp[1].endsWith("]"))
                    {
                        temp[1] = temp[1].substring(1, temp[1].length() - 1);
                    }
                    if (isIPv4Address(temp[1]))
                    {
                        // Unlike the one-argument constructor, this passes a null mask, so
                        // getSubnet on the result returns null.
                        ipAddress = new IPv4Address(temp[1], null, temp[0]);
                    }
                }
                else if (ip.indexOf("[") < 0)
                {
                    Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "IPv6 Address{" + ip + "}");
                    if (isIPv6Address(ip))
                    {
                        Log.getLog("Feature/IPManagement").trace(IPAddressValidator.class, "Creating IPv6 Address {" + ip + "}");
                        ipAddress = new IPv6Address(ip);
                    }
                }
                else
                {
                    Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "IPv6 Address w/ NAS extension{" + ip + "}");
                    Matcher m = IPv6AddressNASPattern.matcher(ip);
                    // The bracket content is checked in full by isIPv6Address, since the pattern
                    // only limits which characters it may hold.
                    if (m.matches() && isIPv6Address(m.group(2)))
                    {
                        Log.getLog("Feature/IPManagement").trace(IPAddressValidator.class, "Creating IPv6 Address w/ NAS extension{" + ip + "}");
                        ipAddress = new IPv6Address(m.group(2), null, m.group(1));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is printed and logged, and null is returned just as for any other
            // rejected input.
            e.printStackTrace();
            Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "Invalid IP Address: " + ip + " " + e);
        }

        return ipAddress;
    }

    /**
     * Check if ip is a valid IPv4 address
     */
    public static boolean isIPv4Address(String ip)
    {
        if (ip == null)
            return false;

        int length = 4;

        try
        {
            // Determine if ip is a valid IPv4 address.
            String[] quad = ip.split("\\.", length);
            // The limit of 4 keeps extra dots in the last piece, so 1.2.3.4.5 fails when parsing
            // 4.5; fewer than four pieces throw on quad[i]; both cases reach the catch and return
            // false.
            for (int i = 0; i < length; i++)
            {
                int num = Integer.parseInt(quad[i]);
                // parseInt accepts a minus sign, so negative octets are rejected here, as is 256
                // in 256.1.1.1.
                if (num < 0 || num > 255)
                    return false;
            }
            return true;

        }
        catch (Exception e)
        {
            Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "Invalid IPv4 Address: " + ip + " " + e);
        }

        return false;
    }

    /**
     * Check if ip is a valid IPv6 address, optionally ending in an embedded
     * IPv4 address.
     */
    public static boolean isIPv6Address(String ip)
    {
        if (ip == null || ip.length() == 0)
            return false;

        // Starts true and is cleared by a bad token, a second shorthand or the final group count.
        boolean isIP = true;

        try
        {
            // Determine if ipAddr is a valid IPv6 address.
            StringTokenizer tokens = new StringTokenizer(ip, ":", true);

            int segmentCount = 0;
            boolean shortHand = false;
            int shortHandCount = 0;
            boolean containIPv4 = false;
            boolean allZero = true;
            String token;
            Matcher zeroMatcher = null;
            Matcher segmentMatcher = null;
            while (tokens.hasMoreTokens())
            {
                // The tokenizer also returns the colons themselves, so :: arrives as two separate
                // ':' tokens.
                token = tokens.nextToken();

                // ':' does not count to the total segment.
                if (!token.equals(":"))
                {
                    segmentCount++;
                    // A group between colons breaks a run, so only adjacent colons count as
                    // shorthand.
                    shortHand = false;

                    segmentMatcher = IPAddressValidator.IPv6AddressSegmentPattern.matcher(token);
                    if (!segmentMatcher.matches())
                    {
                        // It might contain IPv4 address later.
                        if (isIPv4Address(token))
                        {
                            containIPv4 = true;
                        }
                        else
                        {
                            isIP = false;
                            break;
                        }
                    }

                    segmentMatcher.reset();

                    // Check if all segments are made of 0's only. Should not be.
                    if (allZero)
                    {
                        // Once a non-zero group is seen, allZero stays false and later tokens are
                        // not tested.
                        zeroMatcher = IPAddressAllZeroPattern.matcher(token);
                        allZero = zeroMatcher.matches();
                        zeroMatcher.reset();
                    }
                    continue;
                }

                // The first colon after a group only sets shortHand; a colon right after another
                // adds one to shortHandCount, so :: counts once while ::: or two separate :: count
                // twice.
                if (shortHand)
                {
                    shortHandCount++;
                }
                else
                {
                    shortHand = true;
                }

                if (shortHandCount > 1)
                {
                    Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "Invalid IPv6 Address{" + ip + "}. More than one shorthand used.");
                    isIP = false;
                    break;
                }
            }

            if (isIP)
            {
                // A valid address is not all zeros and has 8 groups (an embedded IPv4 address
                // counts as 2), or fewer than 8 with a shorthand.
                int groups = segmentCount + (containIPv4 ? 1 : 0);
                isIP = !allZero && (shortHandCount != 0 ? groups < 8 : groups == 8);
            }
        }
        catch (Exception e)
        {
            Log.getLog("Feature/IPManagement").debug(IPAddressValidator.class, "Invalid IPv6 Address: " + ip + " " + e);
        }

        return isIP;
    }

    public static boolean isSubnetMask(String mask)
    {
        try
        {
            // A bare number is read as a prefix length from 0 to 128, so 24 passes and 129 fails;
            // any other text must pass isIPv4Address, e.g. 255.255.255.0.
            int bits = Integer.parseInt(mask);
            if (bits < 0 || bits > 128)
            {
                return false;
            }
            return true;
        }
        catch (NumberFormatException nfe)
        {
            // Check if it is IPv4 address.
            return IPAddressValidator.isIPv4Address(mask);
        }
    }

    /**
     * If both ends are blank the range passes. Null ends become "". The start, or the end if the
     * start is blank, is tried against the IPv4 character set first; if it passes, the end must
     * pass too. Otherwise "::" is refused in either end before the IPv6 character check.
     */
    public static void validateIPRange(String start, String end) throws ValueObjectError
    {
        if (Validator.isBlankOrNull(start) && Validator.isBlankOrNull(end))
        {
            return;
        }

        if (start == null)
        {
            start = "";
        }
        if (end == null)
        {
            end = "";
        }
        // The IPv4 set is tried on whichever end is non-empty; since the character patterns accept
        // the empty string, an empty end passes every later check.
        boolean valid = validate(start.length() == 0 ? end : start, false);
        if (valid)
        {
            // Once the first end looks like IPv4, the end must too; an end that fails here gets
            // the IPv4 message.
            valid = validate(end, false);
            if (!valid)
            {
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v4", end));
            }
        }
        else
        {
            // Shorthand is refused before the character test, so a start like fe80::1 gets the
            // shorthand message rather than the general IPv6 one.
            if (start.indexOf("::") != -1) // no shorthand
            {
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v6_no_shorthand", start));
            }
            if (end.indexOf("::") != -1) // no shorthand
            {
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v6_no_shorthand", end));
            }

            valid = validate(start, true);
            if (!valid)
            {
                // A failing start with no colon, e.g. 10.0.x.1, is taken as a mistyped IPv4
                // address and gets the IPv4 message.
                if (start.indexOf(":") == -1) // IPv4
                {
                    throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v4", start));
                }
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v6", start));
            }
            // The end is checked only against the IPv6 set here, and its failure always uses the
            // IPv6 message.
            valid = validate(end, true);
            if (!valid)
            {
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern_v6", end));
            }
        }
    }

    public static void validateIPPattern(String input) throws ValueObjectError
    {
        if (!Validator.isBlankOrNull(input))
        {
            // Trimmed before matching; the input is accepted if it fits either character set, e.g.
            // 10.*.*.? or fe80:*.
            input = input.trim();
            if (!validate(input, false) && !validate(input, true))
            {
                throw new ValueObjectError(Message.get("msg/validation/invalid_rule_pattern", input));
            }
        }
    }

    private static boolean validate(String input, boolean v6)
    {
        // The whole input must match; an empty string matches either pattern.
        boolean valid = false;
        if (!v6) // IPv4 address
        {
            valid = IPv4AddressPatternShort.matcher(input).matches();
        }
        else
        // IPv6 Address
        {
            valid = IPv6AddressPatternShort.matcher(input).matches();
        }
        return valid;
    }

}
