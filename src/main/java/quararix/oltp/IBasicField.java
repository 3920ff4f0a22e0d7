package quararix.oltp;

import quararix.freequery.repository.IField;
import quararix.repository.IEditableResource;
import quararix.util.ValueType;

/**
 * The interface of a basic field.
 * 
 */
public interface IBasicField extends IEditableResource, IField
{
	/**
     * Set the data type of the field.
     */
    public void setDataType(ValueType dataType);

    /**
     * Set the data format. 
     */
    public void setDataFormat(String dataFormat);
    
	/**
	 * 设置字段敏感数据配置信息
	 */
	void setMaskingRule(String maskingRule);

	/**
	 * 获取原始敏感数据配置信息
	 */
	String getOriginalMaskingRule();

	/**
	 * 设置原始敏感数据配置信息
	 */
	void setOriginalMaskingRule(String originalMaskingRule);
}
