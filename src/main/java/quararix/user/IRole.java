/*
 * Role view that exposes only the role's id.
 */
package quararix.user;

public interface IRole {
	String getId();
}
