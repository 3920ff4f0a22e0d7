package quararix.olap.meta;

/**
 * An OLAP dataset.
 */
public class OlapDataset {
}
