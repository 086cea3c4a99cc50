package com.soldator.appserver;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the bean through which other cores send files to this one (hotfixes).
 */
public interface FileDataTransfer extends EJBObject
{
	/**
	 * Writes the file under this core's install directory.
	 *
	 * @param path the file's path, relative to the install directory (e.g. "hotfix/patch.zip")
	 * @param data the file's contents
	 * @param timestamp the file's modification time (milliseconds since 1970)
	 */
	public void uploadFile(String path, byte[] data, long timestamp) throws RemoteException, IOException;
}
