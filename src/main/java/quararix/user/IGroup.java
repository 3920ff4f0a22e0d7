/*
 * Group view with id, name and parent; following the parent walks up the hierarchy.
 */
package quararix.user;

public interface IGroup {
	String getId();

	String getName();

	IGroup getParentGroup();
}
