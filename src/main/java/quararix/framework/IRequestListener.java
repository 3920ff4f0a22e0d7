/*
 * An empty interface: it declares no methods, so implementing it requires nothing.
 */
package quararix.framework;

public interface IRequestListener {
}
