package com.soldator.appserver;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Base of the entity beans with container-managed persistence: the container loads and stores
 * their fields, so the lifecycle methods only keep the entity context.
 */
public abstract class RenditionEntityBean implements EntityBean {
	protected EntityContext m_entityContext;

	public void setEntityContext(EntityContext ctx) {
		m_entityContext = ctx;
	}

	public void unsetEntityContext() {
		m_entityContext = null;
	}

	public void ejbLoad() {
	}

	public void ejbStore() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() throws RemoveException {
	}
}
