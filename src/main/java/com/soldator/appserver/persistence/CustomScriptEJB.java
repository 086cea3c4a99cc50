package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the CustomScript entity bean (CustomScriptCMP).
 */
public abstract class CustomScriptEJB extends RenditionEntityBean {
}
