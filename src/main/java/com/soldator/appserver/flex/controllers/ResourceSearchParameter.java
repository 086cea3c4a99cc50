/*
 * Base for search parameter objects that read flag values from a stored HTTP request. The request
 * must be set before either helper is called.
 */
package com.soldator.appserver.flex.controllers;

import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * Abstract class for all search parameters.
 */
public abstract class ResourceSearchParameter implements Serializable {

    LogPrinter logger = Log.getLog("WebUI/Selector");
    protected HttpServletRequest request;
    
    protected boolean getParameterValue(String paramName) {
        // Only the exact value "true" gives true; a missing parameter or any other text gives
        // false.
        return "true".equals(request.getParameter(paramName));
    }
    
    /**
     * A missing or unparseable parameter, such as "abc", leaves the default in place and is only
     * logged at trace level.
     */
    protected int getIntParameterValue(String paramName, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(request.getParameter(paramName));
        } catch (Exception e) {
            logger.trace(this, "Integer parameter may not exist in the request or is not valid:" + paramName);
        }
        return value;
    }
}
