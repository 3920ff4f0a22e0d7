/*
 * Checks the AggregateMethod enum's messages and name lookup. Every constant except NULL must show
 * a text found among the values of the StringUtil resource bundle for the current locale.
 * getDetail joins the name and the message with a colon, and getDesc puts a category text before
 * the message. byName ignores case but not spaces, and byNameWithDefault falls back to its second
 * argument when given null.
 */
package quararix.freequery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import org.junit.Test;

import quararix.util.MessageHelper;

public class AggregateMethodTest {

	@Test
	public void everyMessageComesFromTheBundle() {
		ResourceBundle bundle = ResourceBundle.getBundle("quararix.util.StringUtil", MessageHelper.getCurrentLocale());
		// The bundle's values, not its keys, are collected, so the check below compares message
		// text against text.
		List<String> texts = Collections.list(bundle.getKeys()).stream().map(bundle::getString).collect(Collectors.toList());
		for (AggregateMethod method : AggregateMethod.values()) {
			// NULL is exempt because its message is null, as detailAndDescription asserts.
			assertTrue(method.name(), method == AggregateMethod.NULL || texts.contains(method.getMsg()));
		}
	}

	@Test
	public void detailAndDescription() {
		assertEquals("SUM:Sum", AggregateMethod.SUM.getDetail());
		assertEquals("Aggregate function:No aggregation", AggregateMethod.NONE.getDesc());
		assertNull(AggregateMethod.NULL.getMsg());
		// With no message the detail is the bare name, with no colon.
		assertEquals("NULL", AggregateMethod.NULL.getDetail());
	}

	@Test
	public void namesMatchIgnoringCaseButNotSpaces() {
		assertSame(AggregateMethod.DISTINCT_COUNT, AggregateMethod.byName("distinct_Count"));
		// A leading space prevents a match, so callers must trim before lookup.
		assertNull(AggregateMethod.byName(" sum"));
		assertNull(AggregateMethod.byName(" "));
		assertSame(AggregateMethod.AVG, AggregateMethod.byNameWithDefault(null, AggregateMethod.AVG));
		assertSame(AggregateMethod.MAX, AggregateMethod.byNameWithDefault("max", AggregateMethod.AVG));
	}
}
