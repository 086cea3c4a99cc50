package com.soldator.product;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The name, version and build number of this build, from the resource
 * <code>com/soldator/product/version.properties</code>.
 */
public class ProductInfo {
	private static final Properties s_version = new Properties();

	static {
		try (InputStream in = ProductInfo.class.getResourceAsStream("version.properties")) {
			s_version.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * The version, e.g. "1.0".
	 */
	public static String getVersion() {
		return s_version.getProperty("version");
	}

	/**
	 * The build number, which holds the numbers of the hotfixes built in, e.g. "1.0.0.100".
	 */
	public static String getBuildNum() {
		return s_version.getProperty("buildnum");
	}

	/**
	 * The name, version and build number on one line, as the CLI and the system information show
	 * them.
	 */
	public static String getLongVersionForCLI() {
		return s_version.getProperty("name") + " " + getVersion() + " (build " + getBuildNum() + ")";
	}

	private ProductInfo() {
	}
}
