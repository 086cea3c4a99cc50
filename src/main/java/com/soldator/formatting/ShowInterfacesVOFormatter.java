package com.soldator.formatting;

import com.soldator.appserver.persistence.ShowInterfacesVO;
import com.soldator.util.log.Log;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Formatter for nicely displaying ShowInterfacesVO value objects
 */
public class ShowInterfacesVOFormatter extends VOFormatter {

	private static final char ROW_SEPERATOR_PREFIX = '+';
	private static final char ROW_SEPERATOR_CHAR = '-';
	private static final char COLUMN_SEPERATOR = '|';

	/**
	 * Not supported for this formatter; returns a fixed notice.
	 * @param results ignored
	 * @return a fixed notice string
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

		// result must be a ShowInterfacesVO; the text is inserted as returned, without makeString.
		ShowInterfacesVO curVO = (ShowInterfacesVO) result;

		String showInterfacesText = curVO.getShowInterfacesText();

		String curKey = "$ShowInterfaces.showInterfacesText$";
		// The raw interface text is stored under a single key; the trace log repeats the full
		// text.
		handleInsertion(vars, curKey, showInterfacesText);

		// Log the data that was inserted into this message
		Log.getLog("API/CLI/Formatting").trace(this, "[format] " + curKey + ":\n" + showInterfacesText);

	}

}
