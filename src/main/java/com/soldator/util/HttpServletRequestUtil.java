package com.soldator.util;

import com.soldator.i18n.I18NHelper;
import com.soldator.security.Permission;
import com.soldator.security.XSiteScriptChecker;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.catalina.util.RequestUtil;

/**
 * Utility class to get fetch parameters from a HttpServletRequest object.
 *
 */
public class HttpServletRequestUtil {

	/**
	 * Converts the query string to a parameter Map. 
	 * @param requestString query string of URL.
	 * @return the normalized parameter map. 
	 */
	public static Map getParameterMap(String requestString){
        // Empty values are dropped, single values are trimmed, and repeated keys stay as String
        // arrays.
        Map map = convert(requestString);	
        return normalize(map);
    }
    /**
     * Cleans up the parameter map obtained by convert(): drops empty parameters,
     * trims single values and keeps multiple values as an array.
     * @param origMap
     * @return
     */
    public static Map normalize(Map origMap){
    	HashMap newMap = new HashMap();
    	
    	for(Iterator it = origMap.keySet().iterator();it!=null && it.hasNext(); ){
    		Object key = it.next();
    		String[] values = (String[]) origMap.get(key);
    		
    		// Parameters with no value, or with a null first value, are left out of the result.
    		if (values == null || values.length <= 0 || values[0] == null) continue;	
    		if( values.length == 1 ) { 
    			// The value type depends on the count, String for one and String[] for several, so
    			// callers must check with instanceof.
    			newMap.put(key,values[0].trim()); 
    		} else {
    				newMap.put(key,values);
    		}
        }
    	
    	return newMap;
    }
    public static Map convert (String str) {
    	try {
    		Map m = new HashMap();
    		// Decoding uses the application-wide character encoding from I18NHelper.
    		RequestUtil.parseParameters(m,str,I18NHelper.getCharacterEncoding());
    		return m;
    	} catch( UnsupportedEncodingException ue ) {
    		throw new RuntimeException( Message.get("msg/unsupported_encoding", I18NHelper.getCharacterEncoding()));
    	}
    }
    /**
     * Builds a query string of key=value pairs from the map, URL-encoding the values.
     * @param map - parameter map
     * @return  request string for the parameter map.
     */
    public static String parameterMapToString(Map map){
    	StringBuffer sb = new StringBuffer(100);
    	
    	// Empty or blank keys are skipped; null values are written as "key=". Keys are not
    	// encoded, only values are.
    	for (Iterator it = map.keySet().iterator();it!=null && it.hasNext(); ){    	    
    		Object key = it.next();
    		Object val = map.get(key);
    		if (key == null || ((String) key).trim().length() == 0) continue;
    		if( val == null ) val = "";
    		
    		if(val instanceof Object[]){
                Object[] values = (Object[])val;       		
                for(int i=0; values!=null && i < values.length; i++ ){
    		        sb.append(key).append("=");
                    if (values[i] != null) {
                        sb.append(StringUtils.urlEncode(values[i].toString()));
                    }                    
                    // Each array element is written as its own key=value pair, joined by '&'.
                    if( i+1 < values.length ) sb.append("&");
    		    }
            }
            else {
                sb.append(key).append("=").append(StringUtils.urlEncode(val.toString()));
            }
            // A skipped entry that ends the iteration can leave a trailing '&'.
            if( it.hasNext() ) sb.append("&");
    	}
    	
    	return sb.toString();
    }
    
    
    public static String marshal(HttpServletRequest request){
        return null;
    }
    public static Map unmarshal(String requestString){
        return null;
    }
    
    /**
     * Lookup order is request attribute, then session attribute; if neither exists, a new
     * beanClass instance is created and kept in the session.
     */
    public static Object searchBean(HttpServletRequest request, String id, Class beanClass){
		if(id == null) return null;
    	if(request.getAttribute(id) != null){
    	    return request.getAttribute(id);
    	}
    	try
        {
            if(request.getSession().getAttribute(id) == null){
                if( Log.getLog("WebUI").atTrace() ) {
                    Log.getLog("WebUI").trace(null,"Create bean : " + beanClass.getName());     
                }
                // beanClass needs a public no-argument constructor, or this throws and the failure
                // is rethrown as a RuntimeException.
                request.getSession().setAttribute(id,beanClass.newInstance());
            }
            return request.getSession().getAttribute(id);
        }
        catch (Exception e)
        {
            Log.getLog("WebUI").error(HttpServletRequestUtil.class,"Failed to create bean : " + id,e);
            throw new RuntimeException("Failed to create bean : "+id);
        }
    }
    
    
    /**
     * Gets the value from the following sources, in prescribed sequence:
     * <ol>
     * <li>Attribute</li>
     * <li>Parameter</li>
	 * </ol> 
     * @param request
     * @param key
     * @return the first value found for the key, or null
     */

