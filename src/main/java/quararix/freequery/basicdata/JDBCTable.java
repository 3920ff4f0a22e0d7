/*
 * Implements IJDBCTable with no members of its own.
 */
package quararix.freequery.basicdata;

import quararix.oltp.IJDBCTable;

public class JDBCTable implements IJDBCTable {
}
