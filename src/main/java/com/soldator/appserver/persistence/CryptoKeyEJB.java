package com.soldator.appserver.persistence;

import com.soldator.appserver.RenditionEntityBean;

/**
 * Base of the CryptoKey entity bean (CryptoKeyCMP).
 */
public abstract class CryptoKeyEJB extends RenditionEntityBean {
}
