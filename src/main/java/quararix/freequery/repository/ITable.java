/*
 * A table resource exposing id, name, alias and description, plus its fields; the wildcard return
 * type lets subtypes narrow the field type.
 */
package quararix.freequery.repository;

import java.util.List;

import quararix.repository.IObjectPoolNotifier;
import quararix.repository.IResource;

public interface ITable extends IResource, IObjectPoolNotifier {
	@Override
	public String getId();

	@Override
	public String getName();

	@Override
	public String getAlias();

	@Override
	public String getDesc();

	public List<? extends IField> getFields();
}
