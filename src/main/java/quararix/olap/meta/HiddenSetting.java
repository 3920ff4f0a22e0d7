package quararix.olap.meta;

/**
 * A hidden row or column of an OLAP table.
 */
public class HiddenSetting {
}
