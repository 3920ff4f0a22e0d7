/*
 * Function view that exposes only the function's alias.
 */
package quararix.user;

public interface IFunction {
	String getAlias();
}
