package quararix.framework;

/**
 * An empty interface: it declares no methods, so implementing it requires nothing.
 */
public interface ITransactionListener {
}