	public static String getParameterValue(HttpServletRequest request,String key){
		// Request attributes take precedence over request parameters of the same name.
		Object val = request.getAttribute(key);
		if( val == null ) {
			val = request.getParameter(key);	
		}
		
		
		return val == null ? null : val.toString();
	}
   
	
	public static String getParameterFromQueryString(String name,String queryString) {
		Map params = getParameterMap(queryString);
		Object ret = params.get(name);
		if( ret == null ) return null;
		if( ret instanceof String ) return (String) ret;
		// For repeated parameters, the first value is returned.
		String[] values = (String[]) ret;
		if(values.length > 0)
		    return values[0];
		else
		    return null;
	}
	
	public static String[] getParameterValuesFromQueryString(String name,String queryString) {
		// The values are not normalized, so they come back untrimmed and as an array even for a
		// single value.
		Map m = convert(queryString);
		Object ret = m.get(name);
		return (String[]) ret;
	}
    /**
     * Checks whether the user has permission for the given link
     * @param href
     * @param userID
     * @param returnMessage 
     * @return true - check passed
     */
    public static boolean hasLinkPermission(String href,Integer userID, StringBuffer returnMessage){
    	// With a query string, the fragment is left in the last parameter value; without one,
    	// anything after '#' is stripped. A '?' or '#' at position 0 is not treated as a
    	// separator.
    	int indx = href.indexOf("?");
        Map params = new HashMap();
        if( indx > 0 ) {
        	String queryString = href.substring(indx+1);
        	href = href.substring(0,indx);
        	params = getParameterMap(queryString);
        } else {
        	indx = href.indexOf("#");
        	if( indx > 0 ) {
        		href = href.substring(0,indx);
        	}
        }
        
        // mark the request as a permission pre-check
        params.put("PRE_CHECKING", "true");
    	// PRE_CHECKING is added so the permission check can tell a link check apart from a real
    	// request. A null returnMessage is passed through as is.
    	return Permission.hasPermission(href, userID, params, returnMessage);
    }
    /**
     * Checks whether the user has permission for the given link
     * @param href
     * @param userID
     * @return true - check passed
     */
    public static boolean hasLinkPermission(String href, Integer userID){
        return hasLinkPermission(href, userID, null);
    }
    
    public static String asQueryString (String parameter,Collection c) {
    	String[] array = new String[c.size()];
    	int i = 0;
    	for( Iterator it = c.iterator(); it.hasNext(); ) {
    		Object o = it.next();
    		// A null element in the collection throws a NullPointerException.
    		array[i] = o.toString();
    		i++;
    	}
		return ArrayUtil.asQueryString(parameter,array);
	}
	
	public static Integer[] getParameterValuesAsInt (HttpServletRequest request,String param) {
		String[] vals = request.getParameterValues (param);
		if( vals == null || vals.length == 0 ) return null;
		ArrayList ret = new ArrayList(vals.length);
		for( int i = 0; i < vals.length; i++ ) {
			try {
				// Non-numeric values are dropped silently, so the result can be shorter than the
				// input, or even empty.
				ret.add(new Integer(vals[i]));
			} catch (NumberFormatException nfe) { // ignore 	
			}
		}
		
		return (Integer[]) ret.toArray(new Integer[0]);		
	}
	/**
	 * Checks the request parameters for cross-site scripting and stores an
	 * IllegalUserInputException in the request on the first failing value
	 * @param request
	 */
	public static void filterRequest(HttpServletRequest request) {
        // The marker attribute ensures each request is scanned only once per dispatch chain.
        if(request.getAttribute("_request_filtered")!=null)
            return;
        if(!Config.getConfig().get("security/check_xsite_script", false) ) {
            return;
        }
		// The request is marked before scanning, so a failing request is not checked again.
		request.setAttribute("_request_filtered", Boolean.TRUE);
		
		
		for (Enumeration names= request.getParameterNames();names!=null && names.hasMoreElements();) {
			String key = (String) names.nextElement();
			
			String[] values = request.getParameterValues(key);
			
			if (values == null) continue;
			
			for (int i=0;i<values.length;i++) {
			    boolean pass = XSiteScriptChecker.check(values[i]);
			    
			    if (!pass) {
			        // Only the first offending value is recorded, as a request attribute rather
			        // than a thrown exception; callers must check the "EXCEPTION" attribute.
			        request.setAttribute("EXCEPTION",new IllegalUserInputException(key,values[i]));
			        return;
			    }
			}
		}
	}
    
    
}
