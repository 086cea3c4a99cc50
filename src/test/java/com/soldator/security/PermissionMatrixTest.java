package com.soldator.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of reading the shipped permission matrix: actions by name or by resource, resource
 * names normalized, the condition letters from the attributes.
 */
public class PermissionMatrixTest {
	@Test
	public void actionsByNameAndByResource() {
		PermissionEntry view = PermissionMatrix.getActionByName("list group");
		assertEquals("View Device Group", view.getName());
		assertEquals("List device groups", view.getDesc());
		assertSame(view, PermissionMatrix.getActionByName("View Device Group"));
		assertEquals(Arrays.asList("list group", "show group"), view.resources);
		assertNull(PermissionMatrix.getActionByCommandName("list group"));
		// resources are found whatever the spacing, query string or anchor
		assertSame(view, PermissionMatrix.getActionByResourceName("  list   group?deviceGroupID=3"));
		assertSame(view, PermissionMatrix.getActionByResourceName("list group#top"));
		assertNull(PermissionMatrix.getActionByName("list groups"));

		assertEquals("M", PermissionMatrix.getActionByName("mod device").getPermissionLetter());
		assertEquals("O", PermissionMatrix.getActionByName("Administer Device Groups").getPermissionLetter());
		assertEquals("", PermissionMatrix.getActionByName("show task").getPermissionLetter());
		assertNull(PermissionMatrix.getActionByName("Administer Users").resources);
	}
}
