package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the CustomScriptDriver entity bean (CustomScriptDriverCMP).
 */
public abstract class CustomScriptDriverEJB extends RenditionEntityBean {
}
