/*
 * User view with the id, the login name and the display alias.
 */
package quararix.user;

public interface IUser {
	String getId();

	String getName();

	String getAlias();
}
