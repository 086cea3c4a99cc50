package com.soldator.appserver;

import com.soldator.appserver.persistence.CustomDataVO;

import java.util.List;

/**
 * Local interface of the CustomDataManagement bean: the named custom fields of the tables.
 */
public interface CustomDataManagementLocal
	extends javax.ejb.EJBLocalObject
{
	/**
	 * @return the custom fields of the table (e.g. RN_DEVICE), by column name
	 */
	public List<CustomDataVO> listCustomData(String tableName);
}
