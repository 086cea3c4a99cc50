/*
 * Copies the raw text of a ShowOSPFNeighborsVO into the template variable table under one key and
 * traces what was inserted. format(Object, Hashtable) does the work, while format(Collection)
 * returns only a fixed notice.
 */
package com.soldator.formatting;

import com.soldator.appserver.persistence.ShowOSPFNeighborsVO;
import com.soldator.util.log.Log;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Formatter for nicely displaying ShowOSPFNeighborsVOs
 *
 */
public class ShowOSPFNeighborsVOFormatter extends VOFormatter {

	/* (non-Javadoc)
	 * @see com.soldator.formatting.VOFormatter#format(java.util.Collection)
	 */
	public String format(Collection results) {
		return
		"Do not call this method right now!!";
	}

	/* (non-Javadoc)
	 * @see com.soldator.formatting.VOFormatter#format(java.lang.Object, java.util.Hashtable)
	 */
	@Override
	public void format(Object result, Hashtable vars) {

		ShowOSPFNeighborsVO curVO = (ShowOSPFNeighborsVO) result;

		String showOSPFNeighborsText = curVO.getShowOSPFNeighborsText();

		String curKey = "$ShowOSPFNeighbors.showOSPFNeighborsText$";
		// The text is inserted as is, without makeString, so a null text reaches handleInsertion
		// unchanged.
		handleInsertion(vars, curKey, showOSPFNeighborsText);

		// Log the data that was inserted into this message
		Log.getLog("API/CLI/Formatting").trace(this, "[format] " + curKey + ":\n" + showOSPFNeighborsText);
	}

	private static final char ROW_SEPERATOR_PREFIX = '+';
	private static final char ROW_SEPERATOR_CHAR = '-';
	private static final char COLUMN_SEPERATOR = '|';

}
