package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the DeviceSoftwareHistory entity bean (DeviceSoftwareHistoryCMP).
 */
public abstract class DeviceSoftwareHistoryEJB extends RenditionEntityBean {
}
