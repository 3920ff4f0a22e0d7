package quararix.olap.query;

/**
 * A position on an axis: one member of each hierarchy on that axis.
 */
public interface IPosition {
    IMember[] getMembers();
}
