package quararix.oltp;

/**
 * A data source of the catalog.
 */
public interface IDataSource
{
}
