/*
 * Service contract that looks up field and parameter metadata by field id or resource id. Handlers
 * can be registered per field type, per catalog element type, or both. Field lookups return
 * IFieldMetaData.IMetaDataField objects, and convert2SimpleField flattens any IField into the bean
 * form SimpleField.
 */
package quararix.freequery.metadata;

import java.util.List;
import java.util.Map;

import quararix.freequery.repository.IField;
import quararix.freequery.util.FieldType;
import quararix.param.IParameter;
import quararix.util.CatalogElementType;

/**
 * 数据集元数据服务接口类
 * 为flex客户端返回字段信息等，如多维分析创建透视表用
 * 
 *
 */
public interface IDatasetMetaDataService {

	/**
	 * 根据字段ID获取字段所在的资源的ID
	 * @param fieldID
	 * @return
	 */
	public String getResourceIdByFieldId(String fieldID);
	
	/**
	 * 获取一个字段
	 * @param fieldID
	 * @return
	 */
	public IFieldMetaData.IMetaDataField getField(String fieldID);
	
	/**
	 * Batch form of getField that takes a list of field ids.
	 */
	public List<IFieldMetaData.IMetaDataField> getFields(List<String> fieldIds);
	
	/**
	 * 获取某个资源的所有字段
	 * @param resID
	 * @return
	 */
	public List<IFieldMetaData.IMetaDataField> getFieldsByResourceId(String resID);
	
	/** 批量获取字段，返回map：key是resid，value是字段列表 **/
	public Map<String,List<IFieldMetaData.IMetaDataField>> getFieldsByResourceIds(String resourceIds);
	
	/**
	 * Parameters of a resource as plain IParameter objects, matching what IParameterMetaData
	 * handlers return.
	 */
	public List<IParameter> getParams(String resourceId);

	/**
	 * Returns a list of fields for one field id, unlike getField, which returns a single field.
	 */
	public List<IFieldMetaData.IMetaDataField> getFieldsByFieldId(String fieldId);
	
	/**
	 * 添加字段处理器
	 * @param handler
	 * @param ftype
	 * @param type
	 */
	public void addFieldMetaDataHandler(IFieldMetaData handler, FieldType ftype, CatalogElementType type);
	/**
	 * Overloads that register a handler under only one key, the field type here and the catalog
	 * element type below.
	 */
	public void addFieldMetaDataHandler(IFieldMetaData handler, FieldType ftype);
	public void addFieldMetaDataHandler(IFieldMetaData handler, CatalogElementType type);
	
	/**
	 * 添加参数处理器
	 * @param handler
	 * @param type
	 */
	public void addParameterMetaDataHandler(IParameterMetaData handler, CatalogElementType type);
	
	/**
	 * 把字段转换为SimpleField
	 * @param field
	 * @return
	 */
	public IFieldMetaData.SimpleField convert2SimpleField(IField field);
}
