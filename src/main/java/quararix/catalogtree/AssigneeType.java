/*
 * Kinds of permission assignee, as taken by ICatalogTreeModule.setOwner.
 */
package quararix.catalogtree;

public enum AssigneeType
{
	USER,
	ROLE,
	GROUP,
	EVERYONE
}
