package quararix.olap.meta;

/**
 * A filter on the members of a grid position.
 */
public class GridFilter {
}
