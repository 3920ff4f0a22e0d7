package quararix.olap.query.querydefine;

/**
 * The definition of an OLAP query: its axes, slicer and settings.
 */
public class OlapQueryDefine {
}
