/*
 * Checks SqlText formatting. Clauses go on their own lines with four-space indents, comments stay
 * with the line before them, and quoted reserved words remain identifiers.
 * getAdjustedFormatedSqlString rejoins a ^...^ function that was split across lines.
 */
package quararix.freequery.format.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlTextTest {

	@Test
	public void commentAfterACommaJoinsThePreviousLine() {
		assertEquals("select\n    a, /*c*/\n    b\nfrom\n    t\n", new SqlText("select a, /*c*/ b from t").format());
	}

	@Test
	public void commentInTheFirstColumnJoinsThePreviousLine() {
		// unbalanced brackets: the formatter gives up and the lines stay as written
		assertEquals("select a)), /*c*/\n b\n", new SqlText("select a)),\n/*c*/ b").format());
	}

	@Test
	public void reservedWordsBetweenIdentifiersAreKept() {
		// The second constructor argument names the identifier quote, so `from` and `order` are
		// not read as clauses.
		assertEquals("select\n    `from`,\n    `order`\nfrom\n    t\n", new SqlText("select `from`, `order` from t", "`").format());
	}

	@Test
	public void functionSplitOverLinesIsRejoined() {
		assertEquals("  ^F_F(x,y)^ z\nb\n", SqlText.getAdjustedFormatedSqlString("  ^F_F(x,\n y)^ z\nb"));
	}

	@Test
	public void balancedFunctionKeepsItsLine() {
		// The function's brackets already balance on one line, so the text is kept and only a
		// final newline is added.
		assertEquals("      ^F_F(x, G(y))^,\n      b\n", SqlText.getAdjustedFormatedSqlString("      ^F_F(x, G(y))^,\n      b"));
	}
}
