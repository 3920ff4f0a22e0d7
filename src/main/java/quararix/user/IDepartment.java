/*
 * Marker type for departments; the user manager returns department groups as it.
 */
package quararix.user;

public interface IDepartment {
}
