/*
 * Tests FunctionHelper's two compatibility maps: the base map sends each old function id to a
 * single id with no pipe, and the supplement has the same keys and values, except that five save
 * ids also get a custom display id after a pipe.
 */
package quararix.usermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FunctionHelperTest {
	/**
	 * Only these keys may differ between the two maps; every other supplement value must equal the
	 * base one.
	 */
	private static final List<String> SAVE_IDS = Arrays.asList("BROWSE_INSIGHT_SAVE", "BROWSE_COMBINEDQUERY_SAVE",
			"BROWSE_DASHBOARD_DSAVE", "BROWSE_ANALYSISREPORT_SAVE", "BROWSE_FLEXIBLEREPORT_SAVE");

	@Test
	public void oldIdsMapExactlyToOneCoveringId() {
		Map<String, String> ids = FunctionHelper.getCompatV8FuncIds();
		assertEquals("CREATENEW_DATASOURCE_DATABASE", ids.get("CREATENEW_DATASOURCE_TP"));
		assertEquals("MANAGE_USERMANAGEMENT", ids.get("MANAGE_USERMANAGEMENT_ROLE_EDIT"));
		assertNull(ids.get("BROWSE_DASHBOARD_SAVE"));
		// Keys match by case, so a lowercase id finds nothing.
		assertNull(ids.get("create_datasource_tp"));
		for (String value : ids.values()) {
			assertFalse(value, value.contains("|"));
		}
	}

	@Test
	public void supplementAddsTheCustomDisplayIdToTheFiveSaveIds() {
		Map<String, String> base = FunctionHelper.getCompatV8FuncIds();
		Map<String, String> supplement = FunctionHelper.getCompatV8FuncIdsSupplement();
		assertEquals(base.keySet(), supplement.keySet());
		for (Map.Entry<String, String> e : base.entrySet()) {
			String expected = e.getValue();
			if (SAVE_IDS.contains(e.getKey())) {
				// For example, a value BROWSE_X_SAVE is expected as
				// BROWSE_X_SAVE|CUSTOM_DISPLAYCUSTOM_X_SAVE.
				expected += "|" + expected.replace("BROWSE_", "CUSTOM_DISPLAYCUSTOM_");
			}
			assertEquals(e.getKey(), expected, supplement.get(e.getKey()));
		}
	}
}
