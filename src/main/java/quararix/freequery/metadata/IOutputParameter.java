/*
 * Output parameter contract that adds a public flag, an id specific to each query, a list of child
 * ids, a source parameter id, and serialization into a DOM Document that the caller supplies.
 */
package quararix.freequery.metadata;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import quararix.param.IParameter;

public interface IOutputParameter extends IParameter  {
	/**
	 * 设置是否公共变量
	 * @param b
	 */
	public void setPublicParam(boolean b);
	
	/**
	 * 返回是否是公共变量
	 * @return
	 */
	public boolean isPublicParam();
	
	/**
	 * 根据outputParameter的xmlnode，指定queryid获取唯一id
	 * @param qid
	 * @return
	 */
	public String getId(String qid);
	
	public List<String> getChildren();
	
	public void addChild(String expId);
	
	public void removeChild(String queryId);
	
	/**
	 * The element is created from the given Document, so it can be appended into that document.
	 */
	public Element getXmlNode(Document doc);
	
	public String getDataSourceName();
	
	/**
	 * 返回源头参数id
	 * @return
	 */
	public String getOriginalParamId();
	public void setOriginalParamId(String originalParamId);
	
}
