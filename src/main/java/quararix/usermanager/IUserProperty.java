/*
 * Marker type for user properties; it declares no members.
 */
package quararix.usermanager;

public interface IUserProperty {
}
