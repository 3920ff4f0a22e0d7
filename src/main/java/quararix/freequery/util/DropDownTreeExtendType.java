package quararix.freequery.util;

/**
 * How a drop-down tree parameter extends its selection.
 */
public enum DropDownTreeExtendType {
}
