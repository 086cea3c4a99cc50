package com.soldator.formatting;

import com.soldator.appserver.persistence.SiteVO;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Formatter for nicely displaying SiteVO value objects
 */
public class SiteVOFormatter extends VOFormatter {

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
	public void format(Object result, Hashtable vars
	) {
		// result must be a SiteVO; each field is passed through makeString before insertion.
		SiteVO curVO = (SiteVO) result;

		// Keys follow the "$Site.Field$" form that message templates refer to.
		String curKey = "$Site.SiteID$";
		String curValue = makeString(curVO.getSiteID());
		handleInsertion(vars, curKey, curValue);

		curKey = "$Site.Name$";
		curValue = makeString(curVO.getName());
		handleInsertion(vars, curKey, curValue);

		curKey = "$Site.ManagingCoreID$";
		curValue = makeString(curVO.getManagingCoreID());
		handleInsertion(vars, curKey, curValue);

		curKey = "$Site.Comments$";
		curValue = makeString(curVO.getComments());
		handleInsertion(vars, curKey, curValue);

		curKey = "$Site.RealmName$";
		curValue = makeString(curVO.getRealmName());
		handleInsertion(vars, curKey, curValue);
	}

}
