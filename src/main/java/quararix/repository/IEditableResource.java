/*
 * Adds setters for the four properties that IResource only lets callers read.
 */
package quararix.repository;

public interface IEditableResource extends IResource {
	void setId(String id);

	void setName(String name);

	void setAlias(String alias);

	void setDesc(String desc);
}
