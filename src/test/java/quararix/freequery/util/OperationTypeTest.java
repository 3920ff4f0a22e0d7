/*
 * Checks how the freequery OperationType builds messages. A type without its own key joins the
 * verb of its name suffix, the configured language space and the text of its base type, and a type
 * with its own key uses that text instead. getDetail puts the name and a colon first, so a detail
 * ending in "null" means a base text was not found.
 */
package quararix.freequery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import quararix.util.StringUtil;

public class OperationTypeTest {
	/**
	 * The separator between words depends on the configured language, so expected strings are
	 * built with it rather than with a literal space.
	 */
	private static final String SPACE = StringUtil.getConfigLanguageSpace();

	@Test
	public void everyDerivedMessageFindsItsBaseText() {
		for (OperationType type : OperationType.values()) {
			assertFalse(type.getDetail(), type.getDetail().endsWith("null"));
		}
	}

	@Test
	public void keylessTypesTakeTheVerbOfTheirSuffixAndTheTextOfTheirBase() {
		assertEquals("New" + SPACE + "Flexible analysis", OperationType.SIMPLE_REPORT_CREATE.getMsg());
		assertEquals("Browse" + SPACE + "Flexible analysis", OperationType.SIMPLE_REPORT_SEARCH.getMsg());
		assertEquals("URL_OPEN:Browse" + SPACE + "Web link", OperationType.URL_OPEN.getDetail());
	}

	@Test
	public void ownKeyWinsOverTheSuffix() {
		assertEquals("Delete a table", OperationType.DATASOURCES_TABLE_DELETE.getMsg());
	}

	@Test
	public void keylessTypeWithoutAVerbHasOnlyItsName() {
		// ACCREDIT has no verb text, so no message is built and the detail falls back to the name
		// alone.
		assertNull(OperationType.METRICS_METRIC_ACCREDIT.getMsg());
		assertEquals("METRICS_METRIC_ACCREDIT", OperationType.METRICS_METRIC_ACCREDIT.getDetail());
	}
}
