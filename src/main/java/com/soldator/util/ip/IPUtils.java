/*
 * Converts IP address strings among their written, padded, normalized and numeric forms, and
 * parses site-name prefixes, CIDR blocks and hyphen ranges. Padding gives fixed-width segments and
 * normalizing strips leading zeros; normalize validates through IPAddressValidator, pads, then
 * strips. Numeric work goes through BigInteger so IPv4 and IPv6 share one path: IPToNumber reads a
 * string into a value, numberToIP picks IPv4 or IPv6 text by whether the value exceeds MAX_IPv4,
 * and addToIP and parseCidrRange combine the two. The version is guessed by checkVersion, which
 * treats two or more colons as IPv6.
 */
package com.soldator.util.ip;

import com.soldator.util.MalformedIPAddressException;
import com.soldator.util.Message;
import com.soldator.util.StringUtils;
import com.soldator.util.Validator;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public final class IPUtils
{
    /**
     * 2^32 - 1 (4294967295); numberToIP prints any larger value as IPv6.
     */
    public static BigInteger                 MAX_IPv4                    = new BigInteger("FFFFFFFF", 16);

    /**
     * Fully padded lengths: eight 4-digit groups plus 7 colons make 39, and four 3-digit octets
     * plus 3 dots make 15; the pad methods treat input of these lengths as already padded.
     */
    public static final short                MAX_IPV6_ADDR_LENGTH        = 39;
    public static final short                MAX_IPV4_ADDR_LENGTH        = 15;

    private static final boolean             UseLowerCaseForIPv6         = true;

    /**
     * Strips one to three leading zeros from a 4-digit IPv6 group, or one or two from a 3-digit
     * octet, so at least one digit remains.
     */
    private static final Pattern             IPv6AddressNormalizePattern = Pattern.compile("^0{1,3}");

    private static final Pattern             IPv4AddressNormalizePattern = Pattern.compile("^0{1,2}");

    public static final int                  IPv6_ADDRESS_MAX_SEGMENT    = 8;

    public static final String PADDED_LOCALHOST_V4         = IPUtils.pad("127.0.0.1");

    public static final String PADDED_LOCALHOST_V6         = IPUtils.pad("0:0:0:0:0:0:0:1");

    public static IPAddress createIPAddress(String ip) throws MalformedIPAddressException
    {
        // Returns the IPv4Address or IPv6Address the validator built; a null result becomes an
        // exception.
        IPAddress ret = IPAddressValidator.validateIPAddress(ip);
        if (ret == null)
        {
            throw new MalformedIPAddressException(Message.get("msg/malformed_ip", ip));
        }
        return ret;
    }

    public static IPAddress createIPAddress(String ip, String mask) throws MalformedIPAddressException
    {
        IPAddress ret = IPUtils.createIPAddress(ip);
        // The address is checked first, so a bad address is reported even when the mask is also
        // bad.
        if (!IPAddressValidator.isSubnetMask(mask))
        {
            throw new MalformedIPAddressException(Message.get("msg/invalid_subnet_mask", mask));
        }

        return ret;
    }

    public static String pad(String ip)
    {
        return pad(ip, false);
    }

    public static String pad(String ip, boolean toHex)
    {
        return pad(ip, toHex, false);
    }

    public static String pad(String ip, boolean toHex, boolean toFullLength)
    {
        // Blank or null input is returned unchanged.
        if (Validator.isBlankOrNull(ip))
        {
            return ip;
        }

        // The version comes from the colon count alone, so any string with at most one colon takes
        // the IPv4 path.
        short ver = checkVersion(ip);
        if (ver == IPAddress.IPv4)
        {
            String padded = padV4Address(ip, toHex);
            if (toFullLength)
            {
                padded = "0000:0000:0000:0000:0000:0000:" + padded;
            }
            return padded;
        }
        else if (ver == IPAddress.IPv6)
        {
            return padV6Address(ip);
        }
        else
        {
            return ip;
        }
    }

    /**
     * Pads the IPv4 address.
     * 
     * @param ip
     *            - IP address to pad
     * @return the padded IP address
     */
    public static String padV4Address(String ip)
    {
        return padV4Address(ip, false);
    }

    public static String padV4Address(String ip, boolean toHEX)
    {
        // A 15-character string is taken as already padded in decimal; hex output is always
        // rebuilt.
        if (ip.length() == MAX_IPV4_ADDR_LENGTH && !toHEX)
        {
            return ip;
        }

        String tmp[] = ip.split("\\.", 4);
        StringBuilder sb = new StringBuilder();
        // Loop through each IPv4 segment.
        for (int i = 0; i < tmp.length; i++)
        {
            if (!toHEX)
            {
                sb.append(fillLeadingZero(tmp[i], 3));
                // If it isn't the last IPv4 segment
                if (i + 1 < tmp.length)
                {
                    sb.append(".");
                }
            }
            else
            {
                sb.append(fillLeadingZero(Integer.toHexString(Integer.parseInt(tmp[i])), 2));
                if (i == 1)
                    sb.append(":");
            }
        }
        return sb.toString();
    }

    private static String fillLeadingZero(String ret, int desiredWidth)
    {
        // Input already at or over the width is returned as is.
        int width = ret.length();
        for (int i = 0; i < desiredWidth - width; i++)
        {
            // Pad the segment with missing leading zeros up to the desired
            // width.
            ret = "0" + ret;
        }

        return ret;
    }

    /**
     * Pads the IPv6 address - forces 8 segments.
     * 
     * @param ip
     *            - IP address to pad
     * @return the padded IP address
     */
    public static String padV6Address(String ip)
    {
        // A 39-character string is taken as fully padded and only has its case changed.
        if (ip.length() == MAX_IPV6_ADDR_LENGTH)
        {
            return UseLowerCaseForIPv6 ? ip.toLowerCase() : ip.toUpperCase();
        }

        StringBuilder builder = new StringBuilder();

        StringTokenizer tokens = new StringTokenizer(ip, ":", true);
        // Offset in builder where the :: was seen; the missing zero groups are inserted there.
        int shortHandIndex = 0;

        int segmentCount = 0;
        while (tokens.hasMoreTokens())
        {
            String segment = tokens.nextToken();
            if (":".equals(segment))
            {
                // A colon right after another colon marks the shorthand: it is not written, and
                // its position is remembered; for a leading ::, the first colon is written and the
                // second marks index 0.
                if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ':' || builder.length() == 1)
                {
                    shortHandIndex = builder.length() - 1;
                    continue;
                }
                builder.append(":");
                continue;

            }

            segmentCount++;
            if (IPAddressValidator.IPv4AddressPattern.matcher(segment).matches())
            {
                segment = IPUtils.padV4Address(segment, true);
                builder.append(UseLowerCaseForIPv6 ? segment.toLowerCase() : segment.toUpperCase());
                segmentCount++;
                continue;
            }

            builder.append(fillLeadingZero(UseLowerCaseForIPv6 ? segment.toLowerCase() : segment.toUpperCase(), 4));

        }

        if (segmentCount < IPUtils.IPv6_ADDRESS_MAX_SEGMENT)
        {
            // Worked: fe80::1 builds fe80:0001 with shortHandIndex 4 and two segments, so six
            // :0000 are inserted at 4, giving fe80:0000:0000:0000:0000:0000:0000:0001.
            int len = IPUtils.IPv6_ADDRESS_MAX_SEGMENT - segmentCount;
            for (int i = 0; i < len; i++)
            {
                // Got a Short Hand here.
                builder.insert(shortHandIndex, ":0000");
            }
            // Address starts with short hand
            if (shortHandIndex == 0)
            {
                // For ::1 the builder holds :0001 and seven :0000 go in at 0, leaving one leading
                // colon to drop.
                builder.deleteCharAt(0);
            }
            // Address ends with short hand
            if (builder.charAt(builder.length() - 1) == ':')
            {
                // For fe80:: the colon written before the shorthand ends up last and is dropped.
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the IP address with leading zeros stripped from each segment.
     */
    public static String normalize(String ip)
    {
        // Blank or null input gives an empty string, not null.
        if (Validator.isBlankOrNull(ip))
        {
            return "";
        }

        int version = -1;
        IPAddress address = IPAddressValidator.validateIPAddress(ip);
        if (address != null)
        {
            version = address.getVersion();
        }
        
        if (version != -1)
        {
            // Padding follows the colon count, not the version the validator returned.
            boolean isVersion6 = checkVersion(ip) == IPAddress.IPv6;
            String padded = null;
            if (isVersion6)
            {
                padded = IPUtils.padV6Address(ip);
            }
            else
            {
                padded = padV4Address(ip, false);
            }
            return normalize(padded, isVersion6);
        }
        else
        {
            // If there are more than 1 ":", then it could be an unsupported IP
            // (with domain name) which needs to be normalized.
            int dot = ip.indexOf(":");
            // Text with two or more colons that failed validation is still stripped group by
            // group, e.g. x:0001:0002 gives x:1:2; anything else comes back unchanged.
            if (dot != -1 && (ip.indexOf(":", dot + 1) != -1))
            {
                return normalize(ip, true);
            }

            return ip;
        }
    }

    private static String normalize(String paddedIp, boolean isVersion6)
    {
        Pattern p = isVersion6 ? IPv6AddressNormalizePattern : IPv4AddressNormalizePattern;
        StringBuilder builder = new StringBuilder();

        String segment[] = paddedIp.split(isVersion6 ? ":" : "\\.");

        for (int i = 0; i < segment.length; i++)
        {
            builder.append(isVersion6 ? ":" : ".");
            // Single-character groups are kept as is, since the pattern would strip a lone 0 to
            // nothing.
            if (segment[i].length() == 1)
            {
                builder.append(segment[i]);
            }
            else
            {
                builder.append(p.matcher(segment[i]).replaceAll(""));
            }
        }

        // Each group was written after a separator; the first separator is removed here.
        return builder.deleteCharAt(0).toString();
    }

    public static BigInteger IPToNumber(String value)
    {
        try
        {
            // If it's an IPv4 address
            if (checkVersion(value) == IPAddress.IPv4)
            {
                value = normalize(value);
                long num = 0;
                String[] quad = value.split("\\.");
                int i = 0;
                for (i = 0; i < 4; i++)
                {
                    // Move the bits up
                    num = (long) (num + Math.pow(2, 32 - (i + 1) * 8) * Integer.parseInt(quad[i]));
                }
                return new BigInteger("" + num);
            }
            else
            {
                // IPv6
                value = IPUtils.pad(value).replaceAll(":", "");

                // The padded IPv6 text without colons is 32 hex digits, read as one base-16
                // number.
                return new BigInteger(value, 16);
            }
        }
        catch (NumberFormatException nfe)
        {
            // Only NumberFormatException is translated; MalformedIPAddressException is unchecked,
            // since this method throws it without declaring it.
            throw new MalformedIPAddressException(Message.get("msg/malformed_ip", value));
        }
    }

    public static String numberToIP(BigInteger value)
    {
        String ip = null;
        // Values above the IPv4 range are formatted as IPv6
        if (value.compareTo(IPUtils.MAX_IPv4) > 0)
        {
            ip = numberToIPv6(value);
        }
        else
        {
            // Values up to 2^32 - 1 print as dotted IPv4, so an IPv6 address with a small value,
            // such as ::1 (value 1), comes back as 0.0.0.1.
            ip = numberToIPv4(value.longValue());
        }

        return ip;
    }

    public static String numberToIPv4(long value)
    {
        StringBuffer buffer = new StringBuffer(16);
        for (int i = 0; i < 4; i++)
        {
            // Shift the number into position.
            long num = ((value) & (0xFF << ((3 - i) * 8))) >> ((3 - i) * 8);
            // Octet i is taken from bit (3 - i) * 8 upward; 167772161 gives 10, 0, 0 and 1.
            buffer.append(num);

            // There are only 3 dots
            if (i < 3)
            {
                buffer.append(".");
            }
        }
        return buffer.toString();
    }

    public static String numberToIPv6(BigInteger value)
    {

        // Convert to HEX first
        String tmpIP = value.toString(16);

        // Pad to a whole number of 4-digit segments.
        while (tmpIP.length() % 4 > 0)
        {
            // E.g. 2^32 is 100000000 in hex, padded to 000100000000 here and then to 32 digits
            // below.
            tmpIP = "0" + tmpIP;
        }

        // Pad where ipv6 address is less than 32 characters
        while (tmpIP.length() < 32)
        {
            tmpIP = "0" + tmpIP;
        }

        StringBuffer sb = new StringBuffer(50);
        // Groups of four digits are joined by colons, so value 1 gives
        // 0000:0000:0000:0000:0000:0000:0000:0001.
        for (int i = 0; i < tmpIP.length(); i += 4)
        {
            sb.append(tmpIP.substring(i, i + 4));
            if (i + 4 < tmpIP.length())
            {
                sb.append(":");
            }
        }

        return sb.toString();
    }

    public static String formatCIDR(String ip, String netmask)
    {

        // Empty input is returned before any Subnet is built.
        if ("".equals(ip))
            return ip;

        try
        {
            Subnet sub = new Subnet(ip, netmask);
            // The prefix length comes from Subnet.getSubnetBitCount; if building the Subnet throws
            // MalformedIPAddressException, the mask is shown in words instead.
            return ip + "/" + sub.getSubnetBitCount();

        }
        catch (MalformedIPAddressException me)
        {
            return ip + "(Netmask: " + netmask + ")";
        }
    }

    /**
     * Adds a integer to a representation of an IP address.
     * 
     * @param sIP
     *            The string representation of an IP address.
     * @param increment
     *            The value to add.
     * @return The string representation of the resulting IP address.
     */
    public static String addToIP(String sIP, int increment)
    {
        BigInteger nIP = IPUtils.IPToNumber(sIP);
        nIP = nIP.add(new BigInteger(new Integer(increment).toString()));
        return IPUtils.numberToIP(nIP);
    }

    public static short checkVersion(String ip)
    {
        int count = 0;
        for (int i = 0; i < ip.length(); i++)
        {
            if (ip.charAt(i) == ':')
            {
                count++;
            }

            if (count > 1)
            {
                return IPAddress.IPv6;
            }
        }

        return IPAddress.IPv4;

    }

    public static boolean eq(String ip1, String ip2)
    {
        try
        {
            // A malformed side makes the result false; otherwise IPAddress.equals compares padded
            // text, site name and subnet.
            IPAddress i1 = IPUtils.createIPAddress(ip1);
            IPAddress i2 = IPUtils.createIPAddress(ip2);
            return i1.equals(i2);
        }
        catch (MalformedIPAddressException mie)
        {
            return false;
        }
    }

    public static String[] split(String arg)
    {

        int index = arg.indexOf(":");
        String realmName = null;
        String ip = null;
        if (index != -1)
        {
            if (index + 1 < arg.length() && arg.charAt(index + 1) == '[' && arg.charAt(arg.length() - 1) == ']')
            {
                realmName = arg.substring(0, index);
                ip = arg.substring(index + 2, arg.length() - 1);
            }
            else if (arg.indexOf(":", index + 1) != -1)
            {
                ip = arg;
            }
            else
            {
                realmName = arg.substring(0, index);
                if (index + 1 < arg.length())
                {
                    ip = arg.substring(index + 1);
                }
            }
        }
        else
        {
            ip = arg;
        }

        return new String[] { realmName, ip };
    }

    /**
     * Format IP address per sitename & ip version.
     */
    public static String format(String ip, String siteName, boolean isVersion6)
    {
        StringBuilder builder = new StringBuilder(256);
        if (Validator.notEmpty(siteName))
        {
            builder.append(siteName);
            builder.append(":");

            if (isVersion6)
            {
                builder.append("[");
            }
            builder.append(ip);

            if (isVersion6)
            {
                builder.append("]");
            }
        }
        else
        {
            builder.append(ip);
        }

        return new String(builder);
    }

    public static String format(String ip, String siteName)
    {
        // The brackets depend only on the colon count of ip.
        boolean isVersion6 = (checkVersion(ip) == IPAddress.IPv6);
        return format(ip, siteName, isVersion6);
    }

    public static String[] parseCidrRange(String cidrRange)
    {
        String startAddr;
        String endAddr;

        // test for CIDR notation (1.2.3.4/30)
        int slash = cidrRange.indexOf("/");
        // The CIDR branch is tried before the hyphen branch, so text holding both is read as CIDR.
        if (slash != -1)
        {
            String ip = cidrRange.substring(0, slash);
            // A non-integer count throws before the address is looked at.
            int bitCount = parseBitCount(cidrRange.substring(slash + 1));

            ip = normalizeIP(ip);

            if (!IPAddressValidator.isIPAddress(ip))
            {
                throw new MalformedIPAddressException(Message.get("msg/malformed_ip", ip));
            }
            if (bitCount < 1)
            {
                throw new RuntimeException(Message.get("msg/malformed_cidr_bitcount_too_small", "" + bitCount));
            }

            int totalBits = isIPv6(ip) ? 128 : 32;
            // Counts must lie from 1 to totalBits - 1, so /0 and /32 (or /128 for IPv6) are
            // rejected.
            if (bitCount >= totalBits)
            {
                throw new RuntimeException(Message.get("msg/malformed_cidr_bitcount_too_large", "" + bitCount, "" + totalBits));
            }

            // The range can exceed an int for large host parts.
            BigInteger range = BigInteger.ONE.shiftLeft(totalBits - bitCount);
            BigInteger number = IPToNumber(ip);
            BigInteger base = number.andNot(range.subtract(BigInteger.ONE));
            // When the address is already the base, the caller's own text is kept as the start.
            startAddr = base.equals(number) ? ip : numberToIP(base);
            endAddr = numberToIP(base.add(range.subtract(BigInteger.ONE)));
            return new String[] { startAddr, endAddr };
        }

        // test for 1.2.3.5-1.2.3.7 range
        int hyphen = cidrRange.indexOf("-");
        if (hyphen != -1)
        {
            // Only the first two pieces of the split are used, and each is trimmed and must be a
            // valid address.
            String[] addr = cidrRange.split("-");
            startAddr = addr[0].trim();
            endAddr = addr[1].trim();

            if (!IPAddressValidator.isIPAddress(startAddr))
            {
                throw new MalformedIPAddressException(Message.get("msg/malformed_ip", startAddr));
            }
            if (!IPAddressValidator.isIPAddress(endAddr))
            {
                throw new MalformedIPAddressException(Message.get("msg/malformed_ip", endAddr));
            }
            return new String[] { startAddr, endAddr };
        }

        // Reached when the text has neither a slash nor a hyphen.
        throw new RuntimeException(Message.get("msg/malformed_cidr", cidrRange));
    }

    public static String remoteTFTPAddress(String ipAddresses, String targetHost)
    {
        if (ipAddresses.contains("|"))
        {
            // dual stack policy address
            String[] addresses = ipAddresses.split("\\|");
            if (targetHost != null && !targetHost.isEmpty())
            {
                if (isIPv6(StringUtils.stripRealm(targetHost)))
                {
                    return addresses[1];
                }
                else
                {
                    return addresses[0];
                }
            }
            else
            {
                return addresses[0];
            }
        }
        else
        {
            // single stack policy
            return ipAddresses;
        }
    }

    private static String normalizeIP(String ip)
    {
        // IPv6 text is returned unchanged.
        if (!isIPv6(ip))
        {
            int numDots = countChar(ip, '.');
            if (numDots > 3)
            {
                throw new MalformedIPAddressException(Message.get("msg/malformed_ip", ip));
            }
            else
            {
                // Normalize IPv4.
                while (numDots < 3)
                {
                    ip = ip + ".0";
                    numDots++;
                }
            }
        }

        return ip;
    }

    private static boolean isIPv6(String ip)
    {
        return checkVersion(ip) == IPAddress.IPv6;
    }

    private static int parseBitCount(String num)
    {
        try
        {
            int bitCount = Integer.parseInt(num);
            return bitCount;
        }
        catch (NumberFormatException ex)
        {
            throw new RuntimeException(Message.get("msg/malformed_cidr_bitcount_not_int", num));
        }
    }

    private static int countChar(String s, char c)
    {
        int count = 0;
        for (int n = s.length() - 1; n >= 0; n--)
        {
            if (s.charAt(n) == c)
            {
                count++;
            }
        }
        return count;
    }

    public static IPAddress[] resolve(String hostname) throws UnknownHostException
    {
        IPAddress[] ipAddresses = null;

        // This may contain both IPv4 and IPv6 addresses.
        InetAddress[] ia = InetAddress.getAllByName(hostname);

        // Create IPAddress instance
        if (ia != null && ia.length != 0)
        {
            // Each resolved address goes through createIPAddress in the order getAllByName
            // returned them; the method returns null when no addresses came back.
            ipAddresses = new IPAddress[ia.length];
            for (int i = 0; i < ia.length; i++)
            {
                ipAddresses[i] = IPUtils.createIPAddress(ia[i].getHostAddress());
            }
        }

        return ipAddresses;
    }

}
