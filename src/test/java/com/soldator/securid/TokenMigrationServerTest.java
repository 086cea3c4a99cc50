/*
 * Writes a token file with TokenParser -f in this JVM, then starts and stops the server with a
 * config directory naming the same file, and reads RN_SECURID_TOKEN over JDBC to see what the
 * start did. Before the start, user 900151 has one token row with PIN 0000. Afterwards that row
 * carries the imported PIN and password, and the second serial has a new row. The import line for
 * a login with no RN_USER row adds no row for 900151. deleteRows() runs at the start of the test
 * and after it.
 */
package com.soldator.securid;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soldator.ServerProcess;
import com.soldator.util.config.Config;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The server, started in its own JVM on 127.0.0.1 with a token file written by TokenParser -f,
 * moves the file's tokens into RN_SECURID_TOKEN and renames the file .bkp.
 */
public class TokenMigrationServerTest {
	@After
	public void deleteRows() throws Exception {
		// Token rows go before the user row they refer to.
		sql("DELETE FROM RN_SECURID_TOKEN WHERE UserID = 900151");
		sql("DELETE FROM RN_USER WHERE UserID = 900151");
	}

	@Test
	public void theServerMigratesTheTokenFileAtItsStart() throws Exception {
		deleteRows();
		sql("INSERT INTO RN_USER (UserID, UserName) VALUES (900151, 'tokenmigration')");
		sql("INSERT INTO RN_SECURID_TOKEN (SecurIDTokenID, UserID, SecurIDUsername, SerialNumber, PIN)"
				+ " VALUES (900151, 900151, 'jdoe', '000123456789', '0000')");
		File dir = Files.createTempDirectory("migration").toFile();
		File tokenFile = new File(dir, "tokens.enc");
		// The server reads this securid.rcx from the directory placed first in its config.path. It
		// names the same library, store and file as this JVM.
		Files.write(new File(dir, "securid.rcx").toPath(), Arrays.asList(
				"securid/SoftwareTokensLibrary: " + new File("target/native/libRNSoftwareTokens.so").getAbsolutePath(),
				"securid/tokenStore: " + new File("src/test/resources/securid/tokens.store").getAbsolutePath(),
				"securid/tokenFile: " + tokenFile));
		File imported = new File(dir, "import.txt");
		Files.write(imported.toPath(), Arrays.asList(
				"tcuser=\"tokenmigration\" securiduser=\"jdoe\" serialnumber=\"000123456789\" pin=\"1234\" password=\"pw1\"",
				"tcuser=\"tokenmigration\" securiduser=\"asmith\" serialnumber=\"000987654321\" pin=\"5678\" password=\"pw2\"",
				"tcuser=\"nosuchlogin\" securiduser=\"ghost\" serialnumber=\"000987654321\" pin=\"9\" password=\"pw3\""));
		// TokenParser in this JVM must write with the same library and to the same file the server
		// will read.
		Config.getConfig().set("securid/SoftwareTokensLibrary", new File("target/native/libRNSoftwareTokens.so").getAbsolutePath());
		Config.getConfig().set("securid/tokenFile", tokenFile.getPath());
		TokenParser.main(new String[] { "-f", imported.getPath() });
		assertTrue(tokenFile.isFile());

		// The server is stopped as soon as it has started. The checks below show the move happened
		// during that start.
		ServerProcess.serverOnFreePorts("-Dconfig.path=" + dir + File.pathSeparator + "target/classes").stop();
		assertFalse(tokenFile.exists());
		assertTrue(new File(dir, "tokens.enc.bkp").isFile());
		// Row 900151 is updated in place: its ID stays, and PIN 0000 becomes 1234 with password
		// pw1.
		assertEquals("900151 jdoe 1234 pw1|", tokens("000123456789"));
		// The new row's ID is not fixed, so the leading digits are stripped before comparing.
		assertEquals(" asmith 5678 pw2|", tokens("000987654321").replaceFirst("^\\d+", ""));
	}

	/** The token rows of the serial number: "SecurIDTokenID SecurIDUsername PIN Password|" each. */
	private static String tokens(String serialNumber) throws Exception {
		StringBuilder rows = new StringBuilder();
		// An empty result means the serial has no row for user 900151.
		try (Connection conn = DriverManager.getConnection(ServerProcess.DB); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT SecurIDTokenID, SecurIDUsername, PIN, Password FROM RN_SECURID_TOKEN"
						+ " WHERE UserID = 900151 AND SerialNumber = '" + serialNumber + "'")) {
			while (rs.next()) {
				rows.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3))
						.append(' ').append(rs.getString(4)).append('|');
			}
		}
		return rows.toString();
	}
}
