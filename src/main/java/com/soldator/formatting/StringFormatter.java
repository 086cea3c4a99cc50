package com.soldator.formatting;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Formatter for lists containing rendition Strings.
 */
public class StringFormatter extends VOFormatter
{
    /**
     * make a formatted String from a Collection of Strings.
     * @param results the List to convert
     * @return the displayable String
     */
    public String format(Collection results) {
        // Strings are concatenated with no separator; an empty collection yields "", and any
        // non-String element throws ClassCastException.
        String report = "";
        Iterator it = results.iterator();
        while(it.hasNext()){
            String s = (String) it.next();
            report+= s;
        }
        return report;
    }

	/**
	 * make a simple call so this is more easily used with the message formatter.
	 * @param thing the string to format
	 * @return the string unchanged
	 */
	public String format(String thing) {
		return thing;
	}

	/* (non-Javadoc)
	 * @see com.soldator.formatting.VOFormatter#format(java.lang.Object, java.util.Hashtable)
	 */
	@Override
	public void format(Object result, Hashtable vars
	) {
		// result must be a String; it is inserted under "$String.value$" after makeString.
		String s = (String) result;
        String curKey = "$String.value$";
        String curValue = makeString(s);
        handleInsertion(vars, curKey, curValue);
	}

}
