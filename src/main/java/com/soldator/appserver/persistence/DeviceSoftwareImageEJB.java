package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the DeviceSoftwareImage entity bean (DeviceSoftwareImageCMP).
 */
public abstract class DeviceSoftwareImageEJB extends RenditionEntityBean {
}
