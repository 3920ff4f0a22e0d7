/*
 * Describes a field resource: the inherited id, name, alias and description, plus data format,
 * value type, owning table, transform rule, aggregate method and masking rule. JSONFields names
 * six of these.
 */
package quararix.freequery.repository;

import quararix.freequery.util.AggregateMethod;
import quararix.repository.IObjectPoolNotifier;
import quararix.repository.IResource;
import quararix.util.JSONFields;
import quararix.util.ValueType;

@JSONFields(fields = { "id", "name", "alias", "desc", "dataFormat", "dataType"})
public interface IField extends IResource, IObjectPoolNotifier {
	@Override
	public String getId();

	@Override
	public String getName();

	@Override
	public String getAlias();

	@Override
	public String getDesc();

	public String getDataFormat();
	
	public ValueType getDataType();

	public ITable getTable();
	
	public String getTransformRule();
	
	public AggregateMethod getAggregateMethod();
	
	public String getMaskingRule();
}
