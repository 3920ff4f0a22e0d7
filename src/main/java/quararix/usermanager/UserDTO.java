/*
 * Empty class; it declares no fields or methods.
 */
package quararix.usermanager;

public class UserDTO {
}
