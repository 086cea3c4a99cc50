package com.soldator.proxy;

/**
 * The management interface of the SSH proxy service (see ProxyService).
 */
public interface ProxyServiceMBean {

	public void start() throws Exception;

	public void stop() throws Exception;

}
