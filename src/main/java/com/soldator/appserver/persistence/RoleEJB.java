package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the Role entity bean (RoleCMP).
 */
public abstract class RoleEJB extends RenditionEntityBean {
}
