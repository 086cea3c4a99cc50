/*
 * Puts a software image set's name and site name into the template variable table under two
 * $ImageSet.*$ keys, each converted with makeString; formatting a Collection is inherited from
 * StringFormatter.
 */
package com.soldator.formatting;

import com.soldator.appserver.persistence.SoftwareImageSetVO;

import java.util.Hashtable;

/**
 * Formatter for nicely displaying SoftwareImageSetVO value objects
 */
public class SoftwareImageSetVOFormatter extends StringFormatter {
	
	@Override
	public void format(Object result, Hashtable vars) {
		
		SoftwareImageSetVO svo = (SoftwareImageSetVO) result;
		
		String curKey = "$ImageSet.Name$";
		String curValue = makeString(svo.getName());
		handleInsertion(vars, curKey, curValue);
			
		curKey = "$ImageSet.Site$";
		curValue = makeString(svo.getSiteName());
		handleInsertion(vars, curKey, curValue);
		
	}


}
