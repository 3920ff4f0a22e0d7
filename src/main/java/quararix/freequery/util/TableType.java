package quararix.freequery.util;

/**
 * Kinds of metadata tables.
 */
public enum TableType {
}
