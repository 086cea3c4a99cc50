package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the DeviceSoftwareCompliance entity bean (DeviceSoftwareComplianceCMP).
 */
public abstract class DeviceSoftwareComplianceEJB extends RenditionEntityBean {
}
