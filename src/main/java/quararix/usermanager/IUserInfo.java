/*
 * Marker type for user information; it declares no members.
 */
package quararix.usermanager;

public interface IUserInfo {
}
