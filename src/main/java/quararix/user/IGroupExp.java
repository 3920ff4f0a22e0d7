/*
 * Marker type for group expressions; it declares no members.
 */
package quararix.user;

public interface IGroupExp {
}
