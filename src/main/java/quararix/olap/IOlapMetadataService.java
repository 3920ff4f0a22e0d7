package quararix.olap;

/**
 * Metadata of the OLAP data sources.
 */
public interface IOlapMetadataService {
}
