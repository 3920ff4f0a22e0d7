/*
 * Pins down how the shared PurviewTypeComparator ranks purview types for an element type. Types
 * are kept in ordered groups, they compare only within one group, and an element type with no
 * setup of its own falls back to DEFAULT.
 */
package quararix.catalogtree;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PurviewTypeComparatorTest {
	private final PurviewTypeComparator comparator = PurviewTypeComparator.getInstance();

	@Test
	public void typesCompareByRankWithinTheirGroup() {
		// The expected values match the difference of positions in the first DEFAULT group. READ
		// is at 1 and DELETE at 3, so 1 - 3 = -2, and OWNER at 4 minus REF at 0 gives 4.
		assertEquals(-2, comparator.compare("DEFAULT", PurviewType.READ, PurviewType.DELETE));
		assertEquals(4, comparator.compare("DEFAULT", PurviewType.OWNER, PurviewType.REF));
		assertEquals(0, comparator.compare("DEFAULT", PurviewType.GRANT, PurviewType.GRANT));
	}

	@Test
	public void typesOfDifferentGroupsAreNotComparable() {
		// Integer.MIN_VALUE marks a pair that shares no group. NONE is in no DEFAULT group, so it
		// is not comparable even with itself.
		assertEquals(Integer.MIN_VALUE, comparator.compare("DEFAULT", PurviewType.READ, PurviewType.GRANT));
		assertEquals(Integer.MIN_VALUE, comparator.compare("DEFAULT", PurviewType.NONE, PurviewType.NONE));
	}

	@Test
	public void defaultListsItsTypesAndGroups() {
		assertEquals(Arrays.asList("REF", "READ", "WRITE", "DELETE", "OWNER", "GRANT", "OVERVIEW"),
				comparator.getAvailablePurviewTypes("DEFAULT"));
		// DEFAULT has three groups: the five access levels in rank order, then GRANT alone, then
		// OVERVIEW alone.
		assertEquals(Arrays.asList(Arrays.asList("REF", "READ", "WRITE", "DELETE", "OWNER"),
				Arrays.asList("GRANT"), Arrays.asList("OVERVIEW")), comparator.getPurviewTypeOrdersList("DEFAULT"));
	}

	@Test
	public void unknownElementTypesUseDefault() {
		assertEquals(-2, comparator.compare("SIMPLE_REPORT", PurviewType.READ, PurviewType.DELETE));
		assertEquals(comparator.getAvailablePurviewTypes("DEFAULT"), comparator.getAvailablePurviewTypes("SIMPLE_REPORT"));
		assertEquals(comparator.getPurviewTypeOrdersList("DEFAULT"), comparator.getPurviewTypeOrdersList("SIMPLE_REPORT"));
	}
}
