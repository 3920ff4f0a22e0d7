/*
 * Checks each OperationType message against the values of the quararix.util.StringUtil bundle,
 * loaded for the locale from CommonConfiguration, and checks the detail text that IMPORT gives.
 */
package quararix.catalogtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.junit.Test;

import quararix.CommonConfiguration;

public class OperationTypeTest {

	@Test
	public void everyMessageComesFromTheBundle() {
		ResourceBundle bundle = ResourceBundle.getBundle("quararix.util.StringUtil", CommonConfiguration.getInstance().getLocale());
		// Only the bundle's values are collected, so a message passes by its text whatever key
		// holds it.
		List<String> texts = Collections.list(bundle.getKeys()).stream().map(bundle::getString).collect(Collectors.toList());
		for (OperationType type : OperationType.values()) {
			assertTrue(type.name(), texts.contains(type.getMsg()));
		}
		// For IMPORT the detail is the constant name, a colon, then the message text.
		assertEquals("IMPORT:Import resources", OperationType.IMPORT.getDetail());
	}
}
