/*
 * An OLAP member in a query result, read by its unique name.
 */
package quararix.olap.query;

public interface IMember {
    String getUniqueName();
}
