package quararix.repository;

/**
 * Base of the data access objects that the catalog tree calls for each resource type.
 */
public abstract class AbstractDAO {
}
