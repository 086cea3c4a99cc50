/*
 * Checks ReportingClient.generateReport, which writes reports/DeviceReport.xls under the
 * install/dir setting. rows() deploys a data source, inserts two devices and points install/dir at
 * a new temporary directory, and each test reads the workbook back with Apache POI. The first
 * sheet lists devices and the second lists those changed in the last 7 days. reporting/userid
 * picks the user whose view the report is built for, so the second test, run as a restricted user,
 * sees only device 901901. That test also finds the earlier report kept under a new name rather
 * than overwritten.
 */
package com.soldator.client;

import static com.soldator.ServerProcess.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.hp.nas.datasource.DataSourceDeployment;
import com.soldator.appserver.persistence.DatabaseConnectionFactory;
import com.soldator.util.config.Config;

/**
 * ReportingClient writes the shipped device report from RN_DEVICE rows of the test's own: device
 * 901901 (partition 1, changed now) and 901902 (another partition, changed 30 days ago).
 */
public class ReportingClientTest {
	private static ObjectName s_dataSource;
	private static File s_installDir;

	@BeforeClass
	public static void rows() throws Exception {
		// The deployment handle is kept so removeRows can undeploy it.
		s_dataSource = DataSourceDeployment.deploy();
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (901901, 901902)");
		// 901902 has no snapshot date, a group outside partition 1, and a record 30 days old,
		// which puts it outside the 7-day sheet.
		sql("INSERT INTO RN_DEVICE (DeviceID, HostName, PrimaryIPAddress, Vendor, Model, SoftwareVersion, "
			+ "LastSnapshotSuccessDate, TotalPorts, FreePorts, DeviceGroup1ID, LastRecordModifiedDate) VALUES "
			+ "(901901, 'report-a', '127.0.19.1', 'ExampleCo', 'EX 1000', '4.1(2)', '2026-01-02 03:04:00', 24, 4, 1, NOW()), "
			+ "(901902, 'report-b', '127.0.19.2', 'ExampleCo', 'EX 2000', '5.0', NULL, 48, 48, 901999, "
			+ "NOW() - INTERVAL 30 DAY)");
		s_installDir = Files.createTempDirectory("report").toFile();
		Config.getConfig().set("install/dir", s_installDir.getPath());
	}

	@AfterClass
	public static void removeRows() throws Exception {
		sql("DELETE FROM RN_DEVICE WHERE DeviceID IN (901901, 901902)");
		DataSourceDeployment.undeploy(s_dataSource);
	}

	/** The rows of a sheet from the fourth on (the data), by host name. */
	private static Map<String, Row> rowsByHost(HSSFSheet sheet) {
		Map<String, Row> rows = new HashMap<String, Row>();
		// Rows 0 to 2 are the template's heading, and getLastRowNum is the index of the last row,
		// hence the <=; a row with no first cell goes under the key null.
		for (int r = 3; r <= sheet.getLastRowNum(); r++) {
			Row row = sheet.getRow(r);
			rows.put(row.getCell(0) == null ? null : row.getCell(0).getStringCellValue(), row);
		}
		return rows;
	}

	private static HSSFWorkbook generate() throws Exception {
		// Writes the report for the user in reporting/userid and opens the file written.
		ReportingClient.generateReport(DatabaseConnectionFactory.getDatabaseType());
		try (FileInputStream in = new FileInputStream(new File(s_installDir, "reports/DeviceReport.xls"))) {
			return new HSSFWorkbook(in);
		}
	}

	@Test
	public void writesTheDeviceReport() throws Exception {
		Config.getConfig().set("reporting/userid", "1");
		HSSFWorkbook report = generate();

		HSSFSheet devices = report.getSheetAt(0);
		Map<String, Row> rows = rowsByHost(devices);
		Row a = rows.get("report-a");
		// Columns by index: 0 host, 1 IP, 3 model, 5 last snapshot date, 6 total ports, 8 a
		// formula.
		assertEquals("127.0.19.1", a.getCell(1).getStringCellValue());
		assertEquals("EX 1000", a.getCell(3).getStringCellValue());
		assertEquals("2026-01-02 03:04", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
			.format(a.getCell(5).getDateCellValue()));
		assertEquals(24, a.getCell(6).getNumericCellValue(), 0);
		// The formula refers to its own row, and POI rows start at 0 while sheet rows start at 1;
		// for index 3 it reads G4-H4, and 24 total minus 4 free ports gives 20.
		assertEquals("G" + (a.getRowNum() + 1) + "-H" + (a.getRowNum() + 1), a.getCell(8).getCellFormula());
		assertEquals(20, a.getCell(8).getNumericCellValue(), 0);
		assertTrue(rows.containsKey("report-b"));
		// the count cell of the template is computed: one a device row
		assertEquals(devices.getLastRowNum() - 2, devices.getRow(0).getCell(3).getNumericCellValue(), 0);

		// changed in the last 7 days: not report-b
		rows = rowsByHost(report.getSheetAt(1));
		// rowsByHost reads the second sheet the same way, so it keeps the same three heading rows.
		assertEquals("127.0.19.1", rows.get("report-a").getCell(1).getStringCellValue());
		assertNull(rows.get("report-b"));
	}

	@Test
	public void keepsAnEarlierReportAndShowsOnlyWhatTheUserMaySee() throws Exception {
		File reports = new File(s_installDir, "reports");
		reports.mkdirs();
		// This file is written whatever the first test left behind, so exactly one earlier copy
		// appears in whichever order the tests run.
		Files.write(new File(reports, "DeviceReport.xls").toPath(), "earlier".getBytes());
		// siteuser sees the devices of partition 1 of view 1 only
		Config.getConfig().set("reporting/userid", "3");
		HSSFWorkbook report = generate();

		Map<String, Row> rows = rowsByHost(report.getSheetAt(0));
		assertTrue(rows.containsKey("report-a"));
		assertTrue(!rows.containsKey("report-b"));
		assertTrue(rowsByHost(report.getSheetAt(1)).containsKey("report-a"));
		// The earlier file must appear as DeviceReport_ followed by twelve digits, exactly once,
		// with its content unchanged.
		File[] earlier = reports.listFiles((dir, name) -> name.matches("DeviceReport_\\d{12}\\.xls"));
		assertEquals(1, earlier.length);
		assertEquals("earlier", new String(Files.readAllBytes(earlier[0].toPath())));
	}
}
