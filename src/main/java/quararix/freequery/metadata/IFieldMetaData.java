/*
 * Defines how field metadata is fetched by field id, client id or resource id, whatever the user
 * may access. It also supplies SimpleField, a plain mutable bean implementation. SimpleField
 * stores only an id, name, alias, description, format, data type and a masking rule list. Its
 * table, transform rule, aggregate method and single masking rule accessors always return null, so
 * callers holding a SimpleField must handle those nulls.
 */
package quararix.freequery.metadata;

import java.util.List;

import quararix.freequery.repository.IField;
import quararix.freequery.repository.ITable;
import quararix.freequery.repository.mask.IMaskingRule;
import quararix.freequery.util.AggregateMethod;
import quararix.util.JSONFields;
import quararix.util.ValueType;

/**
 * 元数据字段的基本接口，表示的是简单的字段信息，可以用来获取不属于某个query的fieldId了
 * 
 * 可以认为用户权限下的已发布数据集资源的所有字段，可以用该接口处理
 *
 */
public interface IFieldMetaData {

	/**
	 * 不管是否用户可访问，都必须可以获取到字段元数据信息，用这个接口获取到字段信息
	 * @param fieldId
	 * @return
	 */
	public IMetaDataField getField(String fieldId);
	
	/**
	 * 不管是否用户可访问，都必须可以获取到字段元数据信息，用这个接口获取到字段列表
	 * @param resourceId
	 * @return
	 */
	public List<IMetaDataField> getFields(String resourceId);
	
	/**
	 * Looks fields up by client id and can return several.
	 */
	public List<IFieldMetaData.IMetaDataField> getFieldsByClientId(String fieldId);
	/**
	 * 不管是否用户可访问，都必须可以获取到字段元数据信息，用这个接口获取到字段所在的资源id
	 * @param fieldId
	 * @return
	 */
	public String getResourceId(String fieldId);
	
	/**
	 * Field view that adds the full list of masking rules.
	 */
	public interface IMetaDataField extends IField {
		public List<IMaskingRule> getAllMaskingRule();
	}

	/**
	 * The annotation names six properties; the masking rule list is not among them.
	 */
	@JSONFields(fields = {"id", "name", "alias", "desc", "dataFormat", "dataType"})
	class SimpleField implements IMetaDataField {

		private String id;
		private String name;
		private String alias;
		private String desc;
		private ValueType dataType;
		private String dataFormat;
		// setAllMaskingRule stores the caller's list reference as is, so later changes to that
		// list show through here.
		private List<IMaskingRule> allMaskingRule;
		
		
		@Override
		public List<IMaskingRule> getAllMaskingRule() {
			return allMaskingRule;
		}

		public void setAllMaskingRule(List<IMaskingRule> allMaskingRule) {
			this.allMaskingRule = allMaskingRule;
		}

		@Override
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String getAlias() {
			return alias;
		}

		public void setAlias(String alias) {
			this.alias = alias;
		}

		@Override
		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		@Override
		public String getDataFormat() {
			return dataFormat;
		}

		public void setDataFormat(String dataFormat) {
			this.dataFormat = dataFormat;
		}

		@Override
		public ValueType getDataType() {
			return dataType;
		}

		public void setDataType(ValueType dataType) {
			this.dataType = dataType;
		}

		// Always null: a SimpleField is not tied to any table.
		@Override
		public ITable getTable() {
			return null;
		}

		@Override
		public String getTransformRule() {
			return null;
		}

		@Override
		public AggregateMethod getAggregateMethod() {
			return null;
		}

		// Always null, even when a masking rule list has been set through setAllMaskingRule.
		@Override
		public String getMaskingRule() {
			return null;
		}
	}
}
