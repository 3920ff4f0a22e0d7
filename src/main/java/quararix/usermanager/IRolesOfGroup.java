/*
 * Marker type for a group's roles; it declares no members.
 */
package quararix.usermanager;

public interface IRolesOfGroup {
}
