package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the SecurIDToken entity bean (SecurIDTokenCMP).
 */
public abstract class SecurIDTokenEJB extends RenditionEntityBean {
}
