package com.soldator.distributed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.soldator.appserver.persistence.SQLServerConflictVO;

/**
 * Conflict rows of SQL Server merge replication (MSrepl_conflicts) as the monitor reads them: which
 * ones are still unresolved, and the event text of one.
 */
public class SQLServerConflictTest {

	private static SQLServerConflictVO row(String rowguid, int type, int reason, String text) {
		SQLServerConflictVO vo = new SQLServerConflictVO();
		vo.setRowguid(rowguid);
		vo.setOriginDatasource("CORE2\\NAS");
		vo.setConflictType(new Integer(type));
		vo.setReasonCode(new Integer(reason));
		vo.setReasonText(text);
		vo.setConflictTable("MSmerge_conflict_RN_USER");
		vo.setDataTable("RN_USER");
		vo.setStatus("new");
		return vo;
	}

	@Test
	public void classifiesConflictsAndWritesTheirEventText() {
		String won = "The resolver chose the update from 'CORE2\\NAS' as the winner.";
		// an update conflict that the resolver settled
		assertFalse(new SQLServerConflict(row("g1", 1, 1, won)).unresolved());
		// any other conflict, or one whose reason does not say who won, is left to the user
		assertTrue(new SQLServerConflict(row("g2", 1, 2, won)).unresolved());
		assertTrue(new SQLServerConflict(row("g3", 1, 1, null)).unresolved());
		assertTrue(new SQLServerConflict(row("g4", 5, 1, "Violation of UNIQUE KEY constraint 'rn_user_username'.")).unresolved());

		SQLServerConflictVO vo = row("g4", 3, 2, "The row was deleted at 'CORE2\\NAS'.");
		vo.setColumn1("UserName");
		vo.setValue1("jdoe");
		vo.setColumn2("SiteID");
		vo.setValue2("1");
		SQLServerConflict conflict = new SQLServerConflict(vo);
		String text = conflict.print();
		assertTrue(text, text.contains("conflict_type: Update/delete conflict, the delete won\n"));
		assertTrue(text, text.contains("dataTable: RN_USER\n"));
		// the conflicting columns in the order of their names
		assertTrue(text, text.contains("Conflicting data: \nSiteID: 1\nUserName: jdoe\n"));
		assertTrue(new SQLServerConflict(row("g5", 2, 0, null)).print().contains(
			"Conflicting data: \n(more columns)\n"));

		// one conflict a row and origin, whatever else the rows say
		assertEquals(2, new HashSet<SQLServerConflict>(Arrays.asList(conflict,
			new SQLServerConflict(row("g4", 1, 1, won)), new SQLServerConflict("g4", "CORE3\\NAS"))).size());
	}
}
