package com.soldator.util;

import com.soldator.util.ip.IPUtils;
import com.soldator.util.log.Log;

import java.util.regex.Pattern;

/** <code>IPV4PatternMatcher</code> provides a way to check an IP address against a given 
 * IPV4 pattern. The pattern can be specified in patterns like: 10.0.1?.*, 
 * where ? stands for a single digit and * for several digits of an octet.
 */

public class IPV4PatternMatcher extends RulePatternMatcher {
	/**
	 * A pattern may contain up to four octets, each of at most three characters.
	 */
	private static final int MAX_IP_OCTETS      = 4;
	private static final int MAX_OCTET_SIZE = 3;
	
	/**
	 * Calculates the highest value an octet containing '*' or '?' can match,
	 * by substituting the wildcard with the largest allowed digits.
	 * 
	 * @param  segment octet containing '*' or '?'
	 * @return the octet with the wildcard replaced by its maximum value
	 */
	private String getMaxSegment(String segment){
		Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(this,"Octet to get max:" + segment);
		String temp1          = null;
		
    	// Handle '?'
    	int index     = segment.indexOf('?');
    	
    	switch (index) {		     
        case -1:	// Not found
        	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(this,"? not found in:" + segment);
        	break;
        case 0:	
	    	switch (segment.length()){
	    	
	    	case 1:
	    		// End pattern = "?"
	    		temp1 = segment.replace('?','9');
	    		break;
	    	case 2:
	    		// End pattern = "?0"
	    		temp1 = segment.replace('?','9');				    		
	    		break;
	    	case 3:		    		
	    			    	
	    		// For a three-character octet with a leading '?', a first-digit wildcard caps at 2
	    		// to stay within 255; for example, "?55" becomes "255", while "?56" becomes "156".
	    		if (segment.substring(1).compareTo("55")>0){
	    			temp1 = segment.replace('?','1');
	    		} else {
	    			temp1 = segment.replace('?','2');
	    		}
	    		break;
	    		
    	    default:
    	    	Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,segment + 
    	    	            " Error for ? size:" +segment.length()+" index:"+ index);    	    	
    	    	break;
	    	}	
	    break;
       
        
        case 1:	
	    	switch (segment.length()){

	    	case 2:
	    		// End Pattern = "0?"
	    		temp1 = segment.replace('?','9');
	    		break;
	    	case 3:
	    		// End pattern = "0?0"
	    		if (segment.charAt(0)>'1'){
	    			temp1 = segment.replace('?', segment.charAt(2)>'5' ? '4' : '5');
	    		} else {
	    			temp1 = segment.replace('?','9');		    			
	    		}	    			
	    		break;
    	    default:
    	    	Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,segment + 
    	    	            " Error for ? size:" +segment.length()+" index:"+ index);    	    	
    	    	break;
	    	}
        	
         	break;
        case 2:	
      		// End pattern = "00?"
	    	if (segment.charAt(0)>'1'){
    			temp1 = segment.replace('?','5');
    		} else {
    			temp1 = segment.replace('?','9');		    			
    		}
	    	break;
	    	
