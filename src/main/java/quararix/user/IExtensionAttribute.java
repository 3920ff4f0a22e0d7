/*
 * Marker type for user and group attributes; it declares no members.
 */
package quararix.user;

public interface IExtensionAttribute {
}
