package quararix.olap.meta;

/**
 * A custom (calculated) member of an OLAP query.
 */
public class CustomMember {
}