        default:
        	Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,segment+"Error for ? index:"+ index);
        	break;
        
        }
    	
    	// handle '*'
   	
    	index     = segment.indexOf('*');
    	
    	switch (index) {
    	
        case -1:	// Not found
        	Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(this,"* not found in:" + segment);
        	break;
        case 0:

	    	switch (segment.length()){
	    	
	    	case 1:
	    		// End pattern = "*"
	    		temp1 = segment.replaceAll("[*]","255");
	    		break;
	    	case 2:
	    		// End Pattern "*0"
	    		if (segment.charAt(1)>'5'){
	    			temp1 = segment.replaceAll("[*]","24");
	    		}else{
	    			temp1 = segment.replaceAll("[*]","25");
	    		}
	    		break;
	    		
	    		
	    	case 3:
	    		// End pattern "*00"
	    		if (segment.substring(1).compareTo("55")>0){
	    			temp1 = segment.replaceAll("[*]","1");
	    		} else {
	    			temp1 = segment.replaceAll("[*]","2");
	    		}
	    		
	    		break;
    	    default:
    	    	Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,segment + 
    	    	            " Error for * size:" +segment.length()+" index:"+ index);    	    	
    	    	break;
	    	}
    		
        	
         	break;
        case 1:

        	switch (segment.length()){
	    	
	    	
	    	case 2:
	        	
	    		// End pattern = "0*"
	    		if (segment.charAt(0)>'1'){
	    			// For "d*" with d greater than 1, the result is "d55", as in "2*" becoming
	    			// "255"; otherwise it is "d99".
	    			temp1 = segment.replaceAll("[*]","55");
	    		}else{
	    			temp1 = segment.replaceAll("[*]","99");
	    		}
	    		break;
	    	case 3:
	    		// End pattern "0*0"
	    		if (segment.charAt(0)>'1'){
	    			temp1 = segment.replaceAll("[*]", segment.charAt(2)>'5' ? "4" : "5");
	    		}else{
	    			temp1 = segment.replaceAll("[*]","9");
	    		}
	    		
	    		break;
    	    default:
    	    	Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,segment + 
    	    	            " Error for * size:" +segment.length()+" index:"+ index);    	    	
    	    	break;
	    	}
        	break;
        case 2:
        	// End pattern "00*"
	    	if (segment.charAt(0)>'1'){
    			temp1 = segment.replaceAll("[*]","5");
    		} else {
    			temp1 = segment.replaceAll("[*]","9");		    			
    		}
        	break;
        	
        default:
    		Log.getLog("Device/Access/AuthenticationRules/RulePattern").error(this,"Error for * index:"+ index);        	
        	break;
        
        }
		// When the segment is not one of the handled shapes, null is returned, and the caller
		// appends "null" to the pattern.
		return temp1;
		
	}
	/**
	 * Splits a start or end pattern into its octets. '*' and '?' are kept as characters;
	 * octets containing them are only checked for a valid form.
	 *
	 * @param  segments IP pattern
	 * @return the octets of the pattern
	 */
	private String[] segmentStringIntoStringArray(String segments) throws MalformedIPAddressException{
	    	int         iOctetCount = 0,iOctet;
		short[]     aTemp = new short[MAX_IP_OCTETS];
		String[] sTemp=new String[MAX_IP_OCTETS];
		String      sOctet;
		// The trailing '.' lets the loop below flush the last octet.
		segments = segments+".";
		char[]      aChars = segments.toCharArray();
		StringBuffer sbTemp  = new StringBuffer();
		
		for (int i = 0 ; i < aChars.length ; i++) {
		    switch (aChars[i]) {
			 case '.':
			    sOctet = sbTemp.toString();
			    if (sOctet.length() > MAX_OCTET_SIZE) {
					Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(this,sOctet + " is invalid octet, its length cannot be > "+ MAX_OCTET_SIZE);
					throw new MalformedIPAddressException();
			    }
			    try{
			    	iOctet = Integer.parseInt(sOctet);
			    }catch(NumberFormatException nfe){
			    	// octet contains a wildcard
			    	validateSegment(sOctet);
			    	iOctet = 0;
			    }
			    if (iOctet < 0 || iOctet > 255) throw new MalformedIPAddressException();
			    // A fifth octet does not fit the four-slot arrays and is rejected as
			    // malformed.
			    if (iOctetCount >= MAX_IP_OCTETS) throw new MalformedIPAddressException();
			    aTemp[iOctetCount] = (short)iOctet;
			    sTemp[iOctetCount]= sOctet;
			    sbTemp.setLength(0);
			    iOctetCount      += 1;
			    break;       
			 default:
			    sbTemp.append(aChars[i]);
		    }
		}

		if (iOctetCount == 0) throw new MalformedIPAddressException();
	
		String[] sResults = new String[iOctetCount];
		for (int i = 0 ; i < iOctetCount ; i++) sResults[i] = sTemp[i];
		return sResults;
	    }

    	/**
         * Checks that a wildcard octet has a valid form
         * @param ipmask
         * @throws  MalformedIPAddressException
         */
        private void validateSegment(String ipmask) throws MalformedIPAddressException{
    		int size = ipmask.length();
    		// check length
    		if( size < 1 || size > MAX_OCTET_SIZE) throw new MalformedIPAddressException();
    		
    		// '?' and '*' may not be mixed
    		if( ipmask.indexOf('?')!=-1 && ipmask.indexOf('*') != -1 ) {
    			throw new MalformedIPAddressException();	
    		}
    		// check format, with * replaced by a and ? by b
    		String tmp1 = ipmask.replace('*','a');
    		String sp = tmp1.replace('?','b');
    		// This allows exactly one wildcard character, with at most two digits after it;
    		// overall length is already limited to 3.
    		if(!Pattern.matches("(\\d{0,3})[a-b](\\d{0,2})",sp)){
    			throw new MalformedIPAddressException();
    		}
    		
        }
    	/**
         * Normalizes the end pattern: wildcards are replaced by their maximum value
         * and missing octets are filled with 255.
         * @param endPattern -the end pattern.
         * @return -the normalized end pattern.
         */
        @Override
        protected String normalizeEndPattern(String endPattern) {
    		String[] end        = segmentStringIntoStringArray(endPattern);			
    		StringBuilder   sbEnd      = new StringBuilder();
    		String          temp       = "";
    		
    		int 			j;
    		for( j = 0 ; j < end.length; j++) {
    			temp = "";
    			try{
    				Integer.parseInt(end[j]);
    				temp = end[j];
    			}catch(NumberFormatException nfe){
    				temp=getMaxSegment(end[j]);
    			}
    			Log.getLog("Device/Access/AuthenticationRules/RulePattern").trace(null,"Max oktet = " + temp);

    			sbEnd.append(temp);
    			sbEnd.append('.');
    		}
    		
    		// A shorter pattern is padded to four octets with 255, so "10.0" ends as
    		// "10.0.255.255.".
    		for( ; j < 4 ; j++) {
    			sbEnd.append("255");
    			sbEnd.append('.');
    		}		
    		// The result keeps a trailing '.', matching the format that normalizeInputPattern
    		// gives.
    		return sbEnd.toString();
    	}
    	/**
         * Normalizes the start pattern: '?' and '*' are replaced by 0
         * and missing octets are filled with 0.
         * @param startPattern -the start pattern.
         * @return -the normalized start pattern.
         */
        @Override
        protected String normalizeStartPattern(String startPattern) {
    		String[] start      = segmentStringIntoStringArray(startPattern);
    		StringBuilder   sbStart    = new StringBuilder();
    		
    		int i;
    		for( i = 0 ; i < start.length; i++) {
    			String temp=start[i];
    			// replace ? and * by 0
    			String temp1=temp.replace('?','0');
    			String temp2= temp1.replace('*','0');
    			sbStart.append(temp2);
    			sbStart.append('.');
    		}
    		
    		// A shorter start pattern is padded with 0, so "10.*" becomes "10.0.0.0.".
    		for( ; i < 4 ; i++) {
    			sbStart.append('0');
    			sbStart.append('.');
    		}
    		return sbStart.toString();
    	}
        /**
         * Prepares the input IP address for matching.
         * @param input -the IP address.
         * @return -the address with a trailing '.'.
         */
        @Override
        protected String normalizeInputPattern(String input) {
    		// Only '.'-terminated octets are parsed, so without the trailing dot the last octet
    		// would be dropped.
    		return input + ".";
    	}
        
        /**
         * Checks whether the address is an IPv4 address.
         * @param address to test.
         * @return true if the address is IPv4
         */
        @Override
        protected boolean checkAddressType(String address){
    		return IPUtils.checkVersion(address) == 4;
    	}
        /**
         * Parses the '.'-terminated octets of an IP address into numbers.
         *
         * @param  Octets IP address, each octet followed by '.'
         * @return the numeric octets
         * @throw  MalformedIPAddressException
         */
        @Override
        protected int[] segmentStringIntoNumericArray(String Octets)  throws MalformedIPAddressException{
    		int         iOctetCount = 0;
    		int 	    iOctet;
    		int[]       aTemp       = new int[MAX_IP_OCTETS];
    		char[]      aChars      = Octets.toCharArray();
    		StringBuffer sbTemp      = new StringBuffer();
    		
    		for (int i = 0 ; i < aChars.length ; i++) {
    		    switch (aChars[i]) {
    			 case '.':
    			    try{
    			    	// An empty octet, as in "1..2." or "", throws as malformed.
    			    	iOctet = Integer.parseInt(sbTemp.toString());
    				}catch(NumberFormatException nfe){
    					throw new MalformedIPAddressException();
    				}
    			    if (iOctet < 0 || iOctet > 255) throw new MalformedIPAddressException();
    			    if (iOctetCount >= MAX_IP_OCTETS) throw new MalformedIPAddressException();
    			    aTemp[iOctetCount] = (short)iOctet;
    			    sbTemp.setLength(0);
    			    iOctetCount      += 1;
    			    break;
    			 default:
    			    sbTemp.append(aChars[i]);
    		    }
    		}

    		    		
    		if (iOctetCount == 0) throw new MalformedIPAddressException();
    		
    		int[] aResults = new int[iOctetCount];
    		for (int i = 0 ; i < iOctetCount ; i++) aResults[i] = aTemp[i];
    		return aResults;
    	}

    
    
}
