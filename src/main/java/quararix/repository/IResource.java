package quararix.repository;

/**
 * A named object kept in the repository.
 */
public interface IResource {
	String getId();

	String getName();

	String getAlias();

	String getDesc();
}
