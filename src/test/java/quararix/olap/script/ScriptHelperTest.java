/*
 * Checks ScriptHelper's cell lookup by member unique names on results built by hand. The Result
 * fixture numbers its cells in order, and axis() gives each position a single member. The tests
 * read axis sizes, pick cells row-major by the names their column and row positions carry, and ask
 * whether a cell's column and row positions hold given names.
 */
package quararix.olap.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import quararix.olap.query.IAxis;
import quararix.olap.query.ICell;
import quararix.olap.query.IMember;
import quararix.olap.query.IPosition;
import quararix.olap.query.IResult;

public class ScriptHelperTest {

    /** A result whose cells are numbered 0..n-1 in the order given. */
    private static class Result implements IResult {
        /**
         * Index 0 is the column axis and index 1 the row axis, as the tests that read sizes and
         * cells show.
         */
        final IAxis[] axes;
        /**
         * Filled in the constructor in index order, so cell i is the one whose value is i and
         * whose text is "ci".
         */
        final List<ICell> cells = new ArrayList<ICell>();

        Result(int cellCount, IAxis... axes) {
            this.axes = axes;
            for (int i = 0; i < cellCount; i++) {
                // A final copy of the loop index, captured by the anonymous cell; the loop
                // variable itself changes.
                final int n = i;
                cells.add(new ICell() {
                    public Object getValue() { return n; }
                    // Formatted value and toString both give "cN", so a list of found cells prints
                    // as "[c2, c5]".
                    public String getFormattedValue() { return toString(); }
                    public String toString() { return "c" + n; }
                });
            }
        }

        public IAxis[] getAxes() { return axes; }

        public List<ICell> getCells() { return cells; }
    }

    /** An axis with one position per unique name. */
    private static IAxis axis(String... uniqueNames) {
        List<IPosition> positions = new ArrayList<IPosition>();
        for (final String name : uniqueNames) {
            // The lambda returns the unique name, which is the only thing the lookup compares.
            IMember member = () -> name;
            positions.add(() -> new IMember[] { member });
        }
        return () -> positions;
    }

    /**
     * Three column positions, so with the two rows below a six-cell result is laid out as row * 3
     * + column.
     */
    private static final IAxis COLUMNS = axis("[M].[Sales]", "[M].[Cost]", "[M].[Profit]");
    private static final IAxis ROWS = axis("[Time].[1997]", "[Time].[1998]");

    /**
     * Turns the found cells into their list text, for example "[c4]", so a test can compare them
     * with one string.
     */
    private static String cells(IResult result, String... paths) {
        return ScriptHelper.getCellsByMemberPath(result, paths).toString();
    }

    @Test
    public void sizesCountPositions() {
        Result result = new Result(6, COLUMNS, ROWS);
        // Each size is the position count of its axis: three measures and two years.
        assertEquals(3, ScriptHelper.getColumnSize(result));
        assertEquals(2, ScriptHelper.getRowSize(result));
    }

    @Test
    public void missingAxesCountAsOne() {
        // With no axes at all, each size counts as 1 rather than 0.
        Result result = new Result(1);
        assertEquals(1, ScriptHelper.getColumnSize(result));
        assertEquals(1, ScriptHelper.getRowSize(result));
    }

    @Test
    public void cellsAreReadRowMajor() {
        Result result = new Result(6, COLUMNS, ROWS);
        // Cost is column 1 and 1998 is row 1, so the cell is 1 * 3 + 1 = c4; naming only Profit
        // gives column 2 in both rows (c2, c5); naming only 1998 gives the whole of row 1 (c3, c4,
        // c5).
        assertEquals("[c4]", cells(result, "[M].[Cost]", "[Time].[1998]"));
        assertEquals("[c2, c5]", cells(result, "[M].[Profit]"));
        assertEquals("[c3, c4, c5]", cells(result, "[Time].[1998]"));
    }

    @Test
    public void pathMustMatchWholeUniqueName() {
        // "[M]" is only the start of each column's unique name, so no position matches and the
        // list is empty.
        assertEquals("[]", cells(new Result(6, COLUMNS, ROWS), "[M]"));
    }

    @Test
    public void noPathsMatchEveryCellOfColumnOnlyResult() {
        // With no names and only a column axis, every cell matches, in column order.
        assertEquals("[c0, c1, c2]", cells(new Result(3, COLUMNS)));
    }

    @Test
    public void noAxesGiveNoCells() {
        // A result without axes gives an empty list even though it has a cell.
        assertEquals(Collections.emptyList(), ScriptHelper.getCellsByMemberPath(new Result(1), new String[0]));
    }

    @Test(expected = RuntimeException.class)
    public void emptyColumnAxisWithCellsFails() {
        // An axis with no positions next to a non-empty cell list is expected to throw.
        ScriptHelper.getCellsByMemberPath(new Result(1, axis(), ROWS), new String[0]);
    }

    @Test
    public void cellPositionPoolsBothAxes() {
        Result result = new Result(6, COLUMNS, ROWS);
        // The first index picks the column (Cost) and the second the row (1998), and both names
        // are found among their members together; at column 1, row 0 the row is 1997, so 1998 is
        // missing and the answer is false.
        assertTrue(ScriptHelper.isSpecifiedCellPostionContainMemberPath(result, 1, 1,
                new String[] { "[Time].[1998]", "[M].[Cost]" }));
        assertFalse(ScriptHelper.isSpecifiedCellPostionContainMemberPath(result, 1, 0,
                new String[] { "[Time].[1998]", "[M].[Cost]" }));
    }

    @Test
    public void indexPastAxisAddsNoMembers() {
        Result result = new Result(6, COLUMNS, ROWS);
        // Column index 3 is past the three columns, so only the row's member, 1997, can match;
        // Sales is not found.
        assertFalse(ScriptHelper.isSpecifiedCellPostionContainMemberPath(result, 3, 0, new String[] { "[M].[Sales]" }));
        assertTrue(ScriptHelper.isSpecifiedCellPostionContainMemberPath(result, 3, 0, new String[] { "[Time].[1997]" }));
    }
}
