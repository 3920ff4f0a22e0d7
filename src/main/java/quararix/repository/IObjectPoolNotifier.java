package quararix.repository;

/**
 * Marks a resource that is kept in an object pool, whose listeners are told when it changes.
 */
public interface IObjectPoolNotifier {
}
