/*
 * Declares no methods; Framework.getShutdownHooks is typed with it.
 */
package quararix.framework;

public interface IShutdownHook {
}
