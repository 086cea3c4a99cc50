/*
 * Checks HotfixUtil two ways: by validating hotfix conf files from test resources, and by
 * uploading a hotfix file to a second core started as a separate server process. The upload test
 * builds a temporary install tree and points the local install/dir at it. It also gives the remote
 * core a config path whose install/dir is a different directory, so the copy the core receives can
 * be compared byte for byte with the one sent.
 */
package com.soldator.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import com.soldator.ServerProcess;
import com.soldator.appserver.persistence.CoreVO;
import com.soldator.util.config.Config;

/**
 * HotfixUtil: the sample hotfix conf files of src/test/resources/hotfix against this build
 * (version 1.0, build 1.0.0.100), and a hotfix sent to another core's FileDataTransfer bean.
 */
public class HotfixUtilTest {

	@Test
	public void validatesAHotfixAgainstTheProductVersion() throws Exception {
		// The result maps each check's name to a Boolean; the two conf files give opposite values
		// for both keys.
		Map<String, Boolean> result = HotfixUtil.validateHFConFile("src/test/resources/hotfix/hotfix.conf");
		assertEquals(Boolean.TRUE, result.get("hotfixNo"));
		assertEquals(Boolean.FALSE, result.get("productVer"));
		assertEquals("1.0", HotfixUtil.getProductNo());

		// a hotfix of another build and version is refused
		result = HotfixUtil.validateHFConFile("src/test/resources/hotfix/wrong.conf");
		assertEquals(Boolean.FALSE, result.get("hotfixNo"));
		assertEquals(Boolean.TRUE, result.get("productVer"));
	}

	@Test
	public void uploadsAHotfixToAnotherCore() throws Exception {
		File dir = Files.createTempDirectory("hotfix").toFile();
		File coreDir = new File(dir, "core");
		File configDir = new File(dir, "config");
		configDir.mkdirs();
		// The core reads this key file through its -Dconfig.path, so its install/dir is coreDir
		// and what it receives is looked for under coreDir/hotfix.
		Files.write(new File(configDir, "core.rcx").toPath(), ("install/dir: " + coreDir + "\n").getBytes());
		File patch = new File(dir, "hotfix/patch.zip");
		patch.getParentFile().mkdirs();
		// The bytes only have to arrive unchanged; the array is compared with the received file at
		// the end.
		byte[] data = { 'P', 'K', 3, 4, 0, 1, 2 };
		Files.write(patch.toPath(), data);
		// The upload names only "patch.zip", so the test relies on the local install/dir leading
		// to dir/hotfix, where the file was written.
		Config.getConfig().set("install/dir", dir.getPath());

		// configDir comes ahead of target/classes on the core's config path; port(0) of its free
		// ports is given to the remote VO as its RMI port.
		ServerProcess core = ServerProcess.serverOnFreePorts("-Dconfig.path=" + configDir + File.pathSeparator + "target/classes");
		try {
			CoreVO remote = new CoreVO();
			remote.setCoreID(Integer.valueOf(2));
			remote.setCoreHostname("127.0.0.1");
			remote.setCoreRMIPort(Integer.valueOf(core.port(0)));
			HotfixUtil.uploadHotfixToCore("patch.zip", remote);
			File received = new File(coreDir, "hotfix/patch.zip");
			assertTrue(received.isFile());
			assertArrayEquals(data, Files.readAllBytes(received.toPath()));
		} finally {
			// Stopped in finally, so a failed assertion does not leave the core process running.
			core.stop();
		}
	}
}
