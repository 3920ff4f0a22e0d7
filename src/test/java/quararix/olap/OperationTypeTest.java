/*
 * Checks the olap OperationType messages the same way as the freequery type. Every detail must
 * resolve its base text. A keyless type joins its suffix verb, the language space and its base
 * text, as OLAP_REPORT_OPEN shows, while a type with its own key uses that text.
 */
package quararix.olap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import quararix.util.StringUtil;

public class OperationTypeTest {
	private static final String SPACE = StringUtil.getConfigLanguageSpace();

	@Test
	public void everyDerivedMessageFindsItsBaseText() {
		for (OperationType type : OperationType.values()) {
			assertFalse(type.getDetail(), type.getDetail().endsWith("null"));
		}
	}

	@Test
	public void keylessTypesTakeTheVerbOfTheirSuffixAndTheTextOfTheirBase() {
		assertEquals("OLAP_REPORT_OPEN:Browse" + SPACE + "Multidimensional analysis", OperationType.OLAP_REPORT_OPEN.getDetail());
		assertEquals("New alert format", OperationType.OLAP_WARNING_STYLE_CREATE.getMsg());
	}
}
