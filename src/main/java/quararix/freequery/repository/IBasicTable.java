/*
 * A table resource that is also editable, adding a schema name and a data source, and narrowing
 * getFields to IBasicField elements.
 */
package quararix.freequery.repository;

import java.util.List;

import quararix.oltp.IBasicField;
import quararix.oltp.IDataSource;
import quararix.repository.IEditableResource;

public interface IBasicTable extends ITable, IEditableResource {
	
	String getSchema();

	void setSchema(String schema);

	IDataSource getDataSource();

	@Override
	public List<? extends IBasicField> getFields();
	
}
