package com.soldator.service.permits;

import com.soldator.product.ProductInfo;
import com.soldator.util.Encrypter;
import com.soldator.util.FileUtils;
import com.soldator.util.Message;
import com.soldator.util.RenditionUtil;

import java.io.File;

/**
 * The licence of this install and what it allows. The licence is the file ncm_ds.lic in the
 * install directory (PermitInfo.LICENSE_FILE), "allowed:" and the count it allows, encrypted with
 * util.Encrypter. Without it, nothing is allowed.
 */
public class PermitManager {

	private static final String LICENSE_FILE = "ncm_ds.lic";
	private static final String ALLOWED = "allowed:";

	private static final PermitManager s_instance = new PermitManager();

	public static PermitManager getInstance() {
		return s_instance;
	}

	private PermitManager() {
	}

	/**
	 * @return the count of managed devices the licence allows
	 * @throws PermitException when no licence is installed or it can't be read
	 */
	public int getDevicesAllowed() throws PermitException {
		return getAllowed();
	}

	/**
	 * @return the count of users the licence lets be signed in at once (the count it allows)
	 * @throws PermitException when no licence is installed or it can't be read
	 */
	public int getLoginsAllowed() throws PermitException {
		return getAllowed();
	}

	/**
	 * @return the version of the licensed product (this build's) when a licence is installed
	 * @throws PermitException when no licence is installed or it can't be read
	 */
	public String getVersion() throws PermitException {
		getAllowed();
		return ProductInfo.getVersion();
	}

	/**
	 * @return the licence's lines for a report: the file, the count it allows and the version
	 * @throws PermitException when no licence is installed or it can't be read
	 */
	public String[][] getInfo() throws PermitException {
		File file = new File(RenditionUtil.getServerInstallDir(), LICENSE_FILE);
		return new String[][] {{Message.get("msg/lic/info", file.getPath(), new Integer(getAllowed()), getVersion())}};
	}

	private int getAllowed() throws PermitException {
		File file = new File(RenditionUtil.getServerInstallDir(), LICENSE_FILE);
		if (!file.isFile()) {
			throw new PermitException(Message.get("msg/lic/none", file.getPath()));
		}
		try {
			String licence = new Encrypter().decrypt(FileUtils.readFile(file.getPath()));
			if (!licence.startsWith(ALLOWED)) {
				throw new PermitException(Message.get("msg/lic/unreadable", file.getPath()));
			}
			return Integer.parseInt(licence.substring(ALLOWED.length()).trim());
		} catch (PermitException e) {
			throw e;
		} catch (Exception e) {
			throw new PermitException(Message.get("msg/lic/unreadable", file.getPath()), e);
		}
	}
}
