package com.soldator.util;

import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;

import java.util.regex.Pattern;

public abstract class RulePatternMatcher
{
    /**
     * Command-line check of the matchers. using() exits the process, so bad arguments never reach
     * the result line.
     */
    public static void main(String [] argv) throws Exception
    {
	if(argv.length == 0)
	{
	    using();
	}
	boolean result = false;
        try
        {
            if(argv[0].equals("1"))
                result = matches(argv[1],argv[2]);
            else if(argv[0].equals("2"))
                result = matchesRange(argv[1],argv[2],argv[3]);
            else
            {
                using();
            }
        }
        catch(ArrayIndexOutOfBoundsException ex)
        {
            using();
        }
	System.out.println("Matching test result is: [ "+ result + " ]. And what did You expected to be??");
    }

    static void using()
    {
	System.out.println("using: com.soldator.util.RulePatternMatcher type arg1 arg2 [arg3]");
	System.out.println("for testing matching pattern: 1 pattern input");
	System.out.println("for testing matching range:   2 startRangePattern endRangePattern input");
	System.exit(0);
    }

    /**
     * Return true if the inputString matches the stringTemplate<BR><BR>
     * Return false otherwise <BR><BR>
     * 
     * @param stringTemplate String containing a template which can be IPV4 or IPV6
     * @param inputString String containing an host name which can be IPV4 or IPV6
     * 
     * @return boolean depending on the result of matching
     * 
     * Dots in both strings are compared as "0";<BR>
     * "*" in the template matches any sequence of characters<BR>
     * "?" in the template matches any single character<BR>
     * 
     */

    public static boolean matches(String stringTemplate,String inputString) {
	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace((Class)null,"Patern is:"+stringTemplate+" Input is:"+inputString);
	// Dots are turned into '0' before the wildcards are translated. Otherwise the '.' produced for
	// '*' and '?' would be replaced too. A template dot therefore also matches an input '0'.
	String si = inputString.replace('.','0');
	String tmp = stringTemplate.replace('.','0');
	String tmp1 = tmp.replaceAll("[*]",".*");
	String sp = tmp1.replaceAll("[?]",".");


	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace((Class)null,"After replacement pattern="+sp+" input="+si);
      
	boolean result = (Pattern.matches(sp,si));

	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace((Class)null,"Result of matching is: " + result);
	return result;
    }

    /**
     * The subclass is chosen by IP version; any result other than 4 or 6 throws.
     */
    public static RulePatternMatcher getRulePatternMatcher(String ipAddress)
    {
        short version = IPUtils.checkVersion(ipAddress);
        switch(version)
        {
            case 4 :
                return new IPV4PatternMatcher();
            case 6 :
                return new IPV6PatternMatcher();
            default:
                throw new RuntimeException("Unknown or invalid IP address");
        }
    }

    /**
     * Return true if the inputString has value between the startTemplate and endTemplate<BR><BR>
     * Return false otherwise <BR><BR>
     * 
     * @param startTemplate String containing a template which can be IPV4 or IPV6
     * @param endTemplate String containing a template which can be IPV4 or IPV6
     * @param inputString String containing an host name which can be IPV4 or IPV6
     * 
     * @return boolean depending on the result of matching
     * 
     * 
     */

    public static boolean matchesRange(String startTemplate, String endTemplate, String inputString) {
        // The matcher is picked from the input address, not from the templates.
        return RulePatternMatcher.getRulePatternMatcher(inputString).inRange(startTemplate, endTemplate, inputString);
    }

    public boolean inRange(String startTemplate, String endTemplate, String inputString) {
        // Returns false only when both templates fail the type check. If just one fails, matching
        // still goes ahead.
        if ( !checkAddressType(startTemplate) && !checkAddressType(endTemplate)) 
        {
            return false;
        }
	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(this,"startPattern is:"+startTemplate+" endPattern is:" + endTemplate + " Input is:"+inputString);
	int[] startArray = null;
	int[] endArray = null;
	int[] inputArray = null;
	boolean result = false;
        
        try
        {
            String sbStart = normalizeStartPattern(startTemplate);

            String sbEnd = normalizeEndPattern(endTemplate);

            Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace((Class)null,"After everything start="+sbStart+" end="+sbEnd+" input="+inputString);
	    startArray = segmentStringIntoNumericArray(sbStart);

	    endArray = segmentStringIntoNumericArray(sbEnd);

	    String si = normalizeInputPattern(inputString);

	    inputArray = segmentStringIntoNumericArray(si);

	    result = matchesArraysRange(startArray,endArray,inputArray);
        }
        catch(MalformedIPAddressException ex)
        {
            Log.getLog("Device/Access/AuthenticationRules/RulePattern").debug(RulePatternMatcher.class,"Unsupported IP "+inputString,ex);
            result=false;
        }

	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace((Class)null,"Result of matching is: "+result);
	return result;
    }

    protected abstract boolean checkAddressType(String address);
    protected abstract String normalizeInputPattern(String inputString);
    protected abstract String normalizeEndPattern(String endTemplate);
    protected abstract String normalizeStartPattern(String startTemplate);

    private boolean matchesArraysRange(int[] start,int[] end,int[] input)
    {
	IpArray startIP = new IpArray(start);
	IpArray endIP = new IpArray(end);
	IpArray inputIP = new IpArray(input);
	return inputIP.between(startIP,endIP);
    }

    protected abstract int[] segmentStringIntoNumericArray(String ipString) throws MalformedIPAddressException;

    /**
     * Compares addresses segment by segment, most significant first. The loop length comes from
     * this array, so the other array must be at least as long.
     */
    private class IpArray
    {
	private int[] segments;
	private int length;

	protected IpArray(int[] ar)
	{
	    segments = ar;
	    length = ar.length;
	}
	/**
	 * Equal arrays give false.
	 */
	protected boolean greaterThan(int [] other)
	{
	    boolean result = false;
	    for(int i=0;i < length;i++)
	    {
		if(segments[i] > other[i])
		{
		    result = true;
		    break;
		}
		if(segments[i] < other[i])
		{
		    result = false;
		    break;
		}
	    }
	    return result;
	}

	protected boolean equalThan(int [] other)
	{
	    boolean result = false;
	    for(int i=0;i < length;i++)
	    {
		if(segments[i] != other[i])
		{
		    return false;
		}
	    }
	    result = true;
	    return result;
	}

	protected boolean greaterEqualThan(int [] other)
	{
	    return (greaterThan(other) || equalThan(other));
	}

	protected boolean lessEqualThan(int [] other)
	{
	    return (!greaterThan(other));
	}

	protected boolean lessThan(int [] other)
	{
	    return (!greaterEqualThan(other));
	}

	/**
	 * Inclusive at both ends. For example, start {10,0,0,1}, end {10,0,0,9} and input {10,0,0,5}
	 * gives true, as do the inputs {10,0,0,1} and {10,0,0,9}.
	 */
	protected boolean between(IpArray start,IpArray end)
	{
	    return (greaterEqualThan(start.segments) && lessEqualThan(end.segments));
	}
    }
}
