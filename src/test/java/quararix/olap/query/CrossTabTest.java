/*
 * Checks CrossTab, which pivots the flat rows of a simple report. Axis 0 holds the column
 * positions, each ending with the measure, and axis 1 holds the row positions. Cells are filled
 * row by row. The flat table view from tableRows and tableFields is checked as well.
 */
package quararix.olap.query;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import quararix.freequery.report.SimpleReport;

public class CrossTabTest {
	/**
	 * Field A is a row dimension, B goes on the given axis, and M is an integer measure that is
	 * summed.
	 */
	private static CrossTab crossTab(String secondAxis, Object[]... rows) {
		return new CrossTab(new SimpleReport("<simple-report><fields><field name=\"A\"/><field name=\"B\" axis=\"" + secondAxis
				+ "\"/><field name=\"M\" type=\"INTEGER\" aggregate-method=\"SUM\"/></fields></simple-report>").getFields(), Arrays.asList(rows));
	}

	/**
	 * Flattens an axis into its members' unique names and ends each position with a bar.
	 */
	private static String positions(IAxis axis) {
		List<String> names = new ArrayList<String>();
		for (IPosition p : axis.getPositions()) {
			for (IMember m : p.getMembers()) {
				names.add(m.getUniqueName());
			}
			names.add("|");
		}
		return String.join("", names);
	}

	@Test
	public void membersAreSortedNullFirstAndAMissingPairIsAnEmptyCell() {
		CrossTab tab = crossTab("column", new Object[] { "x", "p", 1 }, new Object[] { "y", "q", 2 }, new Object[] { null, "p", 3 });
		assertEquals("[B].[p][Measures].[M]|[B].[q][Measures].[M]|", positions(tab.getAxes()[0]));
		// A null member sorts first and gets the empty name [A].[].
		assertEquals("[A].[]|[A].[x]|[A].[y]|", positions(tab.getAxes()[1]));
		List<Object> values = new ArrayList<Object>();
		for (ICell c : tab.getCells()) {
			values.add(c.getValue());
		}
		// Cells run row by row over columns p and q: the null row has 3 and nothing, x has 1 and
		// nothing, and y has nothing and 2. A missing pair is null and formats as empty text.
		assertEquals(Arrays.asList(3, null, 1, null, null, 2), values);
		assertEquals("", tab.getCells().get(1).getFormattedValue());
		assertEquals(Arrays.asList("x", 1, null), Arrays.asList(tab.tableRows().get(1)));
		// The flat view names the second field from the column member and the measure, giving p /
		// M.
		assertEquals("p / M", tab.tableFields().get(1).getAttribute("alias"));
	}

	@Test
	public void twoRowDimensionsWithoutColumnDimensionsPutOnlyTheMeasuresOnTheColumns() {
		CrossTab tab = crossTab("row", new Object[] { "x", "q", 1 }, new Object[] { "x", "p", 2 });
		assertEquals("[Measures].[M]|", positions(tab.getAxes()[0]));
		// With both dimensions on rows, positions pair A with B and are sorted by B within A, so p
		// comes before q even though q came first in the data.
		assertEquals("[A].[x][B].[p]|[A].[x][B].[q]|", positions(tab.getAxes()[1]));
		assertEquals(Arrays.asList("A", "B", "M"), Arrays.asList(tab.tableFields().get(0).getAttribute("name"),
				tab.tableFields().get(1).getAttribute("name"), tab.tableFields().get(2).getAttribute("alias")));
	}
}
