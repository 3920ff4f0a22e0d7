package quararix.olap.meta;

/**
 * A member of an OLAP hierarchy.
 */
public class Member {
}
