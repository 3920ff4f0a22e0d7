package quararix.oltp;

/**
 * A table read from a JDBC data source.
 */
public interface IJDBCTable
{
}
