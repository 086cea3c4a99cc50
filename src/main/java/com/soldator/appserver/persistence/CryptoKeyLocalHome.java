package com.soldator.appserver.persistence;

import java.util.Collection;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for Enterprise Bean: CryptoKeyEJB
 */
public interface CryptoKeyLocalHome extends EJBLocalHome 
{
	/**
	 * COMP_NAME is the component environment lookup name, and JNDI_NAME is the bare global name.
	 * Callers choose the one their deployment binds.
	 */
	public static final String COMP_NAME = "java:comp/env/ejb/CryptoKeyLocal";
	public static final String JNDI_NAME = "CryptoKeyLocal";

	/**
	 * Creates a key entity.
	 */
	public CryptoKeyLocal create(Integer keyID, String keyValue, Date createDate, Integer modeType) 
					throws CreateException;

	/**
	 * Finds all key entities.
	 */
	public Collection findAll() throws FinderException;

	/**
	 * Finds the key entity. 
	 */
	public CryptoKeyLocal findKey()			throws FinderException;

    /**
	 * Finds a local instance of this entity by primary key (Integer)
	 * 
	 * @param primaryKey the Integer PK
	 * @return the key entity with the given key (if it exists)
	 */
	public CryptoKeyLocal findByPrimaryKey(Integer primaryKey)
				 		throws FinderException;
}
